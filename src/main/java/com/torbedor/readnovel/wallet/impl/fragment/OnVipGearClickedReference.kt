/*
 * Wraps a RechargeFragment as a three-argument function, so a VIP gear click passes its view,
 * position and gear straight to onVipGearClicked.
 */
package com.torbedor.readnovel.wallet.impl.fragment

/**
 * 指向 [RechargeFragment.onVipGearClicked] 的函数引用
 */
internal class OnVipGearClickedReference(private val fragment: RechargeFragment):(android.view.View, Int, com.torbedor.readnovel.vip.model.PayGear) -> Unit{

    override fun invoke(view: android.view.View, position: Int, gear: com.torbedor.readnovel.vip.model.PayGear) {
        fragment.onVipGearClicked(view,position,gear)    }
}
