/*
 * Hides the fee status view when a controller is given, and shows the centred purchase success
 * toast only when showSuccessTips is true.
 */
package com.torbedor.eva.read.fee

import app.resources.StringIds
import com.torbedor.base.util.Toaster
import com.torbedor.readnovel.reader.api.IChapFeeView

/**
* 隐藏状态视图，按需弹出购买成功提示
*/
internal fun paySingleChapShowSuccess(statusControl: IChapFeeView.IStatusControl?, showSuccessTips: Boolean) {
    statusControl?.hideStatusView()
    if (showSuccessTips) {
        Toaster.centerShow(StringIds.paySuccessTip)
    }
}
