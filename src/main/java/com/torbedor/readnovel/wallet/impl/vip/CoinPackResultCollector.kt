/*
 * Turns each coin-pack purchase result emitted by a flow into UI work on the owning VipFragment.
 * Loading events show or hide the fragment's payment loading view with "recharge_sub", and that
 * view's cancel action stops the coin-pack view model's order polling for the same pay method. A
 * final result hides the loading view first. On success it records the payment, reloads page data
 * and runs subscribe-success handling. On failure it reports the status with code 5 and runs
 * subscribe-fail handling.
 */
package com.torbedor.readnovel.wallet.impl.vip

import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * 币包购买结果处理器
 */
internal class CoinPackResultCollector(private val fragment: VipFragment) : FlowCollector<PurchaseResult> {

    override suspend fun emit(result: PurchaseResult) {
        // INIT carries nothing to act on, so it is ignored.
        when (result) {

            is PurchaseResult.ShowLoadingPurchaseResult -> {
                fragment.paymentLoadingHelper.showLoading(
                    result.payMethod,
                    result.phase,
                    "recharge_sub",
                ) {
                    // Polling is cancelled on the coin-pack view model, not the VIP one, so that
                    // only this purchase stops.
                    fragment.coinPackViewModel.cancelOrderPolling(result.payMethod)
                }
            }

            is PurchaseResult.HideLoadingPurchaseResult -> {
                fragment.paymentLoadingHelper.hideLoading()
            }

            is PurchaseResult.INIT -> Unit

            is PurchaseResult.Result -> {
                fragment.paymentLoadingHelper.hideLoading()
                if (result.status.isSuccess) {
                    fragment.trackPaySuccess(result.payMethod)
                    fragment.updatePageData()

                    // 订阅币包，购买成功
                    PayUtils.onSubscribeSuccess(fragment.childFragmentManager, fragment.coinPackViewModel, fragment.getFrom() != "FROM_HOME")
                } else {
                    // Code 5 and coinPackViewModel set this failure apart from the VIP purchase
                    // path, which passes 3 and viewModel.
                    fragment.onPayFailed(result.status, result.payMethod, 5, fragment.coinPackViewModel)
                    // 订阅币包，购买失败
                    PayUtils.onSubscribeFail(fragment.context, fragment.coinPackViewModel, result.status)
                }
            }
        }
    }
}
