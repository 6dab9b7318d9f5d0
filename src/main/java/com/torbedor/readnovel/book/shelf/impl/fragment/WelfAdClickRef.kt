/*
 * Binds ShelfFragment.onWelfAdClick as a one-argument function, so the view showing a
 * ShelfWelfAdUI can report a click to the fragment it was built with, passing the item unchanged.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.book.shelf.impl.fragment

import com.torbedor.readnovel.book.shelf.impl.model.ShelfWelfAdUI
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class WelfAdClickRef(receiver: ShelfFragment) : FunctionReferenceImpl(1, receiver, ShelfFragment::class.java, "onWelfAdClick", "onWelfAdClick(Lcom/torbedor/readnovel/book/shelf/impl/model/ShelfWelfAdUI;)V", 0), Function1<ShelfWelfAdUI, Unit> {
    override fun invoke(item: ShelfWelfAdUI) = (this.receiver as ShelfFragment).onWelfAdClick(item)
}
