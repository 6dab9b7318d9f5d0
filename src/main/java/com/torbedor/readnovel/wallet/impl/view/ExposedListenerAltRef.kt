/*
 * Exposes RechargeViewProvider.viewExposedListener as an untyped two-argument Function2 bound to
 * one provider, for reporting that a view was shown together with its ExposedSource.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("ClassName")
internal class ExposedListenerAltRef(receiver: Any?) : FunctionReferenceImpl(2, receiver, RechargeViewProvider::class.java, "viewExposedListener", "viewExposedListener(Landroid/view/View;Lcom/torbedor/base/ExposedSource;)V", 0), Function2<Any?, Any?, Unit> {
    /**
     * Both arguments are cast to non-null types, so passing a null view or source throws instead
     * of reaching viewExposedListener.
     */
    override fun invoke(p1: Any?, p2: Any?) = invoke(p1 as View, p2 as ExposedSource)

    fun invoke(exposeView: View, exposedSource: ExposedSource) {
        (receiver as RechargeViewProvider).viewExposedListener(exposeView, exposedSource)
    }
}
