/*
 * Exposes RechargeFragment.removeTimeLimitGear as a one-argument function of PayGear, passing each
 * gear straight to the fragment.
 */
package com.torbedor.readnovel.wallet.impl.fragment

/**
 * 指向 [RechargeFragment.removeTimeLimitGear] 的函数引用
 */
internal class RemoveTimeLimitGearReference(private val fragment: RechargeFragment):(com.torbedor.readnovel.vip.model.PayGear) -> Unit{

    override fun invoke(p1: com.torbedor.readnovel.vip.model.PayGear) {
        fragment.removeTimeLimitGear(p1)
    }
}
