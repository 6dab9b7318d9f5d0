package com.torbedor.eva.readUI.ui.dialog

import android.view.View
import androidx.fragment.app.DialogFragment
import com.torbedor.readnovel.reader.api.IChapFeeView

/**
 * The recharge dialog's status control. The cashier shows its own loading, and the dialog has no
 * error page, so a failed load closes the dialog.
 */
class ChapFeeCallback(private val dialog: DialogFragment) : IChapFeeView.IStatusControl {

    override fun showStatusLoading() {}

    override fun showStatusError(errorTips: String?, click: ((View) -> Unit)?) {
        if (dialog.isAdded) dialog.dismissAllowingStateLoss()
    }

    override fun hideStatusView() {}
}
