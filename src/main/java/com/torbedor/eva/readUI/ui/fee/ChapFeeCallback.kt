package com.torbedor.eva.readUI.ui.fee

import com.torbedor.eva.readUI.ui.dialog.RechargeDialog

/**
 * 指向 [RechargeDialog.onRechargeExposed] 的函数引用：收银台充值档位曝光时通知弹窗
 */
class ChapFeeCallback(private val dialog: RechargeDialog) : () -> Unit {

    override fun invoke() {
        dialog.onRechargeExposed()
    }
}
