/*
 * Asks for the system notification permission. After a permanent denial, it shows a custom dialog
 * whose frequency is limited by a show record kept in PushConfig as JSON. loadDialogData only
 * reports whether the permission is missing. show() starts the system request. The denial callback
 * runs the record check, and each allowed show rewrites the record before opening the dialog. The
 * record holds two timestamps, a first show and an optional second. A second show is allowed
 * between one day and one week after the first. After that, a new cycle begins only when the first
 * show is over a week old and the second is over a day old.
 */
package com.torbedor.readnovel.push.impl.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.torbedor.app.log.api.ILog
import com.torbedor.dialog.IDialogTask
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.push.impl.config.PushConfig
import com.torbedor.readnovel.push.impl.model.NotificationPermissionRecord
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

import app.runtime.ActivityStack
import app.runtime.AppContext

/**
 *  请求打开通知栏权限
 *  用户拒绝且不再询问时，根据展示记录（间隔一天 / 一周）决定是否展示
 *  自定义通知权限弹窗 [NotificationPermissionDialog]。
 */
@Module("business_push_impl")
@Route(path = "/main/push/notification_permission_dialog_task")
class NotificationPermissionDialogTask : IDialogTask {
    private var dialogFragment: DialogFragment? = null
    /**
     * The same Gson instance and type token both read and write the record, so its JSON format
     * round-trips.
     */
    private val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
    private val recordType = object : TypeToken<NotificationPermissionRecord>() {}.type
    /**
     * One day is 86,400,000 ms. The week below is 604,800,000 ms.
     */
    private val day = 24 * 60 * 60 * 1000L
    private val week = day * 7

    companion object {
        const val TAG = "dialog_task_notification"
    }

    private fun showNotificationPermissionDialog(fragmentManager: FragmentManager) {
        ILog.d(TAG, "开始判断自定义通知权限弹窗")
        val popupRecord = PushConfig.notificationPermissionRecord
        val currentTime = System.currentTimeMillis()
        if (popupRecord.isNullOrBlank()) {
            ILog.d(TAG, "从未展示过，创建展示记录一并展示")
            showNotificationPermissionDialogNow(
                fragmentManager,
                currentTime,
                0,
            )
        } else {
            val record: NotificationPermissionRecord = gson.fromJson(popupRecord, recordType)
            val firstShowTime = record.firstShowTime
            val secondShowTime = record.secondShowTime

            // Only a first show has been recorded. The elapsed time since it decides whether to
            // record a second show, restart the cycle, or wait.
            if (firstShowTime > 0 && secondShowTime == 0L) {
                ILog.d(TAG, "展示记录一有值")
                // For example, a first show 3 days ago gives an elapsed 259,200,000 ms, which is
                // within [86,400,001, 604,800,001). The record becomes (first, now). An elapsed
                // time of one day or less falls through to no show.
                if ((day + 1) <= currentTime - firstShowTime &&
                    currentTime - firstShowTime < (week + 1)
                ) {
                    ILog.d(TAG, "距离展示记录一 大于1天 小于一周，创建展示记录二并展示")
                    showNotificationPermissionDialogNow(
                        fragmentManager,
                        firstShowTime,
                        System.currentTimeMillis(),
                    )
                } else if (currentTime - firstShowTime > week) {
                    ILog.d(TAG, "距离展示记录一 大于一周，更新展示记录一并展示")
                    showNotificationPermissionDialogNow(
                        fragmentManager,
                        currentTime,
                        0,
                    )
                } else {
                    ILog.d(TAG, "未通过校验，不展示")
                }
            } else if (firstShowTime > 0 && secondShowTime > 0L) {
                ILog.d(TAG, "展示记录一和展示记录二均有值")
                // For example, a first show 8 days ago and a second 2 days ago pass both checks,
                // and the record restarts as (now, 0).
                if (currentTime - firstShowTime > week && currentTime - secondShowTime > day) {
                    ILog.d(TAG, "距离展示记录一 大于一周；距离展示记录二 大于一天，清空旧记录，创建新的展示记录一并展示")
                    showNotificationPermissionDialogNow(
                        fragmentManager,
                        currentTime,
                        0,
                    )
                } else {
                    ILog.d(TAG, "未通过校验，不展示")
                }
            } else {
                ILog.d(TAG, "未通过校验，不展示")
            }
        }
    }

    private fun showNotificationPermissionDialogNow(
        fragmentManager: FragmentManager,
        firstShowTime: Long,
        secondShowTime: Long,
    ) {
        val record = NotificationPermissionRecord(
            firstShowTime,
            secondShowTime,
        )
        val json = gson.toJson(
            record,
            recordType,
        )
        // The record is saved before the dialog is created, so the time window counts from now
        // whether or not the dialog actually appears.
        PushConfig.notificationPermissionRecord = json
        dialogFragment = NotificationPermissionDialog.showWithInstance(fragmentManager)
    }

    override fun forceDismiss() {
        dialogFragment?.dismiss()
    }

    override suspend fun loadDialogData(): Boolean {
        // A missing permission manager is treated as no permission, so loading still returns true.
        val hasNotifyPermission =
            IPermissionManager.instOrNull()?.hasNotifyPermission(AppContext.getContext()) ?: false
        if (hasNotifyPermission) {
            return false
        }
        return true
    }

    override fun show(): Boolean {
        val topActivity = ActivityStack.getInstance().topActivity
        if (topActivity is FragmentActivity &&
            !topActivity.isFinishing
        ) {
            ILog.d(TAG, "判断通知栏权限")
            val activity = topActivity

            // Returns true as soon as the request is issued, before the callback runs, and false
            // only when the manager is absent. The custom dialog appears only after a denial with
            // never set.
            IPermissionManager.instOrNull()?.requestNotifyPermission(
                activity,
                object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        ILog.d(TAG, "已获得通知栏权限")
                    }

                    override fun onDenied(
                        permissions: MutableList<String>,
                        never: Boolean,
                    ) {
                        super.onDenied(permissions, never)
                        ILog.d(TAG, "未获得通知栏权限")
                        if (never) {
                            // Uses the activity's top-level manager rather than a child
                            // fragment's.
                            showNotificationPermissionDialog(activity.supportFragmentManager)
                        }
                    }
                },
            ) ?: return false

            return true
        }
        return false
    }
}
