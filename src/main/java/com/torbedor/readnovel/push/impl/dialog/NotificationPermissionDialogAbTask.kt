/*
 * Decides whether and how to show a notification-permission dialog, using an A/B group read from
 * IMain. A dialog-task host first calls loadDialogData, which refuses in several cases: a first
 * launch without home-group enrolment, a deep-link start, an earlier show in this process, a
 * permission already granted, the control group, or a stored show count of 2 or more. show() then
 * picks a FragmentManager from the top activity and displays a dialog. Under safe audit it tries
 * the IMain dialog first, then falls back to the A/B variant. Both show paths increment the shared
 * count and set the companion's session flag. Dismiss results go to the callback given through
 * setCallBack.
 */
package com.torbedor.readnovel.push.impl.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.torbedor.app.log.api.ILog
import com.torbedor.dialog.ICallbackDialogTask
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.push.impl.config.PushConfig
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

import app.runtime.ActivityStack
import app.runtime.AppContext

/**
 *  请求打开通知栏权限弹窗（A/B 实验版）
 *  按后端下发的实验组展示不同样式的弹窗：
 *  - exp_1：[NotifyPermissionAllDlg]
 *  - exp_3：[NotifyPermissionBottomDlg]
 *  - 对照组 control：不展示
 *  - 其他：[NotifyPermissionMidDlg]
 *
 *  投放链接进入、本次会话已展示过、已有通知权限、对照组或展示次数达到上限时不弹。
 */
@Module("business_push_impl")
@Route(path = "/main/push/notification_permission_dialog_task_ab")
class NotificationPermissionDialogAbTask : ICallbackDialogTask {
    /**
     * Holds whichever dialog was last shown, either the IMain dialog or an A/B variant, so that
     * forceDismiss can close it. It is set to null when the group maps to no dialog.
     */
    private var dialogFragment: DialogFragment? = null
    /**
     * The dismiss lambdas below read this field when a dialog closes, not when it opens, so a
     * callback set after show still receives the result.
     */
    private var notifyAction: ((String) -> Unit)? = null

    companion object {
        const val TAG = "dialog_task_notification"

        // 通过投放链接启动时为 true，此时不弹
        var isFromDeepLinkStart = false
        /**
         * Lives in the companion, so every instance shares it and it stays set for the life of the
         * process once either show path succeeds.
         */
        private var hasShownInThisSession = false
    }

    /**
     * 从当前top的Activity中查找当前的Fragment
     */
    private fun getCurrentFragment(activity: FragmentActivity): Fragment? {
        // Searches only one level deep: the children of visible top-level fragments. The first
        // child that is visible, attached and not being removed wins. Any exception gives null,
        // and show then falls back to the activity's own manager.
        return runCatching {
            activity.supportFragmentManager.fragments
                .asSequence()
                .filter { it.isVisible }
                .flatMap { it.childFragmentManager.fragments.asSequence() }
                .firstOrNull { it.isVisible && !it.isDetached && !it.isRemoving }
        }.getOrNull()
    }

    private fun showNotificationPermissionDialogNow(fragmentManager: FragmentManager): Boolean {
        // Repeats the loadDialogData check, because this flag is a public var and can change
        // between loading and showing.
        if (isFromDeepLinkStart) {
            return false
        }

        // The IMain dialog ignores the A/B group, control included, yet it still adds to the show
        // count and sets the session flag.
        if (GlobalSwitch.isSafeAudit()) {
            val dialog = IMain.insOrNull()?.showWelfNotifyPermissionDialog(fragmentManager) {
                notifyAction?.invoke(it)
            }

            ILog.d(
                TAG,
                " 是否入组弹任务弹窗： ${IMain.insOrNull()?.notificationPermissionHomeGroup()}",
            )

            if (dialog != null) {
                dialogFragment = dialog
                ILog.d(TAG, "已展示福利通知权限弹窗，不再展示通用通知弹窗")
                PushConfig.notificationPermissionDialogShowCount++
                hasShownInThisSession = true
                return true
            }
        }

        val group = IMain.insOrNull()?.notificationPermissionDialogABGroup() ?: ""
        // Both "exp_2" and any unknown group, including "" when IMain is absent, produce the
        // middle dialog. Only "control" yields null.
        val dlg: BaseNotifyPermissionDlg? = when (group) {
            "exp_1" -> NotifyPermissionAllDlg()
            "exp_2" -> NotifyPermissionMidDlg()
            "exp_3" -> NotifyPermissionBottomDlg()
            "control" -> null
            else -> NotifyPermissionMidDlg()
        }
        dialogFragment = dlg
        if (dlg == null) {
            return false
        }
        (dialogFragment as? BaseNotifyPermissionDlg)?.setDismissListener {
            notifyAction?.invoke(it)
        }
        dlg?.show(fragmentManager, "")
        // Incremented after show is called. For example, a stored count of 1 passes
        // loadDialogData's check, becomes 2 here, and the next load is refused.
        PushConfig.notificationPermissionDialogShowCount++
        hasShownInThisSession = true
        return true
    }

    override fun forceDismiss() {
        ILog.d(TAG, "forceDismissed")
        dialogFragment?.dismiss()
    }

    override suspend fun loadDialogData(): Boolean {
        val name = account().name
        val homeGroup = IMain.insOrNull()?.notificationPermissionHomeGroup()
        val firstBoot = AppConfig.isFirstLaunch

        ILog.d(
            TAG,
            "ab启动判断 loadDialogData   检查是否弹出 是否入组：$name $homeGroup  $firstBoot",
        )

        // On a first launch the dialog is allowed only when the home group is exactly true. A null
        // result, as when IMain is absent, counts as not enrolled.
        if (AppConfig.isFirstLaunch && IMain.insOrNull()?.notificationPermissionHomeGroup() != true) {
            return false
        }

        if (isFromDeepLinkStart) {
            ILog.d(TAG, "投放链接进入不弹")
            return false
        }

        // hasShownInThisSession 用于拦住同一次运行内的重复展示。
        if (hasShownInThisSession) {
            ILog.d(TAG, "loadDialogData 本次会话已展示过通知权限弹窗，不再弹窗")
            return false
        }

        val hasNotifyPermission =
            IPermissionManager.instOrNull()?.hasNotifyPermission(AppContext.getContext()) == true
        if (hasNotifyPermission) {
            return false
        }

        val group = IMain.insOrNull()?.notificationPermissionDialogABGroup() ?: ""
        if (group == "control") {
            ILog.d(TAG, "loadDialogData A/B 结果为 control，不展示通知权限弹窗")
            return false
        }

        val todayCount = PushConfig.notificationPermissionDialogShowCount
        if (todayCount >= 2) {
            ILog.d(TAG, "loadDialogData 通知权限弹窗当日弹出次数已达上限，不再弹窗")
            return false
        }

        return true
    }

    override fun setCallBack(callBack: ((String) -> Unit)?) {
        notifyAction = callBack
    }

    override fun show(): Boolean {
        val topActivity = ActivityStack.getInstance().topActivity
        if (topActivity is FragmentActivity &&
            !topActivity.isFinishing
        ) {
            ILog.d(TAG, "判断通知栏权限")
            val activity = topActivity
            val fragment = getCurrentFragment(activity)
            // A top activity that is finishing or is not a FragmentActivity returns false without
            // changing the count or the session flag.
            val fm = fragment?.childFragmentManager ?: activity.supportFragmentManager
            return showNotificationPermissionDialogNow(fm)
        }
        return false
    }
}
