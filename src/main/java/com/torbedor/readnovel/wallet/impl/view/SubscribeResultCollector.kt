/*
 * Maps each collected PurchaseResult onto the shared provider. Show events open the loading dialog
 * with "read_sub", hide events close it, and a final Result closes it and then dispatches on
 * status.isSuccess. Any other subtype, INIT included, falls into the empty else branch.
 */
package com.torbedor.readnovel.wallet.impl.view

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * 订阅结果组件：处理加载弹窗和订阅成功/失败回调
 */
internal class SubscribeResultCollector(
    private val provider: RechargeViewProvider
) : FlowCollector<PurchaseResult> {
    override suspend fun emit(result: PurchaseResult) {
        when (result) {
            is PurchaseResult.ShowLoadingPurchaseResult -> {
                // Cancelling from the dialog stops order polling on coinPackModel, not on
                // viewModel, for the pay method that opened it.
                provider.paymentLoadingHelper.showLoading(
                    result.payMethod, result.phase,
                    "read_sub", true, provider.initInfo.isDark
                ) { provider.coinPackModel.cancelOrderPolling(result.payMethod) }
            }
            is PurchaseResult.HideLoadingPurchaseResult -> {
                provider.paymentLoadingHelper.hideLoading()
            }
            is PurchaseResult.Result -> {
                // Closing comes first, so the dialog is gone before the success or failure
                // handling runs.
                provider.paymentLoadingHelper.hideLoading()
                if (result.status.isSuccess) {
                    ILog.d(
                        "RechargeViewProvider",
                        "第【${provider.initInfo.chapIndex + 1}】章  订阅成功, 订阅结果码：${result.status.code}"
                    )
                    provider.onSubscribeSuccess(result.payMethod)
                } else {
                    ILog.d(
                        "RechargeViewProvider",
                        "第【${provider.initInfo.chapIndex + 1}】章  订阅失败, 订阅结果码：${result.status.code}"
                    )
                    // The failure path passes coinPackModel to provider.onPayFailed and again to
                    // PayUtils.onSubscribeFail, which also takes the fragment's activity and the
                    // status.
                    provider.onPayFailed(
                        result.status, result.payMethod, 5, provider.coinPackModel
                    )
                    PayUtils.onSubscribeFail(
                        provider.initInfo.fragment.activity, provider.coinPackModel, result.status
                    )
                }
            }
            else -> {}
        }
    }
}
