/*
 * Implements the push service: it keeps the Firebase push token in PushConfig and uploads it
 * through PushManager, it creates versioned Android notification channels, and it decides when
 * notification-permission dialogs appear. Each channel creator reads a version number from
 * PushConfig and looks up the channel with that versioned id. If the channel is missing or fails
 * its settings check, it creates a channel under version + 1 and saves that version, so the
 * matching current*ChannelId getter then returns the new id. The permission dialogs are throttled
 * through shared PushConfig state: a show counter capped at one for the add-shelf and H5 paths,
 * and a JSON record of first and second show times for the path taken after a permanent system
 * denial. Custom in-app notifications are shown and hidden on whatever activity is on top of
 * ActivityStack.
 */
package com.torbedor.readnovel.push.impl

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.resources.StringIds
import app.runtime.ActivityStack
import app.runtime.AppContext
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.torbedor.app.log.api.ILog
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.push.api.PushChannelConst
import com.torbedor.readnovel.push.impl.config.PushConfig
import com.torbedor.readnovel.push.impl.dialog.NotificationPermissionDialog
import com.torbedor.readnovel.push.impl.dialog.NotificationPermissionDialogAbTask
import com.torbedor.readnovel.push.impl.dialog.NotifyPermissionAllDlg
import com.torbedor.readnovel.push.impl.dialog.NotifyPermissionBottomDlg
import com.torbedor.readnovel.push.impl.dialog.NotifyPermissionMidDlg
import com.torbedor.readnovel.push.impl.manager.CustomNotificationManager
import com.torbedor.readnovel.push.impl.manager.PushManager
import com.torbedor.readnovel.push.impl.model.NotificationPermissionRecord
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider
import java.lang.reflect.Type

@Module("business_push_impl")
@Provider(path = "/main/push/push_provider")
class PushProvider : IPush {

    /**
     * Reads and writes the NotificationPermissionRecord JSON kept in
     * PushConfig.notificationPermissionRecord. serializeSpecialFloatingPointValues lets NaN or
     * Infinity be written instead of making serialization throw.
     */
    private val gson: Gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
    /**
     * One reflected Type is shared by fromJson and toJson, so the stored JSON and the parsed
     * record always use the same class.
     */
    private val recordType: Type = object : TypeToken<NotificationPermissionRecord>() {}.type
    /**
     * One day in milliseconds: 24 * 60 * 60 = 86,400, and multiplying by 1000L makes it the Long
     * 86,400,000. It is compared against differences of System.currentTimeMillis values.
     */
    private val day: Long = 24 * 60 * 60 * 1000L
    /**
     * Seven days, 604,800,000 ms. This is the outer bound of the window for the second
     * permission-dialog show.
     */
    private val week: Long = day * 7

    /**
     * Returns whatever updatePushToken last saved. It may be null before any token has been
     * stored.
     */
    override val pushToken: String?
        get() = PushConfig.pushToken

    /**
     * Asks Firebase for the token asynchronously, and stores and uploads it only when the token is
     * non-blank and differs from the saved one. The try/catch covers only synchronous failures of
     * getInstance or the token call. A failed fetch arrives as an unsuccessful task and is only
     * logged.
     */
    override fun updatePushToken(tag: String) {
        ILog.d(TAG, "冷启动尝试updatePushToken")
        // Read only for logging. If no IPush instance is registered, orEmpty turns the null into
        // "".
        val currentToken = IPush.instOrNull()?.pushToken.orEmpty()
        ILog.d(TAG, "当前token = $currentToken")
        try {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val token = task.result
                        // Because this compares against the stored value, a repeated callback or a
                        // later cold start with an unchanged token goes to the no-update branch
                        // and does not upload again.
                        if (token.isNotBlank() && token != PushConfig.pushToken) {
                            ILog.d(TAG, "需要更新push token")
                            ILog.d(TAG, "old token = ${PushConfig.pushToken}")
                            ILog.d(TAG, "new token = $token")
                            // The token is saved before the upload starts, so the next comparison
                            // already sees the new value.
                            PushConfig.pushToken = token
                            PushManager.uploadPushToken(tag)
                        } else {
                            ILog.d(TAG, "无需更新")
                        }
                    } else {
                        ILog.d(TAG, "updatePushToken失败 ---> ${task.exception}")
                    }
                }
        } catch (e: Exception) {
            ILog.e(TAG, "updatePushToken error: ${e.message}")
        }
    }

    /**
     * Re-uploads without fetching from Firebase, so it sends whatever token the upload step works
     * with. It is meant for account switches, where the token itself is unchanged.
     */
    override fun postPushTokenWhenUserChanged(tag: String) {
        PushManager.uploadPushToken(tag)
    }

    override fun reportStandardRemotePushClick(pushId: String) {
        PushManager.reportStandardRemotePushClick(pushId)
    }

    override fun decodePushContent(routeType: String?, scheme: String?): String? {
        return PushManager.decodePushContent(routeType, scheme)
    }

    /**
     * Each of these getters joins a fixed base id with the version stored in PushConfig. After a
     * create*NotifyChannel call raises that version, the getter returns the newly created
     * channel's id.
     */
    override val currentDefaultChannelId: String
        get() = PushChannelConst.getVersionedId(
            "read_novel_default_notification_id",
            PushConfig.channelVersionDefault
        )

    override val currentOngoingChannelId: String
        get() = PushChannelConst.getVersionedId(
            "read_novel_ongoing_notification_id",
            PushConfig.channelVersionOngoing
        )

    override val currentSoundsChannelId: String
        get() = PushChannelConst.getVersionedId(
            "read_novel_sounds_notification_id",
            PushConfig.channelVersionSounds
        )

    override val currentFullScreenChannelId: String
        get() = PushChannelConst.getVersionedId(
            "read_novel_full_screen_notification_id",
            PushConfig.channelVersionFullScreen
        )

    override val currentCustomChannelId: String
        get() = PushChannelConst.getVersionedId(
            "read_novel_custom_notification_id",
            PushConfig.channelVersionCustom
        )

    /**
     * Keeps the current default channel if it exists and its importance is not NONE, that is, the
     * user has not switched it off. Otherwise it creates a new version. Example: stored version 3
     * with channel v3 at IMPORTANCE_NONE leads to creating v4 at IMPORTANCE_DEFAULT and saving 4.
     * A missing channel also takes this path, so with version 0 stored the first run creates v1.
     */
    override fun createNotifyChannel(context: Context) {
        // 创建一个通用消息通知渠道
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val currentVersion = PushConfig.channelVersionDefault
        val channelId = PushChannelConst.getVersionedId("read_novel_default_notification_id", currentVersion)
        // getNotificationChannel returns null when no channel with this versioned id exists, for
        // example on a first install or after the channel was deleted.
        val existingChannel = notificationManager.getNotificationChannel(channelId)

        if (existingChannel != null) {
            if (existingChannel.importance != NotificationManager.IMPORTANCE_NONE) {
                ILog.d(TAG, "默认通知渠道已存在且配置正确 - id: $channelId")
                return
            }
            ILog.d(TAG, "默认通知渠道配置不符合要求，准备升级版本。")
        }

        // A new id is used instead of recreating the old one, because Android keeps the existing
        // importance and user settings when createNotificationChannel is called again with the
        // same id.
        val newVersion = currentVersion + 1
        val newChannelId = PushChannelConst.getVersionedId("read_novel_default_notification_id", newVersion)
        val name = PushChannelConst.getVersionedName("read_novel_default_notification_name", newVersion)
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        val mChannel = NotificationChannel(newChannelId, name, importance)
        notificationManager.createNotificationChannel(mChannel)

        // The version is saved only after createNotificationChannel, so the getters never point at
        // a channel that was not created.
        PushConfig.channelVersionDefault = newVersion
        ILog.d(TAG, "默认通知渠道创建完成 - id: $newChannelId, importance: ${mChannel.importance}")
    }

    /**
     * The check is stricter than for the other channels: only IMPORTANCE_MAX passes. An existing
     * channel at HIGH, or one the user lowered, gets a new version. Example: version 2 at
     * IMPORTANCE_HIGH leads to creating v3 at IMPORTANCE_MAX.
     */
    override fun createOnGoingNotifyChannel(context: Context) {
        // 创建一个常驻通知渠道
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val currentVersion = PushConfig.channelVersionOngoing
        val channelId = PushChannelConst.getVersionedId("read_novel_ongoing_notification_id", currentVersion)
        val existingChannel = notificationManager.getNotificationChannel(channelId)

        if (existingChannel != null) {
            if (existingChannel.importance == NotificationManager.IMPORTANCE_MAX) {
                ILog.d(TAG, "常驻通知渠道已存在且配置正确 - id: $channelId, importance: ${existingChannel.importance}")
                return
            }
            ILog.d(TAG, "常驻通知渠道配置不符合要求，准备升级版本。当前importance: ${existingChannel.importance}")
        }

        val newVersion = currentVersion + 1
        val newChannelId = PushChannelConst.getVersionedId("read_novel_ongoing_notification_id", newVersion)
        val name = PushChannelConst.getVersionedName("read_novel_ongoing_notification_name", newVersion)
        val importance = NotificationManager.IMPORTANCE_MAX

        val notificationChannel = NotificationChannel(newChannelId, name, importance)
        notificationManager.createNotificationChannel(notificationChannel)

        PushConfig.channelVersionOngoing = newVersion
        ILog.d(TAG, "常驻通知渠道创建完成 - id: $newChannelId, importance: ${notificationChannel.importance}")
    }

    /**
     * Passes only when importance is at least HIGH and the channel has no sound. The replacement
     * channel is HIGH with its sound cleared, so it meets its own check on the next run.
     */
    override fun createSoundsNotifyChannel(context: Context) {
        // 创建一个带有音效的消息通知渠道
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val currentVersion = PushConfig.channelVersionSounds
        val channelId = PushChannelConst.getVersionedId("read_novel_sounds_notification_id", currentVersion)
        val existingChannel = notificationManager.getNotificationChannel(channelId)

        if (existingChannel != null) {
            if (existingChannel.importance >= NotificationManager.IMPORTANCE_HIGH && existingChannel.sound == null) {
                ILog.d(TAG, "音效通知渠道已存在且配置正确 - id: $channelId, importance: ${existingChannel.importance}, sound: ${existingChannel.sound}")
                return
            }
            ILog.d(TAG, "音效通知渠道配置不符合要求，准备升级版本。当前importance: ${existingChannel.importance}, sound: ${existingChannel.sound}")
        }

        val newVersion = currentVersion + 1
        val newChannelId = PushChannelConst.getVersionedId("read_novel_sounds_notification_id", newVersion)
        val name = PushChannelConst.getVersionedName("read_novel_sounds_notification_name", newVersion)
        val importance = NotificationManager.IMPORTANCE_HIGH

        val mChannel = NotificationChannel(newChannelId, name, importance)
        // Without clearing it, a new channel gets the default notification sound. The sound ==
        // null check at 184 would then fail on every call and raise the version each time.
        mChannel.setSound(null, null)
        notificationManager.createNotificationChannel(mChannel)

        PushConfig.channelVersionSounds = newVersion
        ILog.d(TAG, "音效通知渠道创建完成 - id: $newChannelId, importance: ${mChannel.importance}")
    }

    /**
     * Only importance is checked here; bypass-DnD is logged but does not decide anything. The
     * replacement is HIGH with vibration, lights and bypass-DnD requested.
     */
    override fun createFullScreenNotifyChannel(context: Context) {
        // 创建一个全屏意图通知渠道
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val currentVersion = PushConfig.channelVersionFullScreen
        val channelId = PushChannelConst.getVersionedId("read_novel_full_screen_notification_id", currentVersion)
        val existingChannel = notificationManager.getNotificationChannel(channelId)

        if (existingChannel != null) {
            // A channel passes if it is at least HIGH.
            if (existingChannel.importance >= NotificationManager.IMPORTANCE_HIGH) {
                ILog.d(TAG, "全屏意图渠道已存在且配置正确 - id: $channelId, importance: ${existingChannel.importance}, canBypassDnd: ${existingChannel.canBypassDnd()}")
                return
            }
            ILog.d(TAG, "全屏意图渠道配置不符合要求，准备升级版本。当前importance: ${existingChannel.importance}, canBypassDnd: ${existingChannel.canBypassDnd()}")
        }

        val newVersion = currentVersion + 1
        val newChannelId = PushChannelConst.getVersionedId("read_novel_full_screen_notification_id", newVersion)
        val name = PushChannelConst.getVersionedName("read_novel_full_screen_notification_name", newVersion)
        val importance = NotificationManager.IMPORTANCE_HIGH

        val mChannel = NotificationChannel(newChannelId, name, importance)
        mChannel.enableVibration(true)
        mChannel.enableLights(true)
        mChannel.setBypassDnd(true)
        notificationManager.createNotificationChannel(mChannel)

        PushConfig.channelVersionFullScreen = newVersion
        ILog.d(TAG, "全屏意图渠道创建完成 - id: $newChannelId, importance: ${mChannel.importance}, canBypassDnd: ${mChannel.canBypassDnd()}")
    }

    /**
     * Same check as the full-screen channel (importance at least HIGH), but the replacement
     * channel gets no extra settings.
     */
    override fun createCustomNotifyChannel(context: Context) {
        // 创建一个自定义通知渠道
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val currentVersion = PushConfig.channelVersionCustom
        val channelId = PushChannelConst.getVersionedId("read_novel_custom_notification_id", currentVersion)
        val existingChannel = notificationManager.getNotificationChannel(channelId)

        if (existingChannel != null) {
            if (existingChannel.importance >= NotificationManager.IMPORTANCE_HIGH) {
                ILog.d(TAG, "自定义通知渠道已存在且配置正确 - id: $channelId, importance: ${existingChannel.importance}")
                return
            }
            ILog.d(TAG, "自定义通知渠道配置不符合要求，准备升级版本。当前importance: ${existingChannel.importance}")
        }

        val newVersion = currentVersion + 1
        val newChannelId = PushChannelConst.getVersionedId("read_novel_custom_notification_id", newVersion)
        val name = PushChannelConst.getVersionedName("read_novel_custom_notification_name", newVersion)
        val importance = NotificationManager.IMPORTANCE_HIGH

        val mChannel = NotificationChannel(newChannelId, name, importance)
        notificationManager.createNotificationChannel(mChannel)

        PushConfig.channelVersionCustom = newVersion
        ILog.d(TAG, "自定义通知渠道创建完成 - id: $newChannelId, importance: ${mChannel.importance}")
    }

    /**
     * Screen broadcast registration is left entirely to PushManager.monitorScreen.
     */
    override fun registerScreenBroadCast(context: Context) {
        PushManager.monitorScreen(context)
    }

    /**
     * Delegates to PushManager.isBadgeProbablyShowing and returns its result unchanged.
     */
    override fun isBadgeProbablyShowing(context: Context): Boolean {
        return PushManager.isBadgeProbablyShowing(context)
    }

    /**
     * Stores the flag in a static field on NotificationPermissionDialogAbTask for that class to
     * read. This method only writes it.
     */
    override fun isHandleDeepLinked(isHandledDeepLink: Boolean) {
        NotificationPermissionDialogAbTask.isFromDeepLinkStart = isHandledDeepLink
    }

    /**
     * Needs a FragmentActivity that is not finishing, because the fallback dialog needs its
     * supportFragmentManager. In every other case, nothing is requested.
     */
    override fun requestNotificationPermission() {
        val topActivity = ActivityStack.getInstance().getTopActivity()

        if (topActivity !is FragmentActivity) return
        if (topActivity.isFinishing) {
            return
        }

        ILog.d(TAG, "判断通知栏权限")
        // If no IPermissionManager is available, the safe call skips the request and neither
        // callback runs.
        IPermissionManager.instOrNull()?.requestNotifyPermission(
            topActivity,
            object : OnPermissionCallback {
                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    ILog.d(TAG, "未获得通知栏权限")
                    // Only a permanent denial leads to the custom dialog. A plain denial, where
                    // the system can still ask again, shows nothing extra.
                    if (doNotAskAgain) {
                        showNotificationPermissionDialog(topActivity.supportFragmentManager)
                    }
                }

                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    ILog.d(TAG, "已获得通知栏权限")
                }
            })
    }

    /**
     * Shows the mid-style dialog with no permission check and without touching the show counter.
     */
    override fun showNotificationDialog(fragmentManager: FragmentManager) {
        NotifyPermissionMidDlg().show(fragmentManager, "")
    }

    /**
     * Shows nothing when permission is already granted. A missing IPermissionManager counts as not
     * granted. Example: group "exp_3" with count 0 shows the bottom dialog and sets the count to
     * 1, and the next call stops at the limit check.
     */
    override fun showNotificationDialogOnAddShelf(fragmentManager: FragmentManager) {
        val self: Application = AppContext.getContext()
        val hasPermission = IPermissionManager.instOrNull()?.hasNotifyPermission(self) ?: false
        if (hasPermission) {
            ILog.d(TAG, "showNotificationDialogOnAddShelf: hasPermission，不展示")
            return
        }

        // AB 分组
        val group = IMain.insOrNull()?.notificationPermissionDialogABGroup() ?: ""
        if (group == "control") return

        // 每日上限检查
        if (PushConfig.notificationPermissionDialogOtherShowCount >= 1) {
            ILog.d(TAG, "showNotificationDialogOnAddShelf: 每日上限已达，不展示")
            return
        }

        // 选择弹窗样式
        val dialogFragment = when (group) {
            "exp_1" -> NotifyPermissionAllDlg()
            "exp_3" -> NotifyPermissionBottomDlg()
            else -> NotifyPermissionMidDlg()
        }
        dialogFragment.show(fragmentManager, "")

        // 记录次数
        PushConfig.notificationPermissionDialogOtherShowCount = PushConfig.notificationPermissionDialogOtherShowCount + 1
    }

    /**
     * Returns a pair of whether the dialog was shown and a reason message, which is empty on
     * success. The H5 path skips the permission and AB checks and only applies the shared counter
     * limit.
     */
    override fun showNotificationDialogForH5(
        fragmentManager: FragmentManager,
        dismissListener: ((String) -> Unit)?,
    ): Pair<Boolean, String> {
        // 相比于App内使用会有判断PermissionStatus，此处H5调用直接展示
        // 每日上限检查
        if (PushConfig.notificationPermissionDialogOtherShowCount >= 1) {
            ILog.d(TAG, "showNotificationDialogForH5: 每日上限已达，不展示")
            return Pair(false, "今日次数已达上限")
        }
        val dialog = NotifyPermissionMidDlg(StringIds.notificationDialogH5)
        // The dismiss listener is handed to the dialog, which decides when to call it and with
        // what string.
        dialog.setDismissListener(dismissListener)
        dialog.show(fragmentManager, "notification_dialog_h5")

        // 记录次数
        PushConfig.notificationPermissionDialogOtherShowCount = PushConfig.notificationPermissionDialogOtherShowCount + 1
        ILog.d(TAG, "showNotificationDialogForH5: 弹窗已展示")
        return Pair(true, "")
    }

    /**
     * The stored record allows at most two shows per cycle. Example: first show at time T gives
     * the record (T, 0). At T+12h nothing is shown. At T+2d the dialog shows and the record
     * becomes (T, T+2d). A new cycle starts only once the first show is more than a week old and
     * the second more than a day old.
     */
    private fun showNotificationPermissionDialog(fragmentManager: FragmentManager) {
        // 1.方法调用的时候记录时间，从未展示过，则更新为展示记录一
        // 2.如果展示记录一&&展示记录二为空
        //   1. 用户此时再次进入应用，距离展示记录一大于1天&&不超过一周，则创建展示记录二，并展示
        //   2. 用户此时再次进入应用，距离展示记录一大于一周，更新展示记录一，并展示
        ILog.d(TAG, "开始判断自定义通知权限弹窗")

        //是否已展示配置记录
        val config = PushConfig.notificationPermissionRecord
        val currentTime = System.currentTimeMillis()
        // 检查是否进行过一次或两次展示
        if (config.isNullOrBlank()) {
            // 无数据则更新展示记录一
            ILog.d(TAG, "从未展示过，创建展示记录一并展示")
            // A second time of 0 marks that no second show has happened yet; the branches below
            // rely on this.
            showNotificationPermissionDialogNow(fragmentManager, currentTime, 0)
        } else {
            // 有数据则遵循对应的更新规则
            val record: NotificationPermissionRecord = gson.fromJson(config, recordType)
            val oldFirstShowTime = record.getFirstShowTime()
            val oldSecondShowTime = record.getSecondShowTime()
            if (oldFirstShowTime > 0 && oldSecondShowTime == 0L) {
                ILog.d(TAG, "展示记录一有值")
                /**
                 * The bounds are exclusive below and inclusive above. Exactly 86,400,000 ms after
                 * the first show is still too early, while exactly 604,800,000 ms still counts as
                 * the second-show window.
                 */
                if (currentTime - oldFirstShowTime > day && currentTime - oldFirstShowTime <= week) {
                    ILog.d(TAG, "距离展示记录一 大于1天 小于一周，创建展示记录二并展示")
                    // Keeps the original first time, so the one-week cycle is still measured from
                    // the first show.
                    showNotificationPermissionDialogNow(fragmentManager, oldFirstShowTime, System.currentTimeMillis())
                } else if (currentTime - oldFirstShowTime > week) {
                    ILog.d(TAG, "距离展示记录一 大于一周，更新展示记录一并展示")
                    showNotificationPermissionDialogNow(fragmentManager, currentTime, 0)
                } else {
                    ILog.d(TAG, "未通过校验，不展示")
                }
            } else if (oldFirstShowTime > 0 && oldSecondShowTime > 0) {
                ILog.d(TAG, "展示记录一和展示记录二均有值")
                // Example: with the record (T, T+2d), a call at T+7.5d passes, because 7.5d is
                // more than a week and 5.5d is more than a day. The record is reset to (now, 0).
                if (currentTime - oldFirstShowTime > week && currentTime - oldSecondShowTime > day) {
                    ILog.d(TAG, "距离展示记录一 大于一周；距离展示记录二 大于一天，清空旧记录，创建新的展示记录一并展示")
                    showNotificationPermissionDialogNow(fragmentManager, currentTime, 0)
                } else {
                    ILog.d(TAG, "未通过校验，不展示")
                }
            } else {
                // A record whose first time is not positive matches no branch. Nothing is shown
                // and the record is not rewritten.
                ILog.d(TAG, "未通过校验，不展示")
            }
        }
    }

    /**
     * The record is persisted before the dialog is shown, so the next call's windows are measured
     * from these times.
     */
    private fun showNotificationPermissionDialogNow(fragmentManager: FragmentManager, firstShowTime: Long, secondShowTime: Long) {
        PushConfig.notificationPermissionRecord = gson.toJson(NotificationPermissionRecord(firstShowTime, secondShowTime), recordType)
        NotificationPermissionDialog.showWithInstance(fragmentManager)
    }


    override fun showCustomNotification(type: CustomNotificationType, data: Map<String, Any?>) {
        // Any top Activity is accepted here, unlike requestNotificationPermission, which requires
        // a FragmentActivity.
        val activity = ActivityStack.getInstance().getTopActivity()
        if (activity == null) {
            ILog.e(TAG, "Can't get current activity，return")
            return
        }
        // The type and data map are passed through unchanged. Their meaning is up to
        // CustomNotificationManager.
        CustomNotificationManager.showNotification(activity, type, data)
    }

    override fun hideCustomNotification() {
        val activity = ActivityStack.getInstance().getTopActivity()
        if (activity == null) {
            ILog.e(TAG, "Can't get current activity，return")
            return
        }
        // The hide request goes to the same top activity lookup used by showCustomNotification.
        CustomNotificationManager.hideNotification(activity)
    }

    override fun getCurrentCustomNotificationType(): CustomNotificationType? {
        // Maps the manager's numeric id back to a type. Any id outside 1001–1005 gives null.
        return when (CustomNotificationManager.getCurrentNotificationId()) {
            1001 -> CustomNotificationType.CONTINUE_READING
            1002 -> CustomNotificationType.CLAIM_REWARDS
            1003 -> CustomNotificationType.SIGN_IN
            1004 -> CustomNotificationType.DETAINMENT
            1005 -> CustomNotificationType.NEW_BOOK_TASK_FLOAT
            else -> null
        }
    }

    companion object {
        /**
         * All log lines from this provider use this tag.
         */
        private const val TAG = "PushService"
    }
}
