/*
 * Turns each VIP purchase result emitted by a flow into UI work on the owning VipFragment. Loading
 * events show or hide the payment loading view with "recharge", and that view's cancel action
 * stops the VIP view model's order polling for the same pay method. A final result hides the
 * loading view before anything else. On success it records the payment, reloads page data and runs
 * VIP success handling. On failure it reports the status with code 3 and runs VIP fail handling
 * through the activity.
 */
package com.torbedor.readnovel.wallet.impl.vip

import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * 会员购买结果处理器
 */
internal class PurchaseResultCollector(private val fragment: VipFragment) : FlowCollector<PurchaseResult> {

    override suspend fun emit(result: PurchaseResult) {
        // INIT falls through to Unit, so only the loading and Result events cause any work.
        when (result) {
            is PurchaseResult.ShowLoadingPurchaseResult -> {
                fragment.paymentLoadingHelper.showLoading(
                    result.payMethod,
                    result.phase,
                    "recharge",
                ) {
                    fragment.viewModel.cancelOrderPolling(result.payMethod)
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

                    // The rules-dialog flag is true only when a VIP provider instance exists and
                    // allows the dialog for this pay method; a missing provider gives false.
                    PayUtils.onVipSuccess(
                        fragment.getFrom() != "FROM_HOME",
                        IVipProvider.instOrNull()?.canShowVipCancelRulesDialog(result.payMethod) == true,
                        fragment.childFragmentManager,
                        result.payMethod,
                    )
                } else {
                    // Code 3 and viewModel mark this as the VIP path; the coin-pack collector uses
                    // 5 and coinPackViewModel.
                    fragment.onPayFailed(result.status, result.payMethod, 3, fragment.viewModel)
                    PayUtils.onVipFail(fragment.activity, result.status)
                }
            }
        }
    }
}
