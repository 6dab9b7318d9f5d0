/*
 * Hides the fee status view if a controller is given and always shows the centred payment notice
 * toast.
 */
package com.torbedor.eva.read.fee

import app.resources.StringIds
import com.torbedor.base.util.Toaster
import com.torbedor.readnovel.reader.api.IChapFeeView

/**
* 隐藏状态视图并弹出提示
*/
internal fun paySingleChapHideStatus(statusControl: IChapFeeView.IStatusControl?) {
    statusControl?.hideStatusView()
    Toaster.centerShow(StringIds.payNoticeTip)
}
