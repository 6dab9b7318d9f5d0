package com.torbedor.readnovel.wallet.impl.fragment

import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps purchase results to loading and outcome UI for coin packs; cancelling the loading stops
 * order polling for the same pay method.
 */
internal class CoinPackResultCollector(private val f: RechargeFragment) : FlowCollector<PurchaseResult> {
    override suspend fun emit(value: PurchaseResult) {
        when (value) {
            is PurchaseResult.INIT -> {}
            is PurchaseResult.ShowLoadingPurchaseResult -> f.paymentLoadingHelper.showLoading(value.payMethod, value.phase, "recharge_sub") { f.coinPackViewModel.cancelOrderPolling(value.payMethod) }
            is PurchaseResult.HideLoadingPurchaseResult -> f.paymentLoadingHelper.hideLoading()
            is PurchaseResult.Result -> {
                // Hide loading first so neither outcome leaves it on screen.
                f.paymentLoadingHelper.hideLoading()
                if (value.status.isSuccess) {
                    f.onSubscribeSuccess(value.payMethod)
                } else {
                    f.onPayFailed(value.status, value.payMethod, 5, f.coinPackViewModel)
                    PayUtils.onSubscribeFail(f.context, f.coinPackViewModel, value.status)
                }
            }
        }
    }
}
