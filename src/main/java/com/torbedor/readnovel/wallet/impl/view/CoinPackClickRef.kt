/*
 * Binds RechargeViewProvider.onCoinPackClicked to one provider and exposes it as an untyped
 * Function3 that coin pack click handlers can hold as a plain function value.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import com.torbedor.readnovel.vip.model.PayGear
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("ClassName")
internal class CoinPackClickRef(receiver: Any?) : FunctionReferenceImpl(3, receiver, RechargeViewProvider::class.java, "onCoinPackClicked", "onCoinPackClicked(Landroid/view/View;ILcom/torbedor/readnovel/vip/model/PayGear;)V", 0), Function3<Any?, Any?, Any?, Unit> {
    /**
     * The arguments are narrowed here in the order view, pay type, gear. A boxed Long or Short pay
     * type is converted through toInt, and a null view or gear fails the cast.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) = invoke(p1 as View, (p2 as Number).toInt(), p3 as PayGear)

    fun invoke(trackView: View, payType: Int, data: PayGear) {
        (receiver as RechargeViewProvider).onCoinPackClicked(trackView, payType, data)
    }
}
