/*
 * Persists push settings in one named store built on KvStore: the push token, a permission record,
 * a version per notification channel, two daily-reset dialog counts and a daily set of received
 * message IDs. Reads use the cached sp handle, while every write goes through editor. Each daily
 * value has a check function that compares its saved clear time with today. When the date differs,
 * the check removes the stale data and stamps the current time before any read or write.
 */
package com.torbedor.readnovel.push.impl.config

import android.content.SharedPreferences
import android.text.format.DateUtils
import com.torbedor.mmkvstore.KvStore

object PushConfig  : KvStore() {
    /**
     * Initialized with KV_CONFIG_NAME even though that constant is declared below; this works
     * because a const val is inlined at compile time rather than read from a field.
     */
    private val sp: SharedPreferences = obtainSP(KV_CONFIG_NAME)

    private const val KV_CONFIG_NAME = "push_config"

    private const val KEY_NOTIFICATION_PERMISSION_RECORD = "key_notification_permission_record"

    private const val KEY_PUSH_TOKEN = "key_push_token"

    private const val KEY_CHANNEL_VERSION_DEFAULT = "key_channel_version_default"

    private const val KEY_CHANNEL_VERSION_SOUNDS = "key_channel_version_sounds"

    private const val KEY_CHANNEL_VERSION_ONGOING = "key_channel_version_ongoing"

    private const val KEY_CHANNEL_VERSION_FULL_SCREEN = "key_channel_version_full_screen"

    private const val KEY_CHANNEL_VERSION_CUSTOM = "key_channel_version_custom"

    // 当天已经通知权限弹窗次数 key
    private const val KEY_NOTIFICATION_PERMISSION_DIALOG_SHOW_COUNT =
        "key_notification_permission_dialog_show_count"

    private const val KEY_NOTIFICATION_PERMISSION_DIALOG_CLEAR_TIME =
        "key_notification_permission_dialog_clear_time"

    // 当天已经通知权限弹窗次数 key-v2
    private const val KEY_NOTIFICATION_PERMISSION_DIALOG_SHOW_OTHER_COUNT =
        "key_notification_permission_dialog_other_show_count"

    private const val KEY_NOTIFICATION_PERMISSION_DIALOG_OTHER_CLEAR_TIME =
        "key_notification_permission_dialog_other_clear_time"

    // 当天已收到的消息ID记录
    private const val KEY_DAILY_RECEIVED_MESSAGE_ID_RECORD =
        "key_daily_received_message_id_record"

    private const val KEY_DAILY_RECEIVED_MESSAGE_ID_RECORD_CLEAR_TIME =
        "key_daily_received_message_id_record_clear_time"

    /**
     * Every setter funnels through here: it takes a fresh editor for the same store, lets op stage
     * the changes, then hands the editor to doCommit, so the staged changes go out together.
     */
    private fun editor(op: (SharedPreferences.Editor) -> Unit) {
        val editor = obtainEditor(KV_CONFIG_NAME)
        op(editor)
        doCommit(editor)
    }

    var notificationPermissionRecord: String?
        get() = sp.getString(KEY_NOTIFICATION_PERMISSION_RECORD, "")
        set(value) = editor { it.putString(KEY_NOTIFICATION_PERMISSION_RECORD, value) }


    /**
     * The getter returns an empty string when no token was saved; the type stays nullable because
     * getString and the setter both allow null.
     */
    var pushToken: String?
        get() = sp.getString(KEY_PUSH_TOKEN, "")
        set(value) = editor { it.putString(KEY_PUSH_TOKEN, value) }

    /**
     * Each channel version reads as 0 until a value is stored.
     */
    var channelVersionDefault: Int
        get() = sp.getInt(KEY_CHANNEL_VERSION_DEFAULT, 0)
        set(value) = editor { it.putInt(KEY_CHANNEL_VERSION_DEFAULT, value) }

    var channelVersionSounds: Int
        get() = sp.getInt(KEY_CHANNEL_VERSION_SOUNDS, 0)
        set(value) = editor { it.putInt(KEY_CHANNEL_VERSION_SOUNDS, value) }

    var channelVersionOngoing: Int
        get() = sp.getInt(KEY_CHANNEL_VERSION_ONGOING, 0)
        set(value) = editor { it.putInt(KEY_CHANNEL_VERSION_ONGOING, value) }

    var channelVersionFullScreen: Int
        get() = sp.getInt(KEY_CHANNEL_VERSION_FULL_SCREEN, 0)
        set(value) = editor { it.putInt(KEY_CHANNEL_VERSION_FULL_SCREEN, value) }

    var channelVersionCustom: Int
        get() = sp.getInt(KEY_CHANNEL_VERSION_CUSTOM, 0)
        set(value) = editor { it.putInt(KEY_CHANNEL_VERSION_CUSTOM, value) }

    // 检查并刷新当天已经通知权限弹窗次数记录，如果记录时间不是今天，则清空上次记录并存储今天
    private fun checkNotificationPermissionDialogToday() {
        val lastClearTime = sp.getLong(KEY_NOTIFICATION_PERMISSION_DIALOG_CLEAR_TIME, 0)
        // DateUtils.isToday judges the date in the device's current time zone; on first use the
        // stored time is 0, so the count is cleared and today's time is saved.
        if (!DateUtils.isToday(lastClearTime)) {
            editor {
                it.remove(KEY_NOTIFICATION_PERMISSION_DIALOG_SHOW_COUNT)
                it.putLong(
                    KEY_NOTIFICATION_PERMISSION_DIALOG_CLEAR_TIME,
                    System.currentTimeMillis()
                )
            }
        }
    }

    // 当天已经通知权限弹窗次数
    var notificationPermissionDialogShowCount: Int
        get() {
            checkNotificationPermissionDialogToday()
            return sp.getInt(KEY_NOTIFICATION_PERMISSION_DIALOG_SHOW_COUNT, 0)
        }
        set(value) {
            // The check runs before writing so that a count saved under a stale clear time is not
            // wiped by the next read's reset; for example, if 2 was saved yesterday, today's get
            // returns 0, and set(1) then persists.
            checkNotificationPermissionDialogToday()
            editor { it.putInt(KEY_NOTIFICATION_PERMISSION_DIALOG_SHOW_COUNT, value) }
        }

    private fun checkNotificationPermissionOtherDialogToday() {
        val lastClearTime = sp
            .getLong(KEY_NOTIFICATION_PERMISSION_DIALOG_OTHER_CLEAR_TIME, 0)
        if (!DateUtils.isToday(lastClearTime)) {
            editor {
                it.remove(KEY_NOTIFICATION_PERMISSION_DIALOG_SHOW_OTHER_COUNT)
                it.putLong(
                    KEY_NOTIFICATION_PERMISSION_DIALOG_OTHER_CLEAR_TIME,
                    System.currentTimeMillis()
                )
            }
        }
    }

    // 当天已经通知权限弹窗次数-v2
    var notificationPermissionDialogOtherShowCount: Int
        get() {
            checkNotificationPermissionOtherDialogToday()
            return sp.getInt(KEY_NOTIFICATION_PERMISSION_DIALOG_SHOW_OTHER_COUNT, 0)
        }
        set(value) {
            checkNotificationPermissionOtherDialogToday()
            editor { it.putInt(KEY_NOTIFICATION_PERMISSION_DIALOG_SHOW_OTHER_COUNT, value) }
        }

    private fun checkDailyReceivedMessageIdRecordToday() {
        if (!DateUtils.isToday(sp.getLong(KEY_DAILY_RECEIVED_MESSAGE_ID_RECORD_CLEAR_TIME, 0))) {
            editor {
                it.remove(KEY_DAILY_RECEIVED_MESSAGE_ID_RECORD)
                // Removing the clear time and putting it again in one editor still leaves the new
                // time, because an Editor applies all removals before puts when committing.
                it.remove(KEY_DAILY_RECEIVED_MESSAGE_ID_RECORD_CLEAR_TIME)
                it.putLong(
                    KEY_DAILY_RECEIVED_MESSAGE_ID_RECORD_CLEAR_TIME,
                    System.currentTimeMillis()
                )
            }
        }
    }

    private fun getDailyReceivedMessageIdSet(): MutableSet<String> {
        checkDailyReceivedMessageIdRecordToday()
        // The stored set is copied into a new mutable set because the instance returned by
        // getStringSet must not be modified; the fallback covers a null result.
        return sp.getStringSet(KEY_DAILY_RECEIVED_MESSAGE_ID_RECORD, emptySet())?.toMutableSet()
            ?: LinkedHashSet()
    }

    fun hasReceivedMessageId(messageId: String): Boolean {
        return when {
            // Blank IDs never count as received and do not trigger the daily reset.
            messageId.isBlank() -> false
            else -> messageId in getDailyReceivedMessageIdSet()
        }
    }

    fun recordMessageIdReceived(messageId: String) {
        if (messageId.isBlank()) return
        val set = getDailyReceivedMessageIdSet()
        // Writes only when add returns true, so recording "a" twice stores it once and the second
        // call makes no write.
        if (set.add(messageId)) {
            editor { it.putStringSet(KEY_DAILY_RECEIVED_MESSAGE_ID_RECORD, set) }
        }
    }
}
