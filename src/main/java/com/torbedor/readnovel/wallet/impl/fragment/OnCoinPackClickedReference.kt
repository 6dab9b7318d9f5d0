/*
 * Wraps a RechargeFragment as a three-argument function, so a coin pack click passes its view,
 * position and gear straight to onCoinPackClicked.
 */
package com.torbedor.readnovel.wallet.impl.fragment

/**
 * 指向 [RechargeFragment.onCoinPackClicked] 的函数引用
 */
internal class OnCoinPackClickedReference(private val fragment: RechargeFragment):(android.view.View, Int, com.torbedor.readnovel.vip.model.PayGear) -> Unit{

    override fun invoke(view: android.view.View, position: Int, gear: com.torbedor.readnovel.vip.model.PayGear) {
        fragment.onCoinPackClicked(view,position,gear)    }
}
