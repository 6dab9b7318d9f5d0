/*
 * Adapts the provider's time-limit gear removal into a (PayGear) -> Unit function, forwarding each
 * gear unchanged.
 */
package com.torbedor.readnovel.wallet.impl.view

import com.torbedor.readnovel.vip.model.PayGear

/**
 * 移除限时档位 — 包装 provider.removeTimeLimitGear()
 */
internal class RemoveTimeLimitHandler(
    private val provider: VipCashierViewProvider,
) : (PayGear) -> Unit {
    override fun invoke(gear: PayGear) {
        provider.removeTimeLimitGear(gear)
    }
}
