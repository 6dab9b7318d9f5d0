/*
 * Shows a payment waiting UI and takes it down again. showLoading first clears whatever is
 * showing. It then opens a WaitPaymentResultDialog for third-party pay methods during order
 * polling when a fragment manager exists, and otherwise falls back to the shared common progress
 * dialog. hideLoading closes both kinds, and onDestroy calls it.
 */
package com.torbedor.readnovel.wallet.impl.helper

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import app.resources.ColorIds

import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.LoadingPhase
import com.torbedor.readnovel.wallet.api.IPaymentLoadingHelper
import com.torbedor.readnovel.wallet.impl.dialog.WaitPaymentResultDialog

class PaymentLoadingHelper(
    private val activity: FragmentActivity?,
    private val fragmentManager: FragmentManager?
) : IPaymentLoadingHelper {

    /**
     * Holds only the dialog this helper opened, and is null when none is showing.
     */
    private var waitPaymentResultDialog: WaitPaymentResultDialog? = null

    override fun showLoading(
        payMethod: Int,
        phase: LoadingPhase,
        dialogTag: String,
        fromReader: Boolean,
        isDark: Boolean,
        onCancel: (() -> Unit)?
    ) {
        // Clearing first keeps at most one of the two dialogs up when showLoading is called again.
        hideLoading()

        if (IBilling.isThirdPartyPay(payMethod) && phase == LoadingPhase.ORDER_POLLING && fragmentManager != null) {
            waitPaymentResultDialog = WaitPaymentResultDialog.newInstance(
                onCancel,
                fromReader,
                isDark
            ).apply {
                // No tag is given, so dismissal relies on the kept reference.
                show(this@PaymentLoadingHelper.fragmentManager, null)
            }
            return
        }

        // Nothing is shown when no dialog task manager instance exists; onCancel is used only by
        // the wait dialog.
        IDialogTaskManager.instOrNull()?.showCommonProgressDialog(
            activity,
            dialogTag,
            ColorIds.progressDialogColorPrimary,
            ColorIds.progressDialogColorSecondary
        )
    }

    override fun hideLoading() {
        IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
        waitPaymentResultDialog?.dismiss()
        waitPaymentResultDialog = null
    }

    override fun onDestroy() {
        hideLoading()
    }
}
