/*
 * Persists ad-related timestamps as longs in a preference file obtained through the KvStore base.
 * Reads use a SharedPreferences instance cached at init. Each write obtains a fresh editor,
 * applies its change, then hands it to doCommit. The three properties map to fixed keys, and an
 * unset key reads as 0.
 */
package com.torbedor.readnovel.ads.util

import android.content.SharedPreferences
import com.torbedor.mmkvstore.KvStore

object AdSP : KvStore() {

    private const val SP_NAME = "sp_iap_ad"

    /**
     * Obtained once, when the object is first accessed.
     */
    private val sp: SharedPreferences = obtainSP(SP_NAME)

    fun getLong(key: String, defValue: Long = 0): Long {
        return sp.getLong(key, defValue)
    }

    fun putLong(key: String, value: Long) {
        editor {
            putLong(key, value)
        }
    }

    /**
     * Editor changes take effect only once committed, so doCommit must follow the block.
     */
    private fun editor(block: SharedPreferences.Editor.() -> Unit) {
        val editor = obtainEditor(SP_NAME)
        editor.block()
        doCommit(editor)
    }

    var lastLaunchTime: Long
        get() = getLong(KEY_LAST_LAUNCH_TIME)
        set(v) = putLong(KEY_LAST_LAUNCH_TIME, v)

    /**
     * 最后一次热启动展示开屏广告的时间
     */
    var lastHotSplashShowTime: Long
        get() = getLong(KEY_LAST_HOT_SPLASH_SHOW_TIME)
        set(v) = putLong(KEY_LAST_HOT_SPLASH_SHOW_TIME, v)

    /**
     * 最后一次展示首页弹窗广告的时间
     */
    var lastHomePopShowTime: Long
        get() = getLong(KEY_LAST_HOME_POP_SHOW_TIME)
        set(v) = putLong(KEY_LAST_HOME_POP_SHOW_TIME, v)


    /**
     * Renaming any key orphans values already stored under the old name.
     */
    private const val KEY_LAST_LAUNCH_TIME = "key_last_launch_time"
    private const val KEY_LAST_HOT_SPLASH_SHOW_TIME = "key_last_hot_splash_show_time"
    private const val KEY_LAST_HOME_POP_SHOW_TIME = "key_last_home_pop_show_time"

}
