/*
 * Wraps a bound reference to BookChannelFragment.onViewExposed as a two-argument function that
 * hands a View and an ExposedSource to the fragment held as receiver.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ViewExposedRef66(receiver:Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onViewExposed",
        "onViewExposed(Landroid/view/View;Lcom/torbedor/base/ExposedSource;)V",
        0
    ), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?) {
        // Each cast throws when its argument is null or of another type.
        invoke(p1 as View, p2 as ExposedSource)
    }

    fun invoke(p1: View, p2: ExposedSource) {
        (this.receiver as BookChannelFragment).onViewExposed(p1, p2)
    }
}
