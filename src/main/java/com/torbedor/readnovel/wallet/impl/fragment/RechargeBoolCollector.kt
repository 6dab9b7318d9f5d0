/*
 * Shows or hides the first auto-pay check box according to each emitted Boolean.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import android.view.View
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger

/**
 * 根据收集到的值显示或隐藏自动支付勾选框
 */
internal class RechargeBoolCollector(private val fragment: RechargeFragment): kotlinx.coroutines.flow.FlowCollector<Boolean>{

    override suspend fun emit(showCheckBox: Boolean) {
        if (showCheckBox) {
            fragment.viewBinding.checkBoxFirst.visibility = View.VISIBLE
            // Each time the box is shown, its checked state is reloaded from AutoPayManger for the
            // view model's current pay type. Hiding it leaves the checked state untouched.
            fragment.viewBinding.checkBoxFirst.isChecked =
                AutoPayManger.isAutoPayCheckBoxChecked(fragment.viewModel.currPayType)
        } else {
            fragment.viewBinding.checkBoxFirst.visibility = View.GONE
        }
    }

}
