/*
 * Exposes RechargeFragment.removeVipCouponState as a function of String, forwarding the string
 * unchanged.
 */
package com.torbedor.readnovel.wallet.impl.fragment

/**
 * 指向 [RechargeFragment.removeVipCouponState] 的函数引用
 */
internal class RemoveVipCouponStateReference(private val fragment: RechargeFragment):(String) -> Unit{

    override fun invoke(p1: String) {
        fragment.removeVipCouponState(p1)    }
}
