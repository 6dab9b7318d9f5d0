package com.torbedor.readnovel.main.impl.task

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.torbedor.dialog.IDialogTask
import com.torbedor.readnovel.main.impl.manager.WelfTaskManager
import com.torbedor.readnovel.main.impl.viewmodel.HomeViewModel

/**
 * 福利插屏弹窗任务: shown on the reward tab when the main page found the welfare interstitial
 * due (task switch, daily count and interval).
 */
class WelfInterstitialDialogTask(
    private val activity: FragmentActivity,
    private val homeViewModel: HomeViewModel
) : IDialogTask {

    private var dialog: DialogFragment? = null

    override suspend fun loadDialogData(): Boolean {
        return homeViewModel.shouldShowWelfInterstitial
    }

    override fun show(): Boolean {
        dialog = WelfTaskManager.showWelfInterstitial(activity.supportFragmentManager, activity)
        // Offered once for each time the main page found it due.
        homeViewModel.shouldShowWelfInterstitial = false
        return dialog != null
    }

    override fun forceDismiss() {
        dialog?.dismissAllowingStateLoss()
        dialog = null
    }
}
