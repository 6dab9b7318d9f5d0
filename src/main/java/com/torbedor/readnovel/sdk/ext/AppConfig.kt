/*
 * Keeps app launch state: flags and timestamps persisted in the app_config key-value store, plus
 * in-memory flags that start over in each process. init must run at cold start before
 * isFirstLaunch, curColdLaunchTime or startType are read. Every persisted setter commits through
 * editor, and the three put-user setters then call GlobalSwitch.fastUpdatePutUsrStyle.
 */
package com.torbedor.readnovel.sdk.ext

import android.content.SharedPreferences
import com.torbedor.mmkvstore.KvStore
import util.DateUtil

object AppConfig : KvStore() {

    private const val KEY_INSTALL_TIME = "key_install_time"

    private const val KEY_TODAY_FIRST_COLD_LAUNCH = "key_today_first_cold_launch"

    private const val KEY_IS_PUT_USER = "key_is_put_user"

    private const val KEY_IS_SELECTED_LANGUAGE = "key_is_selected_language"

    private const val KEY_IS_FIRST_COLD_LAUNCH = "key_is_first_cold_launch"

    private const val KEY_PUT_USER_IN_CN = "key_put_user_in_cn"

    private const val KEY_PUT_USER_SWITCH_SERVER = "key_put_user_switch_server"


    private const val KEY_GAID = "KEY_GAID"

    /**
     * This and the fields below live only in memory, so they return to their defaults when the
     * process restarts.
     */
    private var _isFirstLaunch: Boolean = false

    private var isColdLaunch: Boolean = false

    private var _isPutLaunch: Boolean = false

    private var _isRechargeExposed: Boolean = false

    private var _curColdLaunchTime: Long = 0L

    private var _notificationDetainmentData: HashMap<String, Any>? = null

    private const val KV_CONFIG_NAME = "app_config"

    private val sp = KvStore.obtainSP(KV_CONFIG_NAME)

    /**
     * Each call obtains an editor, applies the block and commits it, so the several puts in init's
     * block cost one commit.
     */
    private inline fun editor(block: SharedPreferences.Editor.() -> Unit) {
        val editor = KvStore.obtainEditor(KV_CONFIG_NAME)
        editor.block()
        KvStore.doCommit(editor)
    }

    var gaid: String?
        get() = sp.getString(KEY_GAID, "")
        set(value) = editor {
            putString(KEY_GAID, value)
        }

    val curColdLaunchTime: Long
        get() = _curColdLaunchTime

    fun init(createTime: Long) {
        isColdLaunch = true
        _curColdLaunchTime = createTime

        // 0L means nothing was stored yet; otherwise a stored time from an earlier day is
        // replaced, while a second cold launch on the same date keeps the earlier time.
        if (todayFirstColdLaunchTime == 0L || !DateUtil.isSameDate(todayFirstColdLaunchTime, _curColdLaunchTime)) {
            todayFirstColdLaunchTime = _curColdLaunchTime
        }

        // Must be read before the editor below writes the key, or every launch would look like a
        // repeat; the install time is written only on that first launch.
        _isFirstLaunch = sp.contains(KEY_IS_FIRST_COLD_LAUNCH).not()
        editor {
            putBoolean(KEY_IS_FIRST_COLD_LAUNCH, false)
            if (_isFirstLaunch) {
                putLong(KEY_INSTALL_TIME, createTime)
            }
        }
    }

    var todayFirstColdLaunchTime: Long
        get() = sp.getLong(KEY_TODAY_FIRST_COLD_LAUNCH, 0L)
        set(value) = editor {
            putLong(KEY_TODAY_FIRST_COLD_LAUNCH, value)
        }

    val isFirstLaunch: Boolean
        get() = _isFirstLaunch

    /**
     * Returns 0L until init has run on a first launch.
     */
    val firstLaunchTime: Long
        get() = KvStore.obtainSP(KV_CONFIG_NAME).getLong(KEY_INSTALL_TIME, 0L)

    var isPutUsr: Boolean
        get() = sp.getBoolean(KEY_IS_PUT_USER, false)
        set(value) = editor {
            putBoolean(KEY_IS_PUT_USER, value)
        }.also {
            GlobalSwitch.fastUpdatePutUsrStyle()
        }

    var isSelectedLanguage: Boolean
        get() = sp.getBoolean(KEY_IS_SELECTED_LANGUAGE, false)
        set(value) = editor {
            putBoolean(KEY_IS_SELECTED_LANGUAGE, value)
        }

    var isIpLimitUser: Boolean
        get() = sp.getBoolean(KEY_PUT_USER_IN_CN, false)
        set(value) = editor {
            putBoolean(KEY_PUT_USER_IN_CN, value)
        }.also {
            GlobalSwitch.fastUpdatePutUsrStyle()
        }

    /**
     * Defaults to true when unset, unlike the other flags here.
     */
    var showPutUsrStyleSwitch: Boolean
        get() = sp.getBoolean(KEY_PUT_USER_SWITCH_SERVER, true)
        set(value) = editor {
            putBoolean(KEY_PUT_USER_SWITCH_SERVER, value)
        }.also {
            GlobalSwitch.fastUpdatePutUsrStyle()
        }

    var isPutLaunch: Boolean
        get() = _isPutLaunch
        set(value) {
            _isPutLaunch = value
        }

    val startType: String
        get() {
            // Reading has a side effect: the first read after init returns cold, and later reads
            // return hot until init runs again.
            val type = if (isColdLaunch) "cold" else "hot" // app的启动类型，①“cold”：冷启动；②“hot”：热启动
            isColdLaunch = false
            return type
        }

    var isRechargeExposed: Boolean
        get() = _isRechargeExposed
        set(value) {
            _isRechargeExposed = value
        }

    var notificationDetainmentData: HashMap<String, Any>?
        get() = _notificationDetainmentData
        set(value) {
            _notificationDetainmentData = value
        }

}
