/*
 * Shows the pay detainment dialog when the app was opened from a detainment notification, as a
 * task run by a dialog manager. loadDialogData checks the notification mark and the daily count,
 * and closes any detainment dialog already showing. It then fetches the dialog data behind a
 * progress dialog and keeps it in a field. show reads that field afterwards and asks IPayProvider
 * to show the dialog in the best fragment manager it can find. forceDismiss hands off to the
 * provider.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.torbedor.app.log.api.ILog
import com.torbedor.dialog.IDialogTask
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.annotation.Route
import app.resources.ColorIds
import app.runtime.ActivityStack

@Route(path = "/main/wallet/notification_detainment")
class NotificationDetainmentDialogTask : IDialogTask {
    private var data: PayDetainment? = null

    override suspend fun loadDialogData(): Boolean {
        val welfare = IWelfare.insOrNull() ?: return false
        if (!welfare.isFromDetainmentNotification()) return false
        // The mark is cleared as soon as it is seen, so it is gone even when this call later
        // returns false.
        welfare.clearDetainmentNotificationMark()

        // The check uses >, so with a limit of 1, counts of 0 and 1 pass and 2 or more stop. This
        // class only reads the count.
        val dailyShowCount = AdDailySP.detainmentShowCount
        if (dailyShowCount > DAILY_SHOW_LIMIT) {
            ILog.d(TAG, "今天已展示${dailyShowCount}次挽留弹窗，不再展示")
            return false
        }

        // An existing detainment dialog is found with the same fragment-manager choice as show and
        // dismissed before new data is requested.
        val preDialog = getPreDetainmentDialog()
        preDialog?.dismiss()
        val fragmentActivity = ActivityStack.getInstance().topActivity as? FragmentActivity
        // The progress dialog stays up while the suspending request runs and is hidden after it
        // returns.
        IDialogTaskManager.instOrNull()?.showCommonProgressDialog(
            fragmentActivity, "notification_detainment",
            ColorIds.progressDialogColor, ColorIds.progressDialogSecondaryColor
        )
        data = IPayProvider.instOrNull()?.requestDetainmentCustomNotificationDialogInfo()
        IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
        // Only a non-null response makes the task eligible for show.
        return data != null
    }

    override fun show(): Boolean {
        // This needs a FragmentActivity on top that is not finishing.
        val fragmentActivity = ActivityStack.getInstance().topActivity as? FragmentActivity ?: return false
        if (fragmentActivity.isFinishing) return false
        val parentFragment = getCurrentFragment(fragmentActivity)
        val fm = parentFragment?.childFragmentManager ?: fragmentActivity.supportFragmentManager
        data?.let {
            IPayProvider.instOrNull()?.showPayDetainmentDialog(
                fm, it, "PAY_DETAINMENT_DIALOG_NOTIFICATION",
                "PAY_DETAINMENT_FROM_HOME"
            )
            // This returns true as soon as data exists.
            return true
        }
        return false
    }

    override fun forceDismiss() {
        IPayProvider.instOrNull()?.forceDismissPayDetainmentDialog()
    }

    private fun getPreDetainmentDialog(): DialogFragment? {
        val fragmentActivity =
            ActivityStack.getInstance().topActivity as? FragmentActivity ?: return null
        if (fragmentActivity.isFinishing) return null
        val parentFragment = getCurrentFragment(fragmentActivity)
        val fm = parentFragment?.childFragmentManager ?: fragmentActivity.supportFragmentManager
        return IPayProvider.instOrNull()?.getDetainmentDialogShowing(fm)
    }

    /**
     * The search goes one level deep: the children of visible top-level fragments. It takes the
     * first one that is resumed, visible, not detached and not being removed. Any exception
     * becomes null, so callers fall back to the activity's supportFragmentManager.
     */
    private fun getCurrentFragment(activity: FragmentActivity): Fragment? {
        return runCatching {
            activity.supportFragmentManager.fragments.asSequence()
                .filter { it.isVisible }
                .flatMap {
                    it.childFragmentManager.fragments.asSequence()
                }
                .firstOrNull {
                    it.isResumed && it.isVisible && !it.isDetached && !it.isRemoving
                }
        }.getOrNull()
    }

    companion object {
        const val TAG = "NotificationDetainmentDialogTask"
        /**
         * This is compared with > in loadDialogData.
         */
        const val DAILY_SHOW_LIMIT = 1
    }
}
