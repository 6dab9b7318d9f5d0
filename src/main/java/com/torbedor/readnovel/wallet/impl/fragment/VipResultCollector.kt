package com.torbedor.readnovel.wallet.impl.fragment

import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * Same handling as the coin-pack collector, but with the VIP view model, the "recharge" tag and
 * the VIP success and failure callbacks.
 */
internal class VipResultCollector(private val f: RechargeFragment) : FlowCollector<PurchaseResult> {
    override suspend fun emit(value: PurchaseResult) {
        when (value) {
            is PurchaseResult.INIT -> {}
            is PurchaseResult.ShowLoadingPurchaseResult -> f.paymentLoadingHelper.showLoading(value.payMethod, value.phase, "recharge") { f.vipViewModel.cancelOrderPolling(value.payMethod) }
            is PurchaseResult.HideLoadingPurchaseResult -> f.paymentLoadingHelper.hideLoading()
            is PurchaseResult.Result -> {
                // Hide loading first so neither outcome leaves it on screen.
                f.paymentLoadingHelper.hideLoading()
                if (value.status.isSuccess) {
                    f.onVipSuccess(value.payMethod)
                } else {
                    f.onPayFailed(value.status, value.payMethod, 3, f.vipViewModel)
                    PayUtils.onVipFail(f.activity, value.status)
                }
            }
        }
    }
}
