/*
 * Binds ShelfFragment.onShelfBookTtsClick as a function of an adapter position and a ShelfBookUI,
 * so a list row can report which book was chosen for TTS along with where it sits in the list.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.book.shelf.impl.fragment

import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShelfBookTtsClickRef(receiver: ShelfFragment) : FunctionReferenceImpl(2, receiver, ShelfFragment::class.java, "onShelfBookTtsClick", "onShelfBookTtsClick(ILcom/torbedor/readnovel/book/shelf/impl/model/ShelfBookUI;)V", 0), Function2<Int, ShelfBookUI, Unit> {
    override fun invoke(position: Int, item: ShelfBookUI) = (this.receiver as ShelfFragment).onShelfBookTtsClick(position, item)
}
