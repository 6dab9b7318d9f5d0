/*
 * Binds ShelfFragment.onShelfExpandClick as a no-argument function object, so a view can call the
 * fragment's expand handler without holding the fragment type.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.book.shelf.impl.fragment

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShelfExpandClickRef(receiver: ShelfFragment) : FunctionReferenceImpl(0, receiver, ShelfFragment::class.java, "onShelfExpandClick", "onShelfExpandClick()V", 0), Function0<Unit> {
    override fun invoke() = (this.receiver as ShelfFragment).onShelfExpandClick()
}
