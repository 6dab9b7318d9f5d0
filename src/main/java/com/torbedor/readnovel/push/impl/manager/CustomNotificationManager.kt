/*
 * Shows and cancels custom notifications, keeping the ID of the latest one in a single shared
 * field. showNotification first checks notification permission, except for the new-book float,
 * which becomes a dialog on the top activity instead. It then picks the sound channel when the
 * type maps to a sound file, builds the notification through the factory, records its ID and shows
 * it 300 ms later. hideNotification resets the ID to -1, and a delayed task that finds -1 gives
 * up, so hiding within that window stops a pending display.
 */
package com.torbedor.readnovel.push.impl.manager

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import app.runtime.ActivityStack
import app.runtime.MessageObserverHub
import com.torbedor.app.log.api.ILog
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.push.impl.custom.CustomNotificationFactory
import com.torbedor.readnovel.push.impl.dialog.NewBookTaskFloatDialog

object CustomNotificationManager {
    
    private const val TAG = "CNManager"
    
    // 当前没有通知时的ID
    private const val DEFAULT_NOTIFICATION_ID = -1
    
    /**
     * Holds the ID of the latest requested or shown notification, or -1 when none; the delayed
     * tasks compare against it and hideNotification uses it to decide what to cancel.
     */
    private var currentNotificationId = DEFAULT_NOTIFICATION_ID
    
    // 通知类型到声音文件名的映射（在manager中定义）
    private val notificationSoundMap = mapOf(
        CustomNotificationType.SIGN_IN to "coins.mp3"
    )

    /**
     * 检查通知权限
     */
    private fun checkNotificationPermission(context: Context): Boolean {
        // A missing permission manager counts as no permission, so nothing is shown.
        val hasNotifyPermission = IPermissionManager.instOrNull()?.hasNotifyPermission(context) ?: false
        if (!hasNotifyPermission) {
            ILog.d(TAG, "没有通知权限")
        }
        return hasNotifyPermission
    }
    
    /**
     * 获取通知ID
     */
    private fun notificationId(type: CustomNotificationType): Int {
        // 根据类型返回对应的通知ID
        return when (type) {
            // The when is exhaustive over the enum, so a new type does not compile until it gets
            // an ID here; 1005 is also how hideNotification tells the float apart from a system
            // notification.
            CustomNotificationType.CONTINUE_READING -> 1001
            CustomNotificationType.CLAIM_REWARDS -> 1002
            CustomNotificationType.SIGN_IN -> 1003
            CustomNotificationType.DETAINMENT -> 1004
            CustomNotificationType.NEW_BOOK_TASK_FLOAT -> 1005
        }
    }
    
    /**
     * 准备通知channel
     */
    private fun prepareNotificationChannel(context: Context, soundFileName: String?): String {
        val push = IPush.instOrNull()
        // A sound file selects the sound channel, otherwise the plain custom channel; with no
        // IPush instance no channel is created and the literal fallback ID is returned.
        return if (soundFileName != null) {
            // 如果有自定义声音，创建音效channel
            push?.createSoundsNotifyChannel(context)
            push?.currentSoundsChannelId ?: "read_novel_sounds_notification_id"
        } else {
            // 如果没有自定义声音，使用默认的自定义通知channel
            push?.createCustomNotifyChannel(context)
            push?.currentCustomChannelId ?: "read_novel_custom_notification_id"
        }
    }
    
    /**
     * 显示自定义通知
     */
    fun showNotification(
        context: Context,
        type: CustomNotificationType,
        data: Map<String, Any?>
    ) {
        try {
            // 新书任务浮动条不受通知权限限制
            if (type == CustomNotificationType.NEW_BOOK_TASK_FLOAT) {
                showNewBookTaskFloat(data)
                return
            }

            // 1. 检查通知权限
            if (!checkNotificationPermission(context)) {
                return
            }

            // 2. 获取通知类型对应的声音文件
            val soundFileName = notificationSoundMap[type]

            // 3. 创建或获取通知channel
            val channelId = prepareNotificationChannel(context, soundFileName)

            // 4. 创建对应的自定义通知对象（先创建但不显示）
            val customNotification = CustomNotificationFactory.createNotification(context, type, data)

            // 5. 记录当前通知ID
            currentNotificationId = customNotification.notificationId

            // 6. 延迟300ms后再显示，期间可被取消
            MessageObserverHub.postDelay(300) {
                // 检查期间notificationId是否已被重置（说明要求隐藏了）
                if (currentNotificationId == DEFAULT_NOTIFICATION_ID) {
                    ILog.w(TAG, "短时间内要求隐藏，待发的通知不发了")
                    // 音效也不播放
                    return@postDelay
                }

                // 7. 调用显示方法，传递channel信息
                customNotification.show(context, channelId)

                // 8. 手动播放音效（当显示自定义通知时）
                if (soundFileName != null) {
                    NotificationSoundManager.playSound(context, soundFileName)
                }
            }

        } catch (e: Exception) {
            // Exceptions from the permission check, channel setup or factory are logged and
            // dropped; the delayed task runs later, outside this try.
            ILog.d(TAG, "showNotification exception: ${e.message}")
        }
    }
    
    /**
     * 获取当前通知ID
     */
    fun getCurrentNotificationId(): Int {
        return currentNotificationId
    }

    /**
     * 显示新书任务完成顶部气泡
     */
    private fun showNewBookTaskFloat(data: Map<String, Any?>) {
        // Recorded before the delay, like system notifications, so hideNotification within 300 ms
        // cancels the float before it appears.
        currentNotificationId = notificationId(CustomNotificationType.NEW_BOOK_TASK_FLOAT)
        MessageObserverHub.postDelay(300) {
            if (currentNotificationId == DEFAULT_NOTIFICATION_ID) {
                ILog.w(TAG, "顶部悬浮条已取消，不再展示")
                return@postDelay
            }
            val topActivity = ActivityStack.getInstance().getTopActivity()
            val activity = topActivity as? FragmentActivity
            if (activity == null || activity.isFinishing) {
                ILog.d(TAG, "顶部悬浮条展示失败：topActivity 无效")
                // The ID is cleared only if it still belongs to the float, so a notification
                // recorded meanwhile keeps its ID.
                if (currentNotificationId == notificationId(CustomNotificationType.NEW_BOOK_TASK_FLOAT)) {
                    currentNotificationId = DEFAULT_NOTIFICATION_ID
                }
                return@postDelay
            }
            // The callback and a false return both clear the ID under the same guard, leaving
            // nothing recorded once the float is not on screen.
            val shown = NewBookTaskFloatDialog.show(activity, data) {
                if (currentNotificationId == notificationId(CustomNotificationType.NEW_BOOK_TASK_FLOAT)) {
                    currentNotificationId = DEFAULT_NOTIFICATION_ID
                }
            }
            if (!shown && currentNotificationId == notificationId(CustomNotificationType.NEW_BOOK_TASK_FLOAT)) {
                currentNotificationId = DEFAULT_NOTIFICATION_ID
            }
        }
    }

    /**
     * 隐藏通知
     */
    fun hideNotification(context: Context) {
        if (currentNotificationId == DEFAULT_NOTIFICATION_ID) {
            return
        }

        // The float is a dialog rather than a system notification, so it is closed through the
        // dialog instead of NotificationManagerCompat.
        if (currentNotificationId == notificationId(CustomNotificationType.NEW_BOOK_TASK_FLOAT)) {
            NewBookTaskFloatDialog.dismissCurrent()
            currentNotificationId = DEFAULT_NOTIFICATION_ID
            return
        }

        try {
            NotificationManagerCompat.from(context).cancel(currentNotificationId)
            // If cancel throws, the ID stays set, so a later hideNotification tries again.
            currentNotificationId = DEFAULT_NOTIFICATION_ID
        } catch (e: Exception) {
            ILog.d(TAG, "hideNotification exception: ${e.message}")
        }
    }
    
}
