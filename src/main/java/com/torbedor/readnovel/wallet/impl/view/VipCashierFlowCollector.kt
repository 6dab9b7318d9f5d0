/*
 * Maps each purchase result from a flow onto the VIP cashier screen: loading events drive the
 * provider's payment loading helper, and a final result hides the loader before reporting success
 * or failure. The collector keeps no state of its own and reaches everything through the provider.
 */
package com.torbedor.readnovel.wallet.impl.view

import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import kotlinx.coroutines.flow.FlowCollector

internal class VipCashierFlowCollector<T>(private val provider: VipCashierViewProvider) :
    FlowCollector<PurchaseResult> {

    override suspend fun emit(value: PurchaseResult) {
        when (value) {
            is PurchaseResult.ShowLoadingPurchaseResult -> {
                provider.paymentLoadingHelper.showLoading(
                    value.payMethod,
                    value.phase,
                    "read_vip",
                    false,
                    provider.initInfo.isDark
                ) {
                    // This block is handed to the helper. When the helper runs it, it stops the
                    // view model's order polling for the same pay method this loader was opened
                    // for.
                    provider.viewModel.cancelOrderPolling(value.payMethod)
                }
            }

            is PurchaseResult.HideLoadingPurchaseResult -> {
                provider.paymentLoadingHelper.hideLoading()
            }

            is PurchaseResult.Result -> {
                // The loader is hidden first, whichever way the result went. Subtypes not matched
                // below fall to the empty else branch and are ignored.
                provider.paymentLoadingHelper.hideLoading()
                if (value.status.isSuccess) {
                    provider.onVipSuccess(value.payMethod)
                } else {
                    provider.onPayFailed(value.status, value.payMethod)
                    PayUtils.onVipFail(provider.initInfo.activity, value.status)
                }
            }
            else -> {}
        }
    }
}
