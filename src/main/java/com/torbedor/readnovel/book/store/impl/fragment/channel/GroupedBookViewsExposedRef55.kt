package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.jvm.internal.FunctionReferenceImpl

 /**
  * This has the same target as GroupedBookViewsExposedRef51, so the two compare equal
  * when bound to the same receiver.
  */
 internal class GroupedBookViewsExposedRef55(receiver:Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onGroupedBookViewsExposed",
        "onGroupedBookViewsExposed(Ljava/util/List;Lcom/torbedor/base/ExposedSource;)V",
        0
    ), Function2<Any?, Any?, Any?> {
    /**
     * Erasure leaves element types unchecked, so a non-View element fails only inside
     * onGroupedBookViewsExposed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        invoke(p1 as List<View>, p2 as ExposedSource)
    }

    fun invoke(p1: List<View>, p2: ExposedSource) {
        (this.receiver as BookChannelFragment).onGroupedBookViewsExposed(p1, p2)
    }
}
