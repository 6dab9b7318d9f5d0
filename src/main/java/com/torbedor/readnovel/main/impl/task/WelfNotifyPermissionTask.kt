/*
 * Decides whether to show a dialog asking for notification permission in exchange for a welfare
 * bonus, and then shows it. The checks run in order, and the first one that fails stops the
 * dialog: already shown in this session, permission already granted, no bonus, or the stored show
 * count already reached. Showing the dialog bumps the stored count and sets the session flag, so
 * later checks return false.
 */
package com.torbedor.readnovel.main.impl.task

import androidx.fragment.app.FragmentManager
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.dialog.IDialogTask
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.main.impl.config.MainConfig
import com.torbedor.readnovel.main.impl.dialog.WelfNotifyPermissionDlg
import com.torbedor.readnovel.main.impl.manager.WelfTaskManager
import com.torbedor.readnovel.main.impl.viewmodel.HomeViewModel

/**
 * 福利通知权限弹窗任务
 */
class WelfNotifyPermissionTask(
    private val fragmentManager: FragmentManager,
    private val homeViewModel: HomeViewModel
) : IDialogTask {
    companion object {
        private const val TAG = "WelfNotifyPermissionTask"

        /**
         * This flag lives in the companion, so every instance in the process shares it until it is
         * reset.
         */
        var hasShownInThisSession = false
    }

    override suspend fun loadDialogData(): Boolean {
        ILog.d(TAG, "loadDialogData 检查福利通知权限弹窗展示条件")
        if (hasShownInThisSession) {
            ILog.d(TAG, "loadDialogData 本次会话已展示过福利通知权限弹窗，不再弹窗")
            return false
        }
        // If no permission manager is available, the comparison is false and the checks carry on
        // as if permission were missing.
        if (IPermissionManager.instOrNull()?.hasNotifyPermission(AppContext.getContext()) == true) {
            ILog.d(TAG, "已拥有通知权限，不展示福利通知权限弹窗")
            return false
        }
        if (WelfTaskManager.welfNotifyBonus <= 0) {
            ILog.d(TAG, "当前福利通知奖励为0，不展示福利通知权限弹窗")
            return false
        }
        // One recorded show is enough to block any more.
        if (MainConfig.welfNotifyPermissionDialogShowCount >= 1) {
            ILog.d(TAG, "当日福利通知权限弹窗已展示次数：${MainConfig.welfNotifyPermissionDialogShowCount}，不再展示")
            return false
        }
        return true
    }

    override fun show(): Boolean {
        WelfNotifyPermissionDlg.newInstance(bonusAmount = WelfTaskManager.welfNotifyBonus.toLong())
            .show(fragmentManager, "welf_notify_permission")
        // The count and the flag are updated as soon as the dialog is shown, whatever the user
        // does with it.
        MainConfig.welfNotifyPermissionDialogShowCount += 1
        hasShownInThisSession = true
        return true
    }

    /**
     * No dialog reference is kept, so there is nothing here to dismiss.
     */
    override fun forceDismiss() {
    }
}
