/*
 * Turns each RechargeAction for the recharge page into view updates on the fragment: loading,
 * empty, retry or content. On success with server data it binds the pay method list. Under the
 * fragment's dataMutex it then replaces the adapter's gear items. For server data it also queues a
 * coupon dialog on the list, and choosing a gear in that dialog can start payment through the
 * fragment.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import android.view.View
import com.torbedor.readnovel.wallet.impl.dialog.VipCouponDialog
import com.torbedor.readnovel.wallet.impl.model.RechargeAction
import kotlinx.coroutines.sync.withLock

/**
 * 收集充值页面数据状态并刷新界面
 */
internal class RechargeActionCollector(private val fragment: RechargeFragment): kotlinx.coroutines.flow.FlowCollector<com.torbedor.readnovel.wallet.impl.model.RechargeAction>{

    override suspend fun emit(action: com.torbedor.readnovel.wallet.impl.model.RechargeAction) {
        when (action) {
            is RechargeAction.ShowLoading -> {
                fragment.showStateViewLoading()
            }

            is RechargeAction.ShowEmpty -> {
                fragment.showStateViewEmpty()
            }

            is RechargeAction.ShowRetry -> {
                fragment.showStateViewRetry()
                val errorMsg = action.errorMsg
                // Only a non-empty message replaces the retry text; a null or empty message leaves
                // the retry view's text as it was.
                if (errorMsg != null && errorMsg.isNotEmpty()) {
                    fragment.mStateView?.setRetryText(errorMsg, -1)
                }
            }

            is RechargeAction.Success -> {
                // A Success without data returns early, so the state view does not switch to
                // content and the list is not touched.
                val rechargeData = action.data ?: return
                val gears = rechargeData.list
                fragment.showStateViewContent()
                // Pay methods are bound only for server data; otherwise the method list's
                // visibility and content stay as they were.
                if (rechargeData.fromServer) {
                    // 数据来自服务端时绑定支付方式
                    val payUI = fragment.viewModel.payMethodListUI
                    // With no payMethodListUI the list is left alone. With one method or none it
                    // is hidden. With two or more it is made visible and bound with the fragment's
                    // click and exposure callbacks.
                    if (payUI != null) {
                        if (payUI.data.size > 1) {
                            fragment.viewBinding.payMethodList.visibility = View.VISIBLE
                            fragment.viewBinding.payMethodList.bindData(
                                payUI,
                                fragment.viewModel,
                                fragment::onMethodItemClickListener,
                                fragment::viewExposedListener
                            )
                        } else {
                            fragment.viewBinding.payMethodList.visibility = View.GONE
                        }
                    }
                }

                // 使用 Mutex 保护共享数据操作
                fragment.dataMutex.withLock {
                    // A null gear list clears the adapter rather than keeping old items, and the
                    // whole list is refreshed at once.
                    fragment.rechargeAdapter.items = gears ?: emptyList()
                    fragment.rechargeAdapter.notifyDataSetChanged()

                    if (rechargeData.fromServer) {
                        // 延迟到列表视图 post 之后显示券弹窗
                        fragment.viewBinding.rechargeList.post {
                            val couponData = fragment.viewModel.vipCouponData
                            // vipCouponData is read when the posted block runs, not when it was
                            // queued; if it is null, no dialog is shown.
                            if (couponData != null) {
                                val (targetPosition, targetGear) =
                                    fragment.findVipCouponGearUILocation()
                                VipCouponDialog.show(
                                    fragment.childFragmentManager,
                                    false,
                                    couponData,
                                    targetPosition,
                                    targetGear
                                ) { okClick, selectOrderType, payGear ->
                                    if (payGear != null) {
                                        // A dismissal with a null gear does nothing. With a gear,
                                        // the gears are updated first. Payment starts only on
                                        // okClick, and payByVipCouponDialog is set before
                                        // startPayProcess is called.
                                        fragment.updateGearByVipCouponDialogDismiss()
                                        if (okClick) {
                                            fragment.viewModel.payByVipCouponDialog = true
                                            fragment.startPayProcess(
                                                selectOrderType, 3, payGear
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
