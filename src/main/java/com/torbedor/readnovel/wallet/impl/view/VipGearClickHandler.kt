/*
 * Turns the provider's VIP gear click method into a (View, Int, PayGear) -> Unit function,
 * forwarding view, position and gear unchanged.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import com.torbedor.readnovel.vip.model.PayGear

/**
 * VIP 档位点击处理函数 — 包装 provider.onVipGearClicked()
 */
internal class VipGearClickHandler(
    private val provider: VipCashierViewProvider,
) : (View, Int, PayGear) -> Unit {
    override fun invoke(view: View, position: Int, gear: PayGear) {
        provider.onVipGearClicked(view, position, gear)
    }
}
