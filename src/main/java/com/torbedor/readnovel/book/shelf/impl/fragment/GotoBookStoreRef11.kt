/*
 * Binds ShelfViewModel.gotoBookStore as a no-argument function object, so a caller can trigger it
 * through the view model without keeping its own reference.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.book.shelf.impl.fragment

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class GotoBookStoreRef11(receiver: ShelfViewModel) : FunctionReferenceImpl(0, receiver, ShelfViewModel::class.java, "gotoBookStore", "gotoBookStore()V", 0), Function0<Unit> {
    override fun invoke() = (this.receiver as ShelfViewModel).gotoBookStore()
}
