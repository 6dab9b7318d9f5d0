/*
 * Reacts to each emitted PurchaseResult by driving the fragment's payment loading helper. A final
 * result is routed to the fragment's success or failure handling. INIT is ignored, and the show
 * and hide results only toggle the loading view.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.wallet.impl.util.PayUtils

/**
 * 收集支付结果，控制支付加载框并处理成功或失败
 */
internal class PurchaseResultCollector(private val fragment: RechargeFragment): kotlinx.coroutines.flow.FlowCollector<com.torbedor.readnovel.billing.api.PurchaseResult>{

    override suspend fun emit(result: com.torbedor.readnovel.billing.api.PurchaseResult) {
        when (result) {
            is PurchaseResult.INIT -> {}
            is PurchaseResult.ShowLoadingPurchaseResult -> {
                // The trailing callback, when the helper calls it, cancels order polling for the
                // same pay method through the fragment's view model.
                fragment.paymentLoadingHelper.showLoading(
                    result.payMethod,
                    result.phase,
                    "recharge"
                ) {
                    // 停止订单轮询
                    fragment.viewModel.cancelOrderPolling(result.payMethod)
                }
            }

            is PurchaseResult.HideLoadingPurchaseResult -> {
                fragment.paymentLoadingHelper.hideLoading()
            }

            is PurchaseResult.Result -> {
                // Loading is hidden before either branch, so a final result never leaves the
                // loading view up.
                fragment.paymentLoadingHelper.hideLoading()
                if (result.status.isSuccess) {
                    fragment.onRechargeSuccess(result.payMethod)
                } else {
                    // On failure the fragment's handler runs first, and then
                    // PayUtils.onRechargeFail receives the same status.
                    fragment.onPayFailed(
                        result.status,
                        result.payMethod,
                        1,
                        fragment.viewModel
                    )
                    PayUtils.onRechargeFail(fragment.context, result.status)
                }
            }
        }
    }

}
