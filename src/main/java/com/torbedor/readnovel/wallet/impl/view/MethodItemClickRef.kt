/*
 * Wraps RechargeViewProvider.onMethodItemClickListener as an untyped Function2 bound to one
 * provider, letting a payment method list report which PayMethod was picked.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import com.torbedor.readnovel.vip.model.PayMethod
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("ClassName")
internal class MethodItemClickRef(receiver: Any?) : FunctionReferenceImpl(2, receiver, RechargeViewProvider::class.java, "onMethodItemClickListener", "onMethodItemClickListener(Landroid/view/View;Lcom/torbedor/readnovel/vip/model/PayMethod;)V", 0), Function2<Any?, Any?, Unit> {
    /**
     * Unlike the other click references, the view is cast to View? so a null view is passed
     * through to the provider, while a null PayMethod still fails the cast.
     */
    override fun invoke(p1: Any?, p2: Any?) = invoke(p1 as View?, p2 as PayMethod)

    fun invoke(view: View?, payMethodItem: PayMethod) {
        (receiver as RechargeViewProvider).onMethodItemClickListener(view, payMethodItem)
    }
}
