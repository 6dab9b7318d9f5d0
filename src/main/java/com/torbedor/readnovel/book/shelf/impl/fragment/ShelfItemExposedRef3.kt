/*
 * Forwards shelf item exposure to ShelfFragment.onShelfItemExposed: the object is bound to one
 * fragment and, when invoked with a view and its ExposedSource, passes both through unchanged to
 * that fragment.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.book.shelf.impl.fragment

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShelfItemExposedRef3(receiver: ShelfFragment) : FunctionReferenceImpl(2, receiver, ShelfFragment::class.java, "onShelfItemExposed", "onShelfItemExposed(Landroid/view/View;Lcom/torbedor/base/ExposedSource;)V", 0), Function2<View, ExposedSource, Unit> {
    override fun invoke(view: View, source: ExposedSource) = (this.receiver as ShelfFragment).onShelfItemExposed(view, source)
}
