/*
 * Wraps RechargeViewProvider.onChargeItemClickListener as an untyped three-argument Function3
 * bound to one provider, so a charge item click handler can be passed around as a plain function
 * value.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import com.torbedor.readnovel.vip.model.PayGear
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("ClassName")
internal class ChargeItemClickRef(receiver: Any?) : FunctionReferenceImpl(3, receiver, RechargeViewProvider::class.java, "onChargeItemClickListener", "onChargeItemClickListener(Landroid/view/View;ILcom/torbedor/readnovel/vip/model/PayGear;)V", 0), Function3<Any?, Any?, Any?, Unit> {
    /**
     * The Number cast accepts any boxed numeric type: a Long 2L becomes payType 2 through toInt. A
     * null or wrongly typed argument throws before the provider is reached.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) = invoke(p1 as View, (p2 as Number).toInt(), p3 as PayGear)

    fun invoke(view: View, payType: Int, item: PayGear) {
        (receiver as RechargeViewProvider).onChargeItemClickListener(view, payType, item)
    }
}
