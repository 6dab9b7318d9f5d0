/*
 * Shows a popup that invites the user to watch a rewarded ad for a reward, as one task in a dialog
 * queue. loadDialogData first has the popup manager load its task data and then asks it whether
 * the popup may appear. show goes through the companion's showPopup, which also accepts a
 * fromFloatButton flag for callers outside this queue. In the popup, a watch click plays the ad,
 * reports it to claim the reward, and returns true or false to the dialog. When the dialog closes,
 * its Boolean result decides whether the float button is shown or hidden.
 */
package com.torbedor.readnovel.main.impl.task

import androidx.fragment.app.FragmentActivity
import com.torbedor.base.FragmentBase
import com.torbedor.dialog.IDialogTask
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.main.impl.dialog.ReaderOutsideAdGuidePopupDialog
import com.torbedor.readnovel.main.impl.manager.ReaderOutsideAdGuidePopupManager

/**
 * 阅读外激励弹窗任务
 */
class ReaderOutsideAdGuidePopupDialogTask(
    private val activity: FragmentActivity,
    private val fragment: FragmentBase
) : IDialogTask {
    private var dialog: ReaderOutsideAdGuidePopupDialog? = null

    /**
     * The task data is loaded before canShow runs, so the check reads the loaded state.
     */
    override suspend fun loadDialogData(): Boolean {
        ReaderOutsideAdGuidePopupManager.ensureTaskLoaded()
        return ReaderOutsideAdGuidePopupManager.canShow()
    }

    override fun show(): Boolean {
        dialog = showPopup(
            activity = activity,
            fragment = fragment,
            fromFloatButton = false
        ) { onClick ->
            if (onClick) {
                ReaderOutsideAdGuidePopupManager.showFloatButton()
            } else {
                ReaderOutsideAdGuidePopupManager.hideFloatButton()
            }
            // The reference is cleared on close, so a later forceDismiss does nothing for a dialog
            // that is already gone.
            dialog = null
        }
        // This is false when showPopup returned null because there was no reward to offer.
        return dialog != null
    }

    override fun forceDismiss() {
        dialog?.dismissAllowingStateLoss()
        dialog = null
    }

    companion object {
        fun showPopup(
            activity: FragmentActivity,
            fragment: FragmentBase,
            fromFloatButton: Boolean = false,
            onDialogClosed: ((Boolean) -> Unit)? = null
        ): ReaderOutsideAdGuidePopupDialog? {
            val rewardNum = ReaderOutsideAdGuidePopupManager.getCurrentReward()
            // A reward of zero or less means there is nothing to offer, so no dialog is created.
            if (rewardNum <= 0) return null
            return ReaderOutsideAdGuidePopupDialog.newInstance(rewardNum, fromFloatButton =fromFloatButton).apply {
                this.onDialogClosed = onDialogClosed
                this.onClickWatch = { onClick ->
                    ReadRewardedAdManager.tryShowAd("readout_popup", { success, adEntity ->
                        if (!success) {
                            onClick(false)
                        } else {
                            // The ad entity can be null, and then the request id is null and the
                            // position falls back to the same placement key used for the ad.
                            val flowId = adEntity?.flowUniqueId
                            val pos = adEntity?.exposePos ?: "readout_popup"
                            // The reward is only claimed after the ad succeeds, and onClick(true)
                            // is sent only if that report also succeeds.
                            ReaderOutsideAdGuidePopupManager.reportAndReceiveTask(
                                requestId = flowId,
                                exposeAdPos = pos,
                                onSuccess = { onClick(true) },
                                onFailed = { onClick(false) }
                            )
                        }
                    }, activity)
                }
                show(fragment.childFragmentManager, "ReaderOutsideAdGuidePopupDialog")
            }
        }
    }
}
