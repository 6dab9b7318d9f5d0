/*
 * Binds RechargeViewProvider.removeVipCouponState to one provider as an untyped Function1 that
 * takes a coupon id string.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.wallet.impl.view

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("ClassName")
internal class RemoveVipCouponStateRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, RechargeViewProvider::class.java, "removeVipCouponState", "removeVipCouponState(Ljava/lang/String;)V", 0), Function1<Any?, Unit> {
    /**
     * The id is cast to a non-null String, so a null or non-string argument throws instead of
     * reaching removeVipCouponState.
     */
    override fun invoke(p1: Any?) = invoke(p1 as String)

    fun invoke(id: String) {
        (receiver as RechargeViewProvider).removeVipCouponState(id)
    }
}
