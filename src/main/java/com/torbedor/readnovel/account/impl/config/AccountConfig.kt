package com.torbedor.readnovel.account.impl.config

import android.content.SharedPreferences
import com.torbedor.mmkvstore.d

/**
 * Account settings kept in the "account_config" store.
 */
object AccountConfig : d() {

    private const val KV_CONFIG_NAME = "account_config"

    private const val KEY_NOTIFICATION_SWITCH_CLICK_TIME = "key_notification_switch_click_time"

    private val sp: SharedPreferences = obtainSP(KV_CONFIG_NAME)

    private fun editor(op: (SharedPreferences.Editor) -> Unit) {
        val editor = obtainEditor(KV_CONFIG_NAME)
        op(editor)
        doCommit(editor)
    }

    /** When the user last tapped the notification switch in the settings, 0 when never. */
    fun getNotificationSwitchClickTime(): Long = sp.getLong(KEY_NOTIFICATION_SWITCH_CLICK_TIME, 0L)

    fun saveNotificationSwitchClickTime() =
        editor { it.putLong(KEY_NOTIFICATION_SWITCH_CLICK_TIME, System.currentTimeMillis()) }
}
