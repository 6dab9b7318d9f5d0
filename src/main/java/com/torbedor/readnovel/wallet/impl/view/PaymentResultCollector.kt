/*
 * Turns each PurchaseResult it collects into UI work on the shared provider. Show events open the
 * payment loading dialog, hide events close it, and a final Result closes it and then branches on
 * status.isSuccess. INIT and any subtype not listed are ignored.
 */
package com.torbedor.readnovel.wallet.impl.view

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * 支付结果组件：处理加载弹窗和支付成功/失败回调
 */
internal class PaymentResultCollector(
    private val provider: RechargeViewProvider
) : FlowCollector<PurchaseResult> {
    override suspend fun emit(result: PurchaseResult) {
        when (result) {
            is PurchaseResult.INIT -> {}
            is PurchaseResult.ShowLoadingPurchaseResult -> {
                // When the helper runs this lambda, it stops order polling on viewModel for the
                // same pay method.
                provider.paymentLoadingHelper.showLoading(
                    result.payMethod, result.phase,
                    "read_recharge", true, provider.initInfo.isDark
                ) { provider.viewModel.cancelOrderPolling(result.payMethod) }
            }
            is PurchaseResult.HideLoadingPurchaseResult -> {
                provider.paymentLoadingHelper.hideLoading()
            }
            is PurchaseResult.Result -> {
                // Loading is closed before either outcome is handled, whether or not a hide event
                // came first.
                provider.paymentLoadingHelper.hideLoading()
                if (result.status.isSuccess) {
                    // The chapter is logged one-based, so chapIndex 0 shows as 第【1】章.
                    ILog.d(
                        "RechargeViewProvider",
                        "第【${provider.initInfo.chapIndex + 1}】章  支付成功, 支付结果码：${result.status.code}"
                    )
                    provider.onRechargeSuccess(result.payMethod)
                } else {
                    ILog.d(
                        "RechargeViewProvider",
                        "第【${provider.initInfo.chapIndex + 1}】章  支付失败, 支付结果码：${result.status.code}"
                    )
                    // A failure goes to two places: provider.onPayFailed receives the status and
                    // viewModel, and then PayUtils.onRechargeFail receives the fragment's context.
                    provider.onPayFailed(
                        result.status, result.payMethod, 1, provider.viewModel
                    )
                    PayUtils.onRechargeFail(provider.initInfo.fragment.context, result.status)
                }
            }
            else -> {}
        }
    }
}
