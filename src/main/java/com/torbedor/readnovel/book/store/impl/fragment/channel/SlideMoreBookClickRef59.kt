/*
 * Wraps a bound reference to BookChannelViewModel.onSlideMoreBookClick as a two-argument function,
 * passing a View and a ChannelBook through to the view model held as receiver.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SlideMoreBookClickRef59(receiver:Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelViewModel::class.java,
        "onSlideMoreBookClick",
        "onSlideMoreBookClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelBook;)V",
        0
    ), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?) {
        // Either cast throws on null or on an argument of another type.
        invoke(p1 as View, p2 as ChannelBook)
    }

    fun invoke(p1: View, p2: ChannelBook) {
        (this.receiver as BookChannelViewModel).onSlideMoreBookClick(p1, p2)
    }
}
