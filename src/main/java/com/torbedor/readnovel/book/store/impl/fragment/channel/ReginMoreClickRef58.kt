package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * This has the same target as ReginMoreClickRef52. The $ in the signature is
 * escaped so ChannelRegionData$Section is not read as a template.
 */
internal class ReginMoreClickRef58(receiver:Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onClickReginMoreClick",
        "onClickReginMoreClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelRegionData\$Section;)V",
        0
    ), Function2<Any?, Any?, Any?> {
    /**
     * Wrong argument types fail here, before the fragment is called.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        invoke(p1 as View, p2 as ChannelRegionData.Section)
    }

    fun invoke(p1: View, p2: ChannelRegionData.Section) {
        (this.receiver as BookChannelFragment).onClickReginMoreClick(p1, p2)
    }
}
