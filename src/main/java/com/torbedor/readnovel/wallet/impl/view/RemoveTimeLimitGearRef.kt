/*
 * Exposes RechargeViewProvider.removeTimeLimitGear as a one-argument Function1 bound to one
 * provider, so a caller holding only a function value can ask it to drop a time-limited PayGear.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.wallet.impl.view

import com.torbedor.readnovel.vip.model.PayGear
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("ClassName")
internal class RemoveTimeLimitGearRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, RechargeViewProvider::class.java, "removeTimeLimitGear", "removeTimeLimitGear(Lcom/torbedor/readnovel/vip/model/PayGear;)V", 0), Function1<Any?, Unit> {
    /**
     * The argument must be a non-null PayGear, otherwise the cast throws before the provider is
     * called.
     */
    override fun invoke(p1: Any?) = invoke(p1 as PayGear)

    fun invoke(gear: PayGear) {
        (receiver as RechargeViewProvider).removeTimeLimitGear(gear)
    }
}
