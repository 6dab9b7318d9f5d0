@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import com.torbedor.readnovel.vip.model.PayGear
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Wraps RechargeViewProvider.onVipGearClicked as an untyped Function3 bound to one provider, so
 * VIP gear click handlers can forward a view, pay type and gear.
 */
@Suppress("ClassName")
internal class VipGearClickRef(receiver: Any?) : FunctionReferenceImpl(3, receiver, RechargeViewProvider::class.java, "onVipGearClicked", "onVipGearClicked(Landroid/view/View;ILcom/torbedor/readnovel/vip/model/PayGear;)V", 0), Function3<Any?, Any?, Any?, Unit> {
    /**
     * The pay type goes through Number and toInt, so any boxed numeric works: for example 1L
     * becomes 1. A null view or gear fails its cast.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) = invoke(p1 as View, (p2 as Number).toInt(), p3 as PayGear)

    fun invoke(trackView: View, payType: Int, data: PayGear) {
        (receiver as RechargeViewProvider).onVipGearClicked(trackView, payType, data)
    }
}
