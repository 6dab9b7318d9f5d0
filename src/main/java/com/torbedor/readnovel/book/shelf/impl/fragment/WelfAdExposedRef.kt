/*
 * Binds ShelfFragment.onWelfAdExposed as a function of View and ExposedSource, so the
 * ShelfWelfAdUI view can report exposure; invoke casts the stored receiver back to the fragment
 * and forwards both arguments.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.book.shelf.impl.fragment

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class WelfAdExposedRef(receiver: ShelfFragment) : FunctionReferenceImpl(2, receiver, ShelfFragment::class.java, "onWelfAdExposed", "onWelfAdExposed(Landroid/view/View;Lcom/torbedor/base/ExposedSource;)V", 0), Function2<View, ExposedSource, Unit> {
    override fun invoke(view: View, source: ExposedSource) = (this.receiver as ShelfFragment).onWelfAdExposed(view, source)
}
