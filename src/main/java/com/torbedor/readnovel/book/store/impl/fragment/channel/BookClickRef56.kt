package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * This has the same target as BookClickRef53. The receiver must be a
 * BookChannelViewModel, or invoke throws.
 */
internal class BookClickRef56(receiver:Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelViewModel::class.java,
        "onBookClick",
        "onBookClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelBook;)V",
        0
    ), Function2<Any?, Any?, Any?> {
    /**
     * Null or mistyped arguments fail here, before the view model is called.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        invoke(p1 as View, p2 as ChannelBook)
    }

    fun invoke(p1: View, p2: ChannelBook) {
        (this.receiver as BookChannelViewModel).onBookClick(p1, p2)
    }
}
