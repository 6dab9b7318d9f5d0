/*
 * Binds ShelfFragment.onShelfRecBookClick as a one-argument function, so a click on a
 * ShelfRecBookUI entry passes that item to the fragment that created this object.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.book.shelf.impl.fragment

import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShelfRecBookClickRef(receiver: ShelfFragment) : FunctionReferenceImpl(1, receiver, ShelfFragment::class.java, "onShelfRecBookClick", "onShelfRecBookClick(Lcom/torbedor/readnovel/book/shelf/impl/model/ShelfRecBookUI;)V", 0), Function1<ShelfRecBookUI, Unit> {
    override fun invoke(item: ShelfRecBookUI) = (this.receiver as ShelfFragment).onShelfRecBookClick(item)
}
