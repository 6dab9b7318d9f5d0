/*
 * Binds ShelfFragment.onShelfRecommendFeedBookClick as a one-argument function object; a click on
 * a ShelfRecommendFeedBookUI entry calls invoke, which casts the stored receiver back to the
 * fragment and passes the item through unchanged.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.book.shelf.impl.fragment

import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedBookUI
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShelfRecommendFeedBookClickRef(receiver: ShelfFragment) : FunctionReferenceImpl(1, receiver, ShelfFragment::class.java, "onShelfRecommendFeedBookClick", "onShelfRecommendFeedBookClick(Lcom/torbedor/readnovel/book/shelf/impl/model/ShelfRecommendFeedBookUI;)V", 0), Function1<ShelfRecommendFeedBookUI, Unit> {
    override fun invoke(item: ShelfRecommendFeedBookUI) = (this.receiver as ShelfFragment).onShelfRecommendFeedBookClick(item)
}
