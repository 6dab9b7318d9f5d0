/*
 * Wraps a bound reference to BookChannelFragment.onGroupedBookViewsExposed as a two-argument
 * function that forwards a list of views and an ExposedSource to the fragment held as receiver.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.jvm.internal.FunctionReferenceImpl

 internal class GroupedBookViewsExposedRef51(receiver:Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onGroupedBookViewsExposed",
        "onGroupedBookViewsExposed(Ljava/util/List;Lcom/torbedor/base/ExposedSource;)V",
        0
    ), Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        // Only the List type is checked at runtime, so a list holding non-View elements passes
        // this cast and fails later, where an element is used.
        invoke(p1 as List<View>, p2 as ExposedSource)
    }

    fun invoke(p1: List<View>, p2: ExposedSource) {
        (this.receiver as BookChannelFragment).onGroupedBookViewsExposed(p1, p2)
    }
}
