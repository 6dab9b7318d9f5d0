/*
 * Wraps a bound reference to BookChannelViewModel.onBookClick as a two-argument function, so a
 * caller that holds only a Function2 can pass a View and a ChannelBook and reach that view model.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import kotlin.jvm.internal.FunctionReferenceImpl

internal class BookClickRef53(receiver:Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelViewModel::class.java,
        "onBookClick",
        "onBookClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelBook;)V",
        0
    ), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?) {
        // Either cast throws when its argument is null or of another type, so the view model is
        // never called with bad arguments.
        invoke(p1 as View, p2 as ChannelBook)
    }

    fun invoke(p1: View, p2: ChannelBook) {
        (this.receiver as BookChannelViewModel).onBookClick(p1, p2)
    }
}
