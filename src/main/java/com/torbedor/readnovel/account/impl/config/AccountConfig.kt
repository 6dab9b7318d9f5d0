package com.torbedor.readnovel.account.impl.config

import android.content.SharedPreferences
import com.torbedor.mmkvstore.KvStore

/**
 * Account settings kept in the "account_config" store.
 */
object AccountConfig : KvStore() {

    private const val KV_CONFIG_NAME = "account_config"

    private const val KEY_NOTIFICATION_SWITCH_CLICK_TIME = "key_notification_switch_click_time"
    private const val KEY_LAST_LOGIN_PLATFORM = "key_last_login_platform"
    private const val KEY_AVATAR_DECO = "key_avatar_deco"
    private const val KEY_RECHARGED_USERS = "key_recharged_users"
    private const val KEY_WEBSITE_USER_TOKEN = "key_website_user_token"
    private const val KEY_NOTIFICATION_DIALOG_CLOSE_COUNT = "key_notification_dialog_close_count"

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

    /** The platform of the last login ("facebook", "google", "email"), null before any. */
    var lastLoginPlatform: String?
        @JvmName("lastLoginPlatformValue") get() = sp.getString(KEY_LAST_LOGIN_PLATFORM, null)
        set(value) = editor { it.putString(KEY_LAST_LOGIN_PLATFORM, value) }

    fun getLastLoginPlatform(): String? = lastLoginPlatform

    /** The URL of the avatar decoration the user wears, null when none. */
    var avatarDeco: String?
        @JvmName("avatarDecoValue") get() = sp.getString(KEY_AVATAR_DECO, null)
        set(value) = editor { it.putString(KEY_AVATAR_DECO, value) }

    fun getAvatarDeco(): String? = avatarDeco

    /** True when the account [name] has recharged on this device. */
    fun isRechargeUsr(name: String): Boolean =
        name.isNotEmpty() && sp.getStringSet(KEY_RECHARGED_USERS, emptySet())!!.contains(name)

    /** Marks the current account as one that has recharged. */
    fun updateRechargeUser() {
        val name = com.torbedor.readnovel.common.account.account().name
        if (name.isEmpty()) return
        val users = sp.getStringSet(KEY_RECHARGED_USERS, emptySet())!!.toMutableSet()
        users.add(name)
        editor { it.putStringSet(KEY_RECHARGED_USERS, users) }
    }

    fun setWebsiteUserToken(token: String) = editor { it.putString(KEY_WEBSITE_USER_TOKEN, token) }

    fun getWebsiteUserToken(): String = sp.getString(KEY_WEBSITE_USER_TOKEN, "") ?: ""

    /** How often the user closed the Me tab's notification banner. */
    var notificationDialogCloseCount: Int
        get() = sp.getInt(KEY_NOTIFICATION_DIALOG_CLOSE_COUNT, 0)
        set(value) = editor { it.putInt(KEY_NOTIFICATION_DIALOG_CLOSE_COUNT, value) }
}
