/*
 * Applies each recharge screen state from a flow of RechargeAction values to the views and adapter
 * held by a RechargeViewProvider. Loading, empty and retry swap the recharge list for a
 * placeholder container, and empty and retry also clear the adapter under the provider's
 * dataMutex. Success shows the list and fills the adapter under the same lock. Only for data
 * flagged fromServer does it also record exposure, pass on pay data, show the pay method list and
 * offer a VIP coupon dialog after layout. Short-book flows also reveal extra panels and notify the
 * caller that cashier data has loaded.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.StringIds
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.safeChildFragmentManager
import com.torbedor.readnovel.wallet.impl.dialog.VipCouponDialog
import com.torbedor.readnovel.wallet.impl.model.RechargeAction
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * Because emit sets view properties directly, the flow must be collected on the thread that owns
 * these views.
 */
internal class RechargeActionCollector(private val provider: RechargeViewProvider) : FlowCollector<RechargeAction> {
    override suspend fun emit(value: RechargeAction) {
        when (value) {
            is RechargeAction.ShowLoading -> {
                // INVISIBLE keeps the list's layout space while loading, whereas the empty and
                // retry states use GONE to remove it.
                provider.viewBinding.recyclerView.visibility = View.INVISIBLE
                provider.viewBinding.firstContainer.visibility = View.VISIBLE
                provider.viewBinding.loadingImage.visibility = View.VISIBLE
                provider.viewBinding.fifthTextView.visibility = View.GONE
                provider.viewBinding.fourthTextView.visibility = View.GONE
            }
            is RechargeAction.ShowEmpty -> {
                provider.viewBinding.recyclerView.visibility = View.GONE
                provider.setLoadingSize(true)
                provider.viewBinding.firstContainer.visibility = View.VISIBLE
                provider.viewBinding.loadingImage.visibility = View.GONE
                provider.viewBinding.fifthTextView.visibility = View.VISIBLE
                provider.viewBinding.fourthTextView.visibility = View.VISIBLE
                // If the fragment has no context, for example after it is detached, the tip text
                // is set to null and shows nothing.
                provider.viewBinding.fifthTextView.text = provider.initInfo.fragment.context?.getString(
                    StringIds.rechargeEmptyTip
                )
                // Holding dataMutex keeps this reset from interleaving with other code that
                // changes the adapter items under the same lock.
                provider.dataMutex.withLock {
                    provider.rechargeAdapter.items = emptyList()
                    provider.rechargeAdapter.notifyDataSetChanged()
                }
            }
            is RechargeAction.ShowRetry -> {
                provider.viewBinding.recyclerView.visibility = View.GONE
                provider.setLoadingSize(true)
                provider.viewBinding.firstContainer.visibility = View.VISIBLE
                provider.viewBinding.loadingImage.visibility = View.GONE
                provider.viewBinding.fifthTextView.visibility = View.VISIBLE
                provider.viewBinding.fourthTextView.visibility = View.VISIBLE
                // A server message is used only when it is non-null and non-blank, so "" or "  "
                // falls back to the default load-failed tip.
                provider.viewBinding.fifthTextView.text = value.errorMsg?.takeIf { it.isNotBlank() }
                    ?: provider.initInfo.fragment.context?.getString(StringIds.rechargeLoadFailedTip)
                provider.dataMutex.withLock {
                    provider.rechargeAdapter.items = emptyList()
                    provider.rechargeAdapter.notifyDataSetChanged()
                }
            }
            is RechargeAction.Success -> {
                // A Success with null data returns here and leaves every view as the previous
                // state left it, including the loading size.
                val uiModel = value.data ?: return
                if (uiModel.fromServer) {
                    // Posting defers the exposure flag, callback, tracking and short-book unlock
                    // setup until the views' pending UI work has run.
                    provider.viewBinding.root.post {
                        val rechargeExposured = true
                        AppConfig.isRechargeExposed = rechargeExposured
                        provider.initInfo.onRechargeExposed?.invoke()
                        provider.viewBinding.root.doTrackEvent(
                            "pop_window", JSONObject().apply {
                                putIfAbsent("window_name", "rechargewindow")
                                putIfAbsent("page", provider.pageName)
                                putIfAbsent("page_type", provider.pageType)
                                putIfAbsent("source_scene", provider.initInfo.position)
                            }
                        )
                        if (provider.initInfo.run { isShortBook }) {
                            provider.tryInitShortUnlockViewAndTrack()
                        }
                    }
                    // The pay data callback runs on every server-sourced success, before the list
                    // is bound below.
                    provider.initInfo.onPayDataUpdate?.invoke(provider.viewModel.dataManager.getOriginalData())
                    provider.viewModel.payMethodListUI?.let {
                        // The method picker appears only with two or more methods, so one method
                        // hides it. If payMethodListUI is null, its visibility is left unchanged.
                        if (it.data.size > 1) {
                            provider.viewBinding.payMethodList.visibility = View.VISIBLE
                            provider.viewBinding.payMethodList.bindData(
                                it,
                                provider.viewModel,
                                provider::onMethodItemClickListener,
                                provider::payMethodExposed)
                        } else {
                            provider.viewBinding.payMethodList.visibility = View.GONE
                        }
                    }
                }
                if (provider.initInfo.run { isShortBook }) {
                    provider.viewBinding.fifthPanel.visibility = View.VISIBLE
                    (provider.viewBinding.thirdContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = 0
                        provider.viewBinding.thirdContainer.layoutParams = this
                    }
                    provider.viewBinding.fourthImage.visibility = View.VISIBLE
                    provider.initInfo.run { onCashierDataLoaded }?.invoke()
                }
                provider.viewBinding.firstContainer.visibility = View.GONE
                provider.viewBinding.recyclerView.visibility = View.VISIBLE
                provider.updateListPadding()
                provider.dataMutex.withLock {
                    provider.rechargeAdapter.items = uiModel.list ?: emptyList()
                    provider.rechargeAdapter.notifyDataSetChanged()
                    // Offer the VIP coupon dialog once the list has been laid out
                    provider.viewBinding.recyclerView.post {
                        if (uiModel.fromServer) {
                            provider.viewModel.vipCouponData?.let { vipCoupon ->
                                provider.findVipCouponGearUILocation().apply {
                                    VipCouponDialog.show(
                                        provider.initInfo.fragment.safeChildFragmentManager(),
                                        true,
                                        vipCoupon,
                                        first,
                                        second
                                    ) { isSelected, costPrice, rechargeGearUI ->
                                        if (rechargeGearUI != null) {
                                            // The gear display is refreshed on any dismissal that
                                            // returns a gear. Payment starts only if the coupon
                                            // was also selected.
                                            provider.updateGearByVipCouponDialogDismiss()
                                            if (isSelected) {
                                                // The flag is set before startPayProcess so it is
                                                // already in place when the payment flow begins.
                                                provider.viewModel.payByVipCouponDialog = true
                                                provider.startPayProcess(costPrice, 3, rechargeGearUI)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The scroll runs after the adapter is filled. The pending flag is cleared only
                // when a scroll actually happens.
                if (provider.shouldScrollSelectedGearIntoView(uiModel.fromServer)) {
                    provider.scrollSelectedGearIntoView()
                    provider.pendingScrollSelectedGearIntoView = false
                }
                // Reached on every non-null Success, whether or not a scroll happened.
                provider.setLoadingSize(false)
            }
        }
    }
}
