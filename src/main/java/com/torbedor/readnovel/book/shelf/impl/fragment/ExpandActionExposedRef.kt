/*
 * Binds ShelfFragment.onExpandActionExposed as a one-argument function object; invoking it
 * forwards the exposed view to the fragment it was created with, and the cast always holds because
 * the constructor only takes a ShelfFragment.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.book.shelf.impl.fragment

import android.view.View
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ExpandActionExposedRef(receiver: ShelfFragment) : FunctionReferenceImpl(1, receiver, ShelfFragment::class.java, "onExpandActionExposed", "onExpandActionExposed(Landroid/view/View;)V", 0), Function1<View, Unit> {
    override fun invoke(view: View) = (this.receiver as ShelfFragment).onExpandActionExposed(view)
}
