/*
 * Shows or hides the provider's firstCheckBox for each Boolean it collects, then updates the list
 * padding after either change.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger
import kotlinx.coroutines.flow.FlowCollector

/**
 * 自动续订开关组件：控制 firstCheckBox 可见性
 */
internal class AutoPayCollector(
    private val provider: RechargeViewProvider
) : FlowCollector<Boolean> {
    override suspend fun emit(enabled: Boolean) {
        if (enabled) {
            provider.viewBinding.firstCheckBox.visibility = View.VISIBLE
            // Each time the box is shown, its checked state is read again from AutoPayManger for
            // the view model's current pay type.
            provider.viewBinding.firstCheckBox.isChecked =
                AutoPayManger.isAutoPayCheckBoxChecked(
                    provider.viewModel.currPayType
                )
        } else {
            provider.viewBinding.firstCheckBox.visibility = View.GONE
        }
        provider.updateListPadding()
    }
}
