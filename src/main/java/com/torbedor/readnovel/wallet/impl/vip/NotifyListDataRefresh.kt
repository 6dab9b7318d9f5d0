/*
 * Applies a computed diff to the list adapter, then posts follow-up work to the list layout. That
 * work refreshes the feedback view and, when coupon data exists and the page was not opened from
 * home, shows the VIP coupon dialog at the on-screen position of the coupon gear.
 */
package com.torbedor.readnovel.wallet.impl.vip

import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.readnovel.wallet.impl.dialog.VipCouponDialog

internal fun VipFragment.refreshListAfterDiff(
    diffResult: DiffUtil.DiffResult,
    adapter: MultiTypeAdapter,
    data: List<Any>,
): Boolean {
    diffResult.dispatchUpdatesTo(adapter)
    adapter.items = data
    // post runs the block later on the view's message queue, after the update above; the returned
    // Boolean is post's result, false if the block could not be queued.
    return refreshList.listLayout.post {
        refreshFeedbackView(false)
        viewModel.vipCouponData?.let {
            if (getFrom() != "FROM_HOME") {
                // The dialog is anchored at the x and y found here, so this lookup has to run
                // after the list holds the new items.
                val (x, y) = findVipCouponGearUILocation()
                VipCouponDialog.show(
                    childFragmentManager,
                    false,
                    it,
                    x,
                    y
                ) { isAutoRenew, payMethod, payGear ->
                    if (payGear != null) {
                        updateGearByVipCouponDialogDismiss()
                        if (isAutoRenew) {
                            viewModel.payByVipCouponDialog = true
                            startPayProcess(payMethod, 3, payGear)
                        }
                    }
                }
            }
        }
    }
}
