/*
 * Keeps small per-day ad and sign-in state (task caches, flags, show counts, timestamps) in one
 * key-value file that empties itself when the calendar day changes. Each property getter and
 * setter, and the generic int accessors, takes the shared lock, runs checkToday, then reads from
 * sp or writes through editor. checkToday compares the stored clear timestamp with today and wipes
 * the whole file before the access goes on, so the first access on a new day sees only defaults.
 * Callers need no setup or call order; after a reset, values read back as empty strings, false or
 * zero.
 */
package com.torbedor.readnovel.ads.util

import android.content.SharedPreferences
import android.text.format.DateUtils
import com.torbedor.mmkvstore.KvStore

/**
 * 广告模块日级别缓存（跨天自动清理）
 * 包含：刷书挂件、签到、广告计数、退出挂件、阅读器强拉
 */
object AdDailySP : KvStore() {

    /**
     * Name of the single file behind every entry here; clear() empties all of it, so nothing that
     * must outlive the day can be stored under this name.
     */
    private const val SP_NAME = "sp_iap_ad_daily"
    /**
     * Holds the time of the last reset; it lives in the same file and is wiped by clear(), which
     * is why checkToday writes it again afterwards.
     */
    private const val KEY_CLEAR_TIME = "DailySP_clear_time"

    /**
     * One monitor shared by every accessor, so the day check, a possible wipe and the following
     * read or write run as one step against other threads using this object.
     */
    private val lock = Any()

    /**
     * Read handle used by all getters; writes go through editor instead.
     */
    private val sp = KvStore.obtainSP(SP_NAME)

    /**
     * Example: the stamp says yesterday 23:50, so the first access at 00:05 finds isToday false,
     * wipes everything and stamps 00:05; later accesses that day find isToday true and leave the
     * data alone.
     */
    private fun checkToday() {
        // When the key is missing, the default 0L is a moment in 1970, so isToday is false and the
        // very first access also resets the file and writes the first stamp.
        if (!DateUtils.isToday(sp.getLong(KEY_CLEAR_TIME, 0L))) {
            clear()
            // Must follow clear(); in the other order the fresh stamp would be wiped, and every
            // later access would reset the file again.
            editor { putLong(KEY_CLEAR_TIME, System.currentTimeMillis()) }
        }
    }

    /**
     * Empties the whole file through editor, including KEY_CLEAR_TIME.
     */
    private fun clear() {
        editor { clear() }
    }

    private inline fun editor(block: SharedPreferences.Editor.() -> Unit) {
        // apply runs the given edits on an editor for this file and then hands that same editor to
        // KvStore.doCommit, so each editor call is committed on its own.
        KvStore.obtainEditor(SP_NAME).apply(block).also { KvStore.doCommit(it) }
    }

    // =========================================================================
    // Key 常量
    // =========================================================================

    // 刷书挂件
    private const val KEY_BROWSE_DISCOVER_TASK_CACHE = "key_browse_discover_task_cache"
    /**
     * All keys share one file with KEY_CLEAR_TIME and with whatever strings callers pass to getInt
     * and putInt, so each key string must stay distinct.
     */
    private const val KEY_TODAY_BROWSE_DISCOVER_SECONDS = "key_today_browse_discover_seconds"
    private const val KEY_BROWSE_DISCOVER_TOAST_TRIGGERED = "key_browse_discover_toast_triggered"
    private const val KEY_BROWSE_DISCOVER_TASK_FETCHED_TODAY = "key_browse_discover_task_fetched_today"
    private const val KEY_BROWSE_DISCOVER_TASK_REPORTED = "key_browse_discover_task_reported"
    private const val KEY_NEW_BOOK_TASK_FLOAT_TRIGGERED = "key_new_book_task_float_triggered"

    // 签到
    private const val KEY_HAS_SIGNED_TODAY = "key_has_signed_today"
    private const val KEY_SIGN_IN_DIALOG_SHOWN_ON_HOME = "key_sign_in_dialog_shown_on_home"
    private const val KEY_SIGN_IN_DIALOG_SHOW_COUNT = "key_sign_in_dialog_show_count"

    // 广告计数
    private const val KEY_TODAY_COLD_SPLASH_COUNT = "key_today_cold_splash_count"
    private const val KEY_TODAY_HOT_SPLASH_COUNT = "key_today_hot_splash_count"
    private const val KEY_TODAY_HOME_POP_AD_SHOW_COUNT = "key_today_home_pop_ad_show_count"

    // 退出挂件（日级别）
    private const val KEY_NEW_BOOK_TASK_CACHE = "key_new_book_task_cache"
    private const val KEY_FREE_EXIT_TASK_CACHE = "key_free_exit_task_cache"
    private const val KEY_FREE_EXIT_TASK_FETCHED_TODAY = "key_free_exit_task_fetched_today"
    private const val KEY_NEW_BOOK_TASK_FETCHED_TODAY = "key_new_book_task_fetched_today"
    private const val KEY_LAST_READ_PROMOTED_BOOK_ID = "key_last_read_promoted_book_id"

    // 阅读器强拉挂件
    private const val KEY_TODAY_HAS_SEEN_READER_CASHIER = "key_today_has_seen_reader_cashier"
    private const val KEY_FREE_EXIT_AD_SHOW_COUNT = "key_free_exit_ad_show_count"

    // 挽留弹窗（日级别，每天清零）
    private const val KEY_DETAINMENT_SHOW_COUNT = "key_detainment_show_count"
    /**
     * Cleared daily like the rest, so on a new day it reads back 0L until set again, and any
     * elapsed-time check against it measures from 1970.
     */
    private const val KEY_FREE_EXIT_AD_LAST_SHOW_TIME = "key_free_exit_ad_last_show_time"

    // =========================================================================
    // 刷书挂件
    // =========================================================================

    var browseDiscoverTaskCache: String
        get() = synchronized(lock) { checkToday(); sp.getString(KEY_BROWSE_DISCOVER_TASK_CACHE, "") ?: "" }
        set(value) = synchronized(lock) { checkToday(); editor { putString(KEY_BROWSE_DISCOVER_TASK_CACHE, value) } }

    /**
     * Seconds accumulated for the day; it resets to 0 with everything else, so callers that add to
     * it start again from zero after midnight.
     */
    var todayBrowseDiscoverSeconds: Long
        get() = synchronized(lock) { checkToday(); sp.getLong(KEY_TODAY_BROWSE_DISCOVER_SECONDS, 0L) }
        set(value) = synchronized(lock) { checkToday(); editor { putLong(KEY_TODAY_BROWSE_DISCOVER_SECONDS, value) } }

    var browseDiscoverToastTriggered: Boolean
        get() = synchronized(lock) { checkToday(); sp.getBoolean(KEY_BROWSE_DISCOVER_TOAST_TRIGGERED, false) }
        set(value) = synchronized(lock) { checkToday(); editor { putBoolean(KEY_BROWSE_DISCOVER_TOAST_TRIGGERED, value) } }

    var browseDiscoverTaskFetchedToday: Boolean
        get() = synchronized(lock) { checkToday(); sp.getBoolean(KEY_BROWSE_DISCOVER_TASK_FETCHED_TODAY, false) }
        set(value) = synchronized(lock) { checkToday(); editor { putBoolean(KEY_BROWSE_DISCOVER_TASK_FETCHED_TODAY, value) } }

    var browseDiscoverTaskReported: Boolean
        get() = synchronized(lock) { checkToday(); sp.getBoolean(KEY_BROWSE_DISCOVER_TASK_REPORTED, false) }
        set(value) = synchronized(lock) { checkToday(); editor { putBoolean(KEY_BROWSE_DISCOVER_TASK_REPORTED, value) } }

    var newBookTaskFloatTriggered: Boolean
        get() = synchronized(lock) { checkToday(); sp.getBoolean(KEY_NEW_BOOK_TASK_FLOAT_TRIGGERED, false) }
        set(value) = synchronized(lock) { checkToday(); editor { putBoolean(KEY_NEW_BOOK_TASK_FLOAT_TRIGGERED, value) } }

    // =========================================================================
    // 签到
    // =========================================================================

    var hasSignedToday: Boolean
        get() = synchronized(lock) { checkToday(); sp.getBoolean(KEY_HAS_SIGNED_TODAY, false) }
        set(value) = synchronized(lock) { checkToday(); editor { putBoolean(KEY_HAS_SIGNED_TODAY, value) } }

    var signInDialogShownOnHomeToday: Boolean
        get() = synchronized(lock) { checkToday(); sp.getBoolean(KEY_SIGN_IN_DIALOG_SHOWN_ON_HOME, false) }
        set(value) = synchronized(lock) { checkToday(); editor { putBoolean(KEY_SIGN_IN_DIALOG_SHOWN_ON_HOME, value) } }

    /**
     * Stored as an Int and reset to 0 by the daily wipe, like every other entry here.
     */
    var signInDialogShowCount: Int
        get() = synchronized(lock) { checkToday(); sp.getInt(KEY_SIGN_IN_DIALOG_SHOW_COUNT, 0) }
        set(value) = synchronized(lock) { checkToday(); editor { putInt(KEY_SIGN_IN_DIALOG_SHOW_COUNT, value) } }  // 累计计数

    // =========================================================================
    // 广告计数
    // =========================================================================

    var todayColdSplashCount: Long
        get() = synchronized(lock) { checkToday(); sp.getLong(KEY_TODAY_COLD_SPLASH_COUNT, 0L) }
        set(value) = synchronized(lock) { checkToday(); editor { putLong(KEY_TODAY_COLD_SPLASH_COUNT, value) } }

    var todayHotSplashCount: Long
        get() = synchronized(lock) { checkToday(); sp.getLong(KEY_TODAY_HOT_SPLASH_COUNT, 0L) }
        set(value) = synchronized(lock) { checkToday(); editor { putLong(KEY_TODAY_HOT_SPLASH_COUNT, value) } }

    var todayHomePopAdShowCount: Long
        get() = synchronized(lock) { checkToday(); sp.getLong(KEY_TODAY_HOME_POP_AD_SHOW_COUNT, 0L) }
        set(value) = synchronized(lock) { checkToday(); editor { putLong(KEY_TODAY_HOME_POP_AD_SHOW_COUNT, value) } }

    // =========================================================================
    // 退出挂件（日级别）
    // =========================================================================

    var newBookTaskCache: String
        get() = synchronized(lock) { checkToday(); sp.getString(KEY_NEW_BOOK_TASK_CACHE, "") ?: "" }
        set(value) = synchronized(lock) { checkToday(); editor { putString(KEY_NEW_BOOK_TASK_CACHE, value) } }

    /**
     * Returns "" both when nothing is cached and after a reset; the ?: "" maps a null from
     * getString to the same empty value.
     */
    var freeExitTaskCache: String
        get() = synchronized(lock) { checkToday(); sp.getString(KEY_FREE_EXIT_TASK_CACHE, "") ?: "" }
        set(value) = synchronized(lock) { checkToday(); editor { putString(KEY_FREE_EXIT_TASK_CACHE, value) } }

    var freeExitTaskFetchedToday: Boolean
        get() = synchronized(lock) { checkToday(); sp.getBoolean(KEY_FREE_EXIT_TASK_FETCHED_TODAY, false) }
        set(value) = synchronized(lock) { checkToday(); editor { putBoolean(KEY_FREE_EXIT_TASK_FETCHED_TODAY, value) } }

    var newBookTaskFetchedToday: Boolean
        get() = synchronized(lock) { checkToday(); sp.getBoolean(KEY_NEW_BOOK_TASK_FETCHED_TODAY, false) }
        set(value) = synchronized(lock) { checkToday(); editor { putBoolean(KEY_NEW_BOOK_TASK_FETCHED_TODAY, value) } }

    /** 上次阅读的推荐书 ID */
    var lastReadPromotedBookId: String
        get() = synchronized(lock) { checkToday(); sp.getString(KEY_LAST_READ_PROMOTED_BOOK_ID, "") ?: "" }
        set(value) = synchronized(lock) { checkToday(); editor { putString(KEY_LAST_READ_PROMOTED_BOOK_ID, value) } }

    // =========================================================================
    // 阅读器强拉挂件（日级别）
    // =========================================================================

    var todayHasSeenReaderCashier: Boolean
        get() = synchronized(lock) { checkToday(); sp.getBoolean(KEY_TODAY_HAS_SEEN_READER_CASHIER, false) }
        set(value) = synchronized(lock) { checkToday(); editor { putBoolean(KEY_TODAY_HAS_SEEN_READER_CASHIER, value) } }

    // =========================================================================
    // 通用 int 存取（同样按天清理）
    // =========================================================================

    fun getInt(key: String, defaultValue: Int = 0): Int = synchronized(lock) { checkToday(); sp.getInt(key, defaultValue) }

    /**
     * Generic accessors into the same daily file; a caller-chosen key that equals one of the
     * constants above reads and writes that property's entry.
     */
    fun putInt(key: String, value: Int) = synchronized(lock) { checkToday(); editor { putInt(key, value) } }

    // =========================================================================
    // 挽留弹窗（日级别，每天清零）
    // =========================================================================

    /** 拇指金币弹窗今日已展示次数（存于 sp_iap_ad_daily） */
    var detainmentShowCount: Int
        get() = synchronized(lock) { checkToday(); sp.getInt(KEY_DETAINMENT_SHOW_COUNT, 0) }
        set(value) = synchronized(lock) { checkToday(); editor { putInt(KEY_DETAINMENT_SHOW_COUNT, value) } }  // 累加计数

    /** 拇指金币弹窗上次展示时间戳（ms） */
    var freeExitAdLastShowTime: Long
        get() = synchronized(lock) { checkToday(); sp.getLong(KEY_FREE_EXIT_AD_LAST_SHOW_TIME, 0L) }
        set(value) = synchronized(lock) { checkToday(); editor { putLong(KEY_FREE_EXIT_AD_LAST_SHOW_TIME, value) } }

    /**
     * Its key constant sits with the reader cashier keys, but the value resets daily in the same
     * way and reads 0 until it is set.
     */
    var freeExitAdShowCount: Int
        get() = synchronized(lock) { checkToday(); sp.getInt(KEY_FREE_EXIT_AD_SHOW_COUNT, 0) }
        set(value) = synchronized(lock) { checkToday(); editor { putInt(KEY_FREE_EXIT_AD_SHOW_COUNT, value) } }
}
