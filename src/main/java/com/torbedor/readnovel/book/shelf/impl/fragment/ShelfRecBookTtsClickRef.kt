/*
 * Binds ShelfFragment.onShelfRecBookTtsClick as a Function1 over ShelfRecBookUI; unlike the shelf
 * book TTS binding it carries no position, only the item, which invoke hands to the bound
 * fragment.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.book.shelf.impl.fragment

import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShelfRecBookTtsClickRef(receiver: ShelfFragment) : FunctionReferenceImpl(1, receiver, ShelfFragment::class.java, "onShelfRecBookTtsClick", "onShelfRecBookTtsClick(Lcom/torbedor/readnovel/book/shelf/impl/model/ShelfRecBookUI;)V", 0), Function1<ShelfRecBookUI, Unit> {
    override fun invoke(item: ShelfRecBookUI) = (this.receiver as ShelfFragment).onShelfRecBookTtsClick(item)
}
