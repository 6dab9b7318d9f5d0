/*
 * Wraps a bound reference to BookChannelFragment.onTagClick as a three-argument function: a View,
 * a TagInfo and a ChannelRegionTagGroupUI are cast and handed to the fragment held as receiver.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionTagGroupUI
import com.torbedor.readnovel.book.store.impl.model.TagInfo
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity of 3 matches both the Function3 interface and the three parameters in the signature
 * string.
 */
internal class TagClickRef62(receiver:Any?) :
    FunctionReferenceImpl(
        3,
        receiver,
        BookChannelFragment::class.java,
        "onTagClick",
        "onTagClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/TagInfo;Lcom/torbedor/readnovel/book/store/impl/model/ChannelRegionTagGroupUI;)V",
        0
    ), Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // Any null or mistyped argument makes its cast throw before the fragment is called.
        invoke(p1 as View, p2 as TagInfo, p3 as ChannelRegionTagGroupUI)
    }

    fun invoke(p1: View, p2: TagInfo, p3: ChannelRegionTagGroupUI) {
        (this.receiver as BookChannelFragment).onTagClick(p1, p2, p3)
    }
}
