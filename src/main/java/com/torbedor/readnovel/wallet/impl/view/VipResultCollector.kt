/*
 * Routes each collected PurchaseResult to the shared provider. Show events open the loading dialog
 * with "read_vip", hide events close it, and a final Result closes it and then dispatches on
 * status.isSuccess. INIT and other subtypes reach the empty else branch.
 */
package com.torbedor.readnovel.wallet.impl.view

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * VIP结果组件：处理加载弹窗和VIP成功/失败回调
 */
internal class VipResultCollector(
    private val provider: RechargeViewProvider
) : FlowCollector<PurchaseResult> {
    override suspend fun emit(result: PurchaseResult) {
        when (result) {
            is PurchaseResult.ShowLoadingPurchaseResult -> {
                // The dialog's cancel lambda stops order polling on vipViewModel for the same pay
                // method.
                provider.paymentLoadingHelper.showLoading(
                    result.payMethod, result.phase,
                    "read_vip", true, provider.initInfo.isDark
                ) { provider.vipViewModel.cancelOrderPolling(result.payMethod) }
            }
            is PurchaseResult.HideLoadingPurchaseResult -> {
                provider.paymentLoadingHelper.hideLoading()
            }
            is PurchaseResult.Result -> {
                // The dialog is closed on every final result before its outcome is handled.
                provider.paymentLoadingHelper.hideLoading()
                if (result.status.isSuccess) {
                    // The chapter is logged one-based, so chapIndex 2 appears as 第【3】章.
                    ILog.d(
                        "RechargeViewProvider",
                        "第【${provider.initInfo.chapIndex + 1}】章  订阅成功, 订阅结果码：${result.status.code}"
                    )
                    provider.onVipSuccess(result.payMethod)
                } else {
                    ILog.d(
                        "RechargeViewProvider",
                        "第【${provider.initInfo.chapIndex + 1}】章  订阅失败, 订阅结果码：${result.status.code}"
                    )
                    // Failure calls provider.onPayFailed with vipViewModel and then
                    // PayUtils.onVipFail with the fragment's activity and the status.
                    provider.onPayFailed(
                        result.status, result.payMethod, 3, provider.vipViewModel
                    )
                    PayUtils.onVipFail(provider.initInfo.fragment.activity, result.status)
                }
            }
            else -> {}
        }
    }
}
