/*
 * Collects RechargeAction values from a flow and turns each one into visibility and content
 * changes on the provider's view binding. Loading, empty and retry keep the pay container visible
 * and hide or blank the list, while success swaps to the list and fills the adapter. The binding,
 * view model, init info, adapter and mutex are all read through the provider. Each adapter item
 * replacement and its notifyDataSetChanged run together under provider.dataMutex, so other code
 * holding that lock never sees the two out of step.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.readnovel.wallet.impl.model.RechargeAction
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import app.resources.StringIds
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * 充值数据收集函数 — 将 Flow 发射的 RechargeAction 映射为 UI 变更
 * 值类型：RechargeAction
 */
internal class VipCashierRechargeActionCollector(
    private val provider: VipCashierViewProvider,
) : FlowCollector<RechargeAction> {
    // 每次访问都重新读取 provider 的绑定
    private val binding get() = provider.viewBinding

    /**
     * View properties are set directly here, so this must be collected on the thread that owns
     * these views; it suspends only while waiting for dataMutex.
     */
    override suspend fun emit(action: RechargeAction) {
        when (action) {
            is RechargeAction.ShowLoading -> {
                // The list becomes INVISIBLE rather than GONE, so it keeps its layout space, and
                // adapter items are left as they were.
                binding.recyclerView.visibility = View.INVISIBLE
                binding.payContainer.visibility = View.VISIBLE
                binding.loadingImage.visibility = View.VISIBLE
                binding.titleText.visibility = View.GONE
                binding.amountText.visibility = View.GONE
            }
            is RechargeAction.ShowEmpty -> {
                binding.recyclerView.visibility = View.GONE
                binding.payContainer.visibility = View.VISIBLE
                binding.loadingImage.visibility = View.GONE
                binding.titleText.visibility = View.VISIBLE
                binding.amountText.visibility = View.VISIBLE
                binding.titleText.text = provider.initInfo.activity.getString(
                    StringIds.emptyMessage
                )
                provider.dataMutex.withLock { provider.adapter.items = emptyList(); provider.adapter.notifyDataSetChanged() }
            }
            is RechargeAction.ShowRetry -> {
                binding.recyclerView.visibility = View.GONE
                binding.payContainer.visibility = View.VISIBLE
                binding.loadingImage.visibility = View.GONE
                binding.titleText.visibility = View.VISIBLE
                binding.amountText.visibility = View.VISIBLE
                // A null, empty or whitespace-only message falls back to the default error string;
                // for example, "  " shows the default.
                binding.titleText.text = action.errorMsg?.takeIf { it.isNotBlank() }
                    ?: provider.initInfo.activity.getString(
                        StringIds.defaultErrorMessage
                    )
                provider.dataMutex.withLock { provider.adapter.items = emptyList(); provider.adapter.notifyDataSetChanged() }
            }
            is RechargeAction.Success -> {
                // A Success with null data returns early and leaves the previously shown state in
                // place.
                val data = action.data ?: return
                // Tracking and pay-method binding happen only for server data; other success data
                // just refreshes the list.
                if (data.fromServer) {
                    // The track event runs later from the root view's message queue, not inside
                    // emit.
                    binding.root.post {
                        binding.root.doTrackEvent("pop_window", JSONObject().apply {
                            putIfAbsent("window_name", "tts_rechargewindow")
                            putIfAbsent("page", provider.getPageName())
                            putIfAbsent("page_type", provider.getPageType())
                            putIfAbsent("source_scene", provider.initInfo.position)
                        })
                    }
                    val vm = provider.viewModel
                    // The method selector is shown only with two or more methods; a list of size 0
                    // or 1 hides it.
                    if (vm.payMethodList.size > 1) {
                        binding.payMethodList.visibility = View.VISIBLE
                        binding.payMethodList.bindData(
                            PayMethodListUI(
                                vm.payMethodList,
                                provider.initInfo.isDark
                            ),
                            vm,
                            provider::onMethodItemClickListener,
                            provider::payMethodExposed
                        )
                    } else {
                        binding.payMethodList.visibility = View.GONE
                    }
                }
                binding.payContainer.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
                provider.dataMutex.withLock {
                    // A null list clears the adapter, the same result as the empty and retry
                    // states.
                    provider.adapter.items = data.list ?: emptyList()
                    provider.adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
