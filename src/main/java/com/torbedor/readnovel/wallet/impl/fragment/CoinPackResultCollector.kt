/*
 * Turns each coin-pack purchase state collected from a flow into updates on the recharge fragment.
 * Loading states show or hide the fragment's payment loading helper, whose callback cancels coin
 * pack order polling for the same pay method. A final result hides loading and then branches on
 * success.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import kotlinx.coroutines.flow.FlowCollector

internal class CoinPackResultCollector(private val fragment: RechargeFragment) : FlowCollector<PurchaseResult> {
    override suspend fun emit(value: PurchaseResult) {
        when (value) {
            is PurchaseResult.INIT -> {}
            is PurchaseResult.ShowLoadingPurchaseResult -> fragment.paymentLoadingHelper.showLoading(value.payMethod, value.phase, "recharge_sub") { fragment.coinPackViewModel.cancelOrderPolling(value.payMethod) }
            is PurchaseResult.HideLoadingPurchaseResult -> fragment.paymentLoadingHelper.hideLoading()
            is PurchaseResult.Result -> {
                fragment.paymentLoadingHelper.hideLoading()
                // Only a successful status reaches the subscribe-success path; every other status
                // goes through both failure handlers, the fragment's first and then PayUtils.
                if (value.status.isSuccess) {
                    fragment.onSubscribeSuccess(value.payMethod)
                } else {
                    fragment.onPayFailed(value.status, value.payMethod, IBilling.GEAR_TYPE_COIN_PACK, fragment.coinPackViewModel)
                    PayUtils.onSubscribeFail(fragment.context, fragment.coinPackViewModel, value.status)
                }
            }
        }
    }
}
