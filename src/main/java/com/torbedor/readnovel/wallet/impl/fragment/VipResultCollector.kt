/*
 * Handles VIP purchase states the same way the coin-pack collector does. Loading states drive the
 * fragment's payment loading helper, tagged "recharge", with a callback that cancels VIP order
 * polling. A final result hides loading before success or failure handling.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import kotlinx.coroutines.flow.FlowCollector

internal class VipResultCollector(private val fragment: RechargeFragment) : FlowCollector<PurchaseResult> {
    override suspend fun emit(value: PurchaseResult) {
        when (value) {
            is PurchaseResult.INIT -> {}
            is PurchaseResult.ShowLoadingPurchaseResult -> fragment.paymentLoadingHelper.showLoading(value.payMethod, value.phase, "recharge") { fragment.vipViewModel.cancelOrderPolling(value.payMethod) }
            is PurchaseResult.HideLoadingPurchaseResult -> fragment.paymentLoadingHelper.hideLoading()
            is PurchaseResult.Result -> {
                fragment.paymentLoadingHelper.hideLoading()
                if (value.status.isSuccess) {
                    fragment.onVipSuccess(value.payMethod)
                } else {
                    // Failure is reported to the fragment with the VIP gear type and VIP view
                    // model, then passed to PayUtils with the activity rather than the context.
                    fragment.onPayFailed(value.status, value.payMethod, IBilling.GEAR_TYPE_VIP, fragment.vipViewModel)
                    PayUtils.onVipFail(fragment.activity, value.status)
                }
            }
        }
    }
}
