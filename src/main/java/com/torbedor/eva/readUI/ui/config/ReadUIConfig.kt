/*
 * Persists reading-page UI state in the "reader_ui_config" key-value store inherited from KvStore:
 * ad and popup show times and counts, guide-bubble and entry flags, font and page-turn flags,
 * daily reading duration, and sets of book ids. Each property reads the store on every access
 * through obtainSP and writes at once through obtainEditor(...).doCommit(), so this object caches
 * no value in memory. Many keys end with account().name, which gives each account its own value,
 * while the others are shared by all accounts on the device. The book-id sets are stored as
 * comma-joined strings and parsed again on each read.
 */
package com.torbedor.eva.readUI.ui.config

import android.content.SharedPreferences
import android.text.format.DateUtils
import com.torbedor.component.reader.browser.control.ConfigManager
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.mmkvstore.KvStore
import com.torbedor.readnovel.common.account.account

/**
 * 阅读UI配置存储
 *
 * 职责：
 * - 阅读页广告显示次数和时间
 * - 有声书入口/引导气泡的展示/关闭态
 */
object ReadUIConfig : KvStore() {

    // ================== 阅读页广告 ==================
    internal var adShowTime: Long
        get() = obtainSP(KV_CONFIG_NAME).getLong("$KEY_AD_SHOW_TIME${account().name}", 0L)
        set(value) {
            // The key is the prefix joined directly to account().name with no separator, so each
            // account has its own time; before any write the getter returns 0.
            obtainEditor(KV_CONFIG_NAME).putLong(
                "$KEY_AD_SHOW_TIME${account().name}",
                value
            ).doCommit()
        }

    /**
     * Paired with adShowTime but stored separately; nothing in this object resets the count when
     * the day or time changes, it only stores what callers assign.
     */
    internal var adShowCount: Int
        get() = obtainSP(KV_CONFIG_NAME).getInt("$KEY_AD_SHOW_COUNT${account().name}", 0)
        set(value) {
            // Written under the same per-account key the getter reads, so an account switch
            // between a read and a write leaves the other account's count untouched.
            obtainEditor(KV_CONFIG_NAME).putInt(
                "$KEY_AD_SHOW_COUNT${account().name}",
                value
            ).doCommit()
        }

    // ================== 广告弹窗 ==================
    internal var adPopShowTime: Long
        get() = obtainSP(KV_CONFIG_NAME).getLong("$KEY_AD_POP_SHOW_TIME${account().name}", 0L)
        set(value) {
            // Per-account popup time, kept apart from adShowTime so the popup and the in-page ad
            // each have their own time.
            obtainEditor(KV_CONFIG_NAME).putLong(
                "$KEY_AD_POP_SHOW_TIME${account().name}",
                value
            ).doCommit()
        }

    /**
     * Returns 0 for an account that has never stored a popup count.
     */
    internal var adPopShowCount: Int
        get() = obtainSP(KV_CONFIG_NAME).getInt("$KEY_AD_POP_SHOW_COUNT${account().name}", 0)
        set(value) {
            // Same prefix-plus-account key as the getter; changing either one alone would leave
            // the stored count unreachable.
            obtainEditor(KV_CONFIG_NAME).putInt(
                "$KEY_AD_POP_SHOW_COUNT${account().name}",
                value
            ).doCommit()
        }

    // 亮度跟随系统
    internal var brightNessWithSystem: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(KEY_BRIGHT_NESS_WITH_SYSTEM, true)
        set(value) {
            // Key without account suffix and default true, so every account shares one brightness
            // choice, and it follows the system until something stores false.
            obtainEditor(KV_CONFIG_NAME).putBoolean(KEY_BRIGHT_NESS_WITH_SYSTEM, value).doCommit()
        }

    // 阅读器 Activity 浮层关闭时间
    internal var readerActivityFloatCloseTime: Long
        get() = obtainSP(KV_CONFIG_NAME).getLong(
            "$KEY_READER_ACTIVITY_FLOAT_CLOSE_TIME${account().name}",
            0L
        )
        set(value) {
            // Stores a wall-clock millisecond time that isReaderActivityFloatClosedToday checks
            // against today's date.
            obtainEditor(KV_CONFIG_NAME).putLong(
                "$KEY_READER_ACTIVITY_FLOAT_CLOSE_TIME${account().name}",
                value
            ).doCommit()
        }

    // ================== 留存礼包激励视频广告 ==================
    internal var welfareRetentionShowTime: Long
        // 记录广告展示时间
        get() = obtainSP(KV_CONFIG_NAME).getLong(
            "$KEY_WELFARE_RETENTION_SHOW_TIME${account().name}",
            0L
        )
        set(value) {
            // Per-account time of the retention reward ad, read back under the same
            // account-suffixed key.
            obtainEditor(KV_CONFIG_NAME).putLong(
                "$KEY_WELFARE_RETENTION_SHOW_TIME${account().name}",
                value
            ).doCommit()
        }

    /**
     * Starts at 0 for each account; as with the other counts, any daily reset is left to the
     * caller.
     */
    internal var welfareRetentionShowCount: Int
        get() = obtainSP(KV_CONFIG_NAME).getInt(
            "$KEY_WELFARE_RETENTION_SHOW_COUNT${account().name}",
            0
        )
        set(value) {
            // Writes the count under the current account only.
            obtainEditor(KV_CONFIG_NAME).putInt(
                "$KEY_WELFARE_RETENTION_SHOW_COUNT${account().name}",
                value
            ).doCommit()
        }

    /**
     * The `it > 0` check keeps the unset default 0 from counting as closed, and DateUtils.isToday
     * compares in the device's local time zone. For example, a close at 23:50 reads true until
     * local midnight and false after it.
     */
    internal val isReaderActivityFloatClosedToday: Boolean
        get() = readerActivityFloatCloseTime.let {
            // Both parts are needed: 0 is an epoch time that is never today, but the explicit
            // guard makes the unset case clear.
            it > 0 && DateUtils.isToday(it)
        }

    /**
     * Stamps the current time for the current account only, so the float stays hidden for that
     * account until the local date changes.
     */
    internal fun closeReaderActivityFloatToday() {
        readerActivityFloatCloseTime = System.currentTimeMillis()
    }

    /** The status bar icon state of the reading page: light icons on the night theme's dark page. */
    fun getBarIconState(): Int = if (ConfigManager.getReadTheme().isNightMode) BookBrowserActivity.BAR_ICON_BACK_LIGHT
        else BookBrowserActivity.BAR_ICON_BACK_DARK

    // 加书架
    internal var bookDetailShelfAddedFromUser: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(
            "$KEY_BOOK_DETAIL_SHELF_ADDED_FROM_USER${account().name}",
            false
        )
        set(value) {
            // Per-account flag; it defaults to false, so a new account starts as not added by the
            // user.
            obtainEditor(KV_CONFIG_NAME).putBoolean(
                "$KEY_BOOK_DETAIL_SHELF_ADDED_FROM_USER${account().name}",
                value
            ).doCommit()
        }

    /**
     * Global key shared by all accounts, unlike the neighbouring shelf values, which carry the
     * account suffix.
     */
    internal var bookDetailSwipeShow: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(KEY_BOOK_DETAIL_SWIPE_SHOW, false)
        set(value) {
            obtainEditor(KV_CONFIG_NAME).putBoolean(KEY_BOOK_DETAIL_SWIPE_SHOW, value).doCommit()
        }

    /**
     * Int value per account, default 0; nothing here bounds it or resets it.
     */
    internal var bookDetailShelfShow: Int
        get() = obtainSP(KV_CONFIG_NAME).getInt("$KEY_BOOK_DETAIL_SHELF_SHOW${account().name}", 0)
        set(value) {
            obtainEditor(KV_CONFIG_NAME).putInt(
                "$KEY_BOOK_DETAIL_SHELF_SHOW${account().name}",
                value
            ).doCommit()
        }

    /**
     * Global millisecond value, default 0 when nothing is stored.
     */
    internal var adFreeCountdownMs: Long
        get() = obtainSP(KV_CONFIG_NAME).getLong(KEY_AD_FREE_COUNTDOWN_MS, 0L)
        set(value) {
            obtainEditor(KV_CONFIG_NAME).putLong(KEY_AD_FREE_COUNTDOWN_MS, value).doCommit()
        }

    /**
     * Defaults to -1 rather than 0, so a caller can tell that no value was saved apart from a
     * saved 0.
     */
    internal var adFreeSavedElapsedMs: Long
        get() = obtainSP(KV_CONFIG_NAME).getLong(KEY_AD_FREE_SAVED_ELAPSED_MS, -1L)
        set(value) {
            obtainEditor(KV_CONFIG_NAME).putLong(KEY_AD_FREE_SAVED_ELAPSED_MS, value).doCommit()
        }

    /**
     * Global flag read together with turnBookEffectModeModifiedFlagInitialized; both default to
     * false, so before either is written nothing is recorded as user-chosen.
     */
    internal var turnBookEffectModeModifiedByUser: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(KEY_TURN_BOOK_EFFECT_MODE_MODIFIED_BY_USER, false)
        set(value) {
            obtainEditor(KV_CONFIG_NAME).putBoolean(
                KEY_TURN_BOOK_EFFECT_MODE_MODIFIED_BY_USER,
                value
            ).doCommit()
        }

    /**
     * Separate from the value flag, so "not yet initialized" can be told apart from "initialized
     * as false".
     */
    internal var turnBookEffectModeModifiedFlagInitialized: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(KEY_TURN_BOOK_EFFECT_MODE_MODIFIED_FLAG_INITIALIZED, false)
        set(value) {
            obtainEditor(KV_CONFIG_NAME).putBoolean(
                KEY_TURN_BOOK_EFFECT_MODE_MODIFIED_FLAG_INITIALIZED,
                value
            ).doCommit()
        }

    // 字体用户选择标记：登录态统一 key
    internal var fontFamilyModifiedByUser: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(KEY_FONT_FAMILY_MODIFIED_BY_USER, false)
        set(value) {
            // Not account-suffixed, as the comment above says, so a choice made under one login
            // state applies under every other.
            obtainEditor(KV_CONFIG_NAME).putBoolean(KEY_FONT_FAMILY_MODIFIED_BY_USER, value)
                .doCommit()
        }

    /**
     * Paired with fontFamilyModifiedByUser in the same way as the page-turn flags: false until
     * something sets it.
     */
    internal var fontFamilyModifiedFlagInitialized: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(KEY_FONT_FAMILY_MODIFIED_FLAG_INITIALIZED, false)
        set(value) {
            obtainEditor(KV_CONFIG_NAME).putBoolean(
                KEY_FONT_FAMILY_MODIFIED_FLAG_INITIALIZED,
                value
            ).doCommit()
        }

    // 读页每日有效阅读时长统计
    internal var dailyReadDurationMs: Long
        get() = obtainSP(KV_CONFIG_NAME).getLong("$KEY_DAILY_READ_DURATION_MS${account().name}", 0L)
        set(value) {
            // Per-account running total in milliseconds; resetting it when dailyReadDurationDate
            // changes is up to the caller, since this setter only stores.
            obtainEditor(KV_CONFIG_NAME).putLong(
                "$KEY_DAILY_READ_DURATION_MS${account().name}",
                value
            ).doCommit()
        }

    /**
     * Long date marker per account, default 0; nothing in this object reads it against the clock.
     */
    internal var dailyReadDurationDate: Long
        get() = obtainSP(KV_CONFIG_NAME).getLong(
            "$KEY_DAILY_READ_DURATION_DATE${account().name}",
            0L
        )
        set(value) {
            obtainEditor(KV_CONFIG_NAME).putLong(
                "$KEY_DAILY_READ_DURATION_DATE${account().name}",
                value
            ).doCommit()
        }

    // 字体自动默认标记：登录态统一 key
    internal var fontFamilyAutoDefaultApplied: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(KEY_FONT_FAMILY_AUTO_DEFAULT_APPLIED, false)
        set(value) {
            // Global flag with no account suffix, default false.
            obtainEditor(KV_CONFIG_NAME).putBoolean(KEY_FONT_FAMILY_AUTO_DEFAULT_APPLIED, value)
                .doCommit()
        }

    // 短文入口/引导气泡展示/关闭态，主动点击出的弹窗不受影响
    internal var ttsMenuClicked: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean("$KEY_TTS_MENU_CLICKED${account().name}", false)
        set(value) {
            // Per-account flag keyed by the current account name.
            obtainEditor(KV_CONFIG_NAME).putBoolean("$KEY_TTS_MENU_CLICKED${account().name}", value)
                .doCommit()
        }

    /**
     * Per-account dismissal flag for the short-book bubble, separate from the long-book and
     * general ones.
     */
    internal var shortBookTtsGuideBubbleDismissed: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(
            "$KEY_SHORT_TTS_GUIDE_BUBBLE_DISMISSED${account().name}",
            false
        )
        set(value) {
            // Writes under the current account, so dismissing under one account does not hide the
            // bubble for another.
            obtainEditor(KV_CONFIG_NAME).putBoolean(
                "$KEY_SHORT_TTS_GUIDE_BUBBLE_DISMISSED${account().name}",
                value
            ).doCommit()
        }

    // 长文入口/引导气泡展示/关闭态，主动点击出的弹窗不受影响
    internal var ttsPlayerOpened: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean("$KEY_TTS_PLAYER_OPENED${account().name}", false)
        set(value) {
            // Per-account flag, default false.
            obtainEditor(KV_CONFIG_NAME).putBoolean("$KEY_TTS_PLAYER_OPENED${account().name}", value)
                .doCommit()
        }

    /**
     * Dismissal flag for long books, kept apart from shortBookTtsGuideBubbleDismissed so the two
     * bubbles are dismissed on their own.
     */
    internal var longBookTtsGuideBubbleDismissed: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(
            "$KEY_LONG_TTS_GUIDE_BUBBLE_DISMISSED${account().name}",
            false
        )
        set(value) {
            // Same account-suffixed key as the getter.
            obtainEditor(KV_CONFIG_NAME).putBoolean(
                "$KEY_LONG_TTS_GUIDE_BUBBLE_DISMISSED${account().name}",
                value
            ).doCommit()
        }

    // 通用听书引导气泡关闭态，主动点击出的弹窗不受影响
    internal var ttsUserSupported: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean("$KEY_TTS_USER_SUPPORTED${account().name}", false)
        set(value) {
            // Per-account flag; it defaults to false until set.
            obtainEditor(KV_CONFIG_NAME).putBoolean("$KEY_TTS_USER_SUPPORTED${account().name}", value)
                .doCommit()
        }

    /**
     * General bubble dismissal, independent of the short and long book flags.
     */
    internal var ttsGuideBubbleDismissed: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(
            "$KEY_TTS_GUIDE_BUBBLE_DISMISSED${account().name}",
            false
        )
        set(value) {
            // Stored per account.
            obtainEditor(KV_CONFIG_NAME).putBoolean(
                "$KEY_TTS_GUIDE_BUBBLE_DISMISSED${account().name}",
                value
            ).doCommit()
        }

    // ================== 听书激励弹窗 ==================
    internal val isTtsRewardsNoticeShownToday: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getLong(KEY_TTS_REWARDS_NOTICE_SHOW_TIME, 0L).let {
            // The key has no account suffix, so one showing counts as today's for all accounts; 0
            // means never shown, and the isToday check makes it false again after local midnight.
            it > 0 && DateUtils.isToday(it)
        }

    // 记录激励弹窗展示时间
    internal fun markTtsRewardsNoticeShownToday() {
        // Stores the current time rather than a date, and the getter above turns it back into a
        // "today" check.
        obtainEditor(KV_CONFIG_NAME).putLong(KEY_TTS_REWARDS_NOTICE_SHOW_TIME, System.currentTimeMillis())
            .doCommit()
    }


    /**
     * A fresh set is parsed on every access, so changing the returned set does not change what is
     * stored; markTtsTrialEndedBook is the path that persists an addition.
     */
    internal val allTtsTrialEndedBookIds: Set<Int>
        get() = readBookIdSet(KEY_TTS_TRIAL_ENDED_BOOK_IDS)

    /**
     * The bookId > 0 check short-circuits, so non-positive ids return false without reading the
     * store.
     */
    internal fun hasTtsTrialEndedBook(bookId: Int): Boolean {
        return bookId > 0 && (allTtsTrialEndedBookIds.contains(bookId))
    }

    /**
     * Returns true only when the id was newly added. For a non-positive id, or an id already
     * stored, it returns false and writes nothing.
     */
    internal fun markTtsTrialEndedBook(bookId: Int): Boolean {
        if (bookId <= 0) return false
        // Read-modify-write: the current account's whole list is parsed, extended, and written
        // back as one string.
        val bookIds = readBookIdSet(KEY_TTS_TRIAL_ENDED_BOOK_IDS)
        // MutableSet.add returns false for a duplicate, which skips the write.
        val isAdded = bookIds.add(bookId)
        if (isAdded) {
            // The write key adds account().name in the same way readBookIdSet does, so reads and
            // writes meet at one per-account key.
            obtainEditor(KV_CONFIG_NAME)
                .putString(
                    "$KEY_TTS_TRIAL_ENDED_BOOK_IDS${account().name}",
                    bookIds.joinToString(",")
                )
                .doCommit()
        }
        // The set from toMutableSet keeps insertion order, so the stored string grows in the order
        // ids are added, for example "12,7" then "12,7,30".
        return isAdded
    }

    /**
     * Appends the account name to key itself, so callers pass the bare prefix. Parsing an empty or
     * missing value gives [""], which toIntOrNull drops, so the result is an empty set.
     * Non-numeric and non-positive parts are also dropped, for example "12,abc,-3,12" gives {12}.
     */
    private fun readBookIdSet(key: String): MutableSet<Int> {
        return obtainSP(KV_CONFIG_NAME).getString("$key${account().name}", "")
            .orEmpty()
            .split(",")
            .mapNotNull { it.toIntOrNull()?.takeIf { id -> id > 0 } }
            .toMutableSet()
    }

    // 短文/长文无权限弹窗首次进入态处理完成的书
    internal fun hasTtsRewardsNoticeFirstEntryHandledBook(bookId: Int): Boolean {
        // These notice sets are read without an account suffix, so they are shared by all
        // accounts, unlike the trial-ended set.
        return bookId > 0 && readTtsRewardsNoticeBookIdSet(KEY_TTS_REWARDS_NOTICE_FIRST_ENTRY_HANDLED_BOOK_IDS).contains(bookId)
    }

    // 已经听过的书，用来区分首次进入/继续收听的激励弹窗文案
    internal fun hasTtsRewardsNoticeListenedBook(bookId: Int): Boolean {
        // Shares the global parsing of readTtsRewardsNoticeBookIdSet; non-positive ids return
        // false before any read.
        return bookId > 0 && (readTtsRewardsNoticeBookIdSet(KEY_TTS_REWARDS_NOTICE_LISTENED_BOOK_IDS).contains(bookId))
    }

    // 记录已经处理过首次无权限进入的书
    internal fun markTtsRewardsNoticeFirstEntryHandledBook(bookId: Int) {
        // Silently ignores non-positive and already recorded ids through
        // addTtsRewardsNoticeBookId.
        addTtsRewardsNoticeBookId(KEY_TTS_REWARDS_NOTICE_FIRST_ENTRY_HANDLED_BOOK_IDS, bookId)
    }

    // 记录已经播放过的书，下一次同书展示为继续收听文案
    internal fun markTtsRewardsNoticeListenedBook(bookId: Int) {
        // Uses a key separate from the first-entry set, so a book can be in either set, in both,
        // or in neither.
        addTtsRewardsNoticeBookId(KEY_TTS_REWARDS_NOTICE_LISTENED_BOOK_IDS, bookId)
    }

    /**
     * Public rather than internal, global, default false.
     */
    var isShortAutoUnlockChapterEnabled: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(KEY_SHORT_AUTO_UNLOCK_CHAPTER, false)
        set(value) {
            obtainEditor(KV_CONFIG_NAME).putBoolean(KEY_SHORT_AUTO_UNLOCK_CHAPTER, value).doCommit()
        }

    /**
     * Defaults to true, unlike the other switches here, so it reads enabled until false is stored.
     */
    var isShortAutoUnlockChapterUIEnabled: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(KEY_SHORT_AUTO_UNLOCK_UI_CHAPTER, true)
        set(value) {
            obtainEditor(KV_CONFIG_NAME).putBoolean(
                KEY_SHORT_AUTO_UNLOCK_UI_CHAPTER,
                value
            ).doCommit()
        }

    /**
     * Global switch, default false.
     */
    var isShortBonusUnlockEnabled: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(KEY_SHORT_BONUS_UNLOCK_SWITCH, false)
        set(value) {
            obtainEditor(KV_CONFIG_NAME).putBoolean(KEY_SHORT_BONUS_UNLOCK_SWITCH, value).doCommit()
        }

    /**
     * Global flag, not per account, default false.
     */
    internal var shortBookFoldBtnClicked: Boolean
        get() = obtainSP(KV_CONFIG_NAME).getBoolean(KEY_SHORT_FOLD_CLICKED, false)
        set(value) {
            obtainEditor(KV_CONFIG_NAME).putBoolean(KEY_SHORT_FOLD_CLICKED, value).doCommit()
        }

    /**
     * Like markTtsTrialEndedBook, it ignores non-positive ids and writes only when the id is new,
     * but it returns nothing and uses the key exactly as passed, with no account suffix.
     */
    private fun addTtsRewardsNoticeBookId(key: String, bookId: Int) {
        if (bookId <= 0) return
        val bookIds = readTtsRewardsNoticeBookIdSet(key)
        val isAdded = bookIds.add(bookId)
        // Rewrites the full comma-joined list, since the store holds it as one string value.
        if (isAdded) {
            obtainEditor(KV_CONFIG_NAME)
                .putString(
                    key,
                    bookIds.joinToString(",")
                )
                .doCommit()
        }
    }

    /**
     * Same parsing as readBookIdSet but without appending account().name; the two helpers must not
     * be swapped, or reads would miss the keys the writers use.
     */
    private fun readTtsRewardsNoticeBookIdSet(key: String): MutableSet<Int> {
        return obtainSP(KV_CONFIG_NAME).getString(key, "")
            .orEmpty()
            .split(",")
            .mapNotNull { it.toIntOrNull()?.takeIf { id -> id > 0 } }
            .toMutableSet()
    }

    /**
     * Name of the store every property here reads and writes; changing it leaves the values
     * already stored out of reach.
     */
    private const val KV_CONFIG_NAME = "reader_ui_config"

    /**
     * Per-account keys are this prefix with account().name appended directly, so renaming a prefix
     * also orphans every account's stored value.
     */
    private const val KEY_AD_SHOW_TIME = "key_ad_show_time"
    private const val KEY_AD_SHOW_COUNT = "key_ad_show_count"
    private const val KEY_AD_POP_SHOW_TIME = "key_ad_pop_show_time"
    private const val KEY_AD_POP_SHOW_COUNT = "key_ad_pop_show_count"
    private const val KEY_TTS_TRIAL_ENDED_BOOK_IDS =
        "key_tts_trial_ended_book_ids"

    private const val KEY_TTS_GUIDE_BUBBLE_DISMISSED =
        "key_tts_guide_bubble_dismissed"
    private const val KEY_TTS_USER_SUPPORTED = "key_tts_user_supported"
    private const val KEY_TTS_REWARDS_NOTICE_SHOW_TIME = "key_tts_rewards_notice_show_time"
    private const val KEY_TTS_PLAYER_OPENED = "key_tts_player_opened"
    private const val KEY_LONG_TTS_GUIDE_BUBBLE_DISMISSED =
        "key_long_tts_guide_bubble_dismissed"
    private const val KEY_SHORT_TTS_GUIDE_BUBBLE_DISMISSED =
        "key_short_tts_guide_bubble_dismissed"
    private const val KEY_TTS_MENU_CLICKED = "key_tts_menu_clicked"
    private const val KEY_DAILY_READ_DURATION_MS =
        "key_daily_read_duration_ms"
    private const val KEY_DAILY_READ_DURATION_DATE =
        "key_daily_read_duration_date"

    private const val KEY_FONT_FAMILY_AUTO_DEFAULT_APPLIED =
        "key_font_family_auto_default_applied"

    private const val KEY_FONT_FAMILY_MODIFIED_BY_USER =
        "key_font_family_modified_by_user"
    private const val KEY_FONT_FAMILY_MODIFIED_FLAG_INITIALIZED =
        "key_font_family_modified_flag_initialized"
    /**
     * Uses a different naming style from the other keys; any rename would reset this stored
     * setting to its default true.
     */
    private const val KEY_BRIGHT_NESS_WITH_SYSTEM = "brightNessWithSystem"
    private const val KEY_READER_ACTIVITY_FLOAT_CLOSE_TIME =
        "key_reader_activity_float_close_time"
    private const val KEY_BOOK_DETAIL_SWIPE_SHOW = "key_book_detail_swipe_show"
    private const val KEY_BOOK_DETAIL_SHELF_SHOW = "key_book_detail_shelf_show"
    private const val KEY_BOOK_DETAIL_SHELF_ADDED_FROM_USER =
        "key_book_detail_shelf_added_from_user"
    private const val KEY_WELFARE_RETENTION_SHOW_TIME = "key_welfare_retention_show_time"
    private const val KEY_WELFARE_RETENTION_SHOW_COUNT = "key_welfare_retention_show_count"

    /**
     * Global key, read and written without an account suffix.
     */
    private const val KEY_AD_FREE_COUNTDOWN_MS = "key_ad_free_countdown_ms"
    private const val KEY_AD_FREE_SAVED_ELAPSED_MS = "key_ad_free_saved_elapsed_ms"
    private const val KEY_TURN_BOOK_EFFECT_MODE_MODIFIED_BY_USER = "key_turn_book_effect_mode_modified_by_user"

    private const val KEY_TURN_BOOK_EFFECT_MODE_MODIFIED_FLAG_INITIALIZED = "key_turn_book_effect_mode_modified_flag_initialized"

    /**
     * Global key holding a comma-joined id list shared by all accounts.
     */
    private const val KEY_TTS_REWARDS_NOTICE_FIRST_ENTRY_HANDLED_BOOK_IDS =
        "key_tts_rewards_notice_first_entry_handled_book_ids"
    private const val KEY_TTS_REWARDS_NOTICE_LISTENED_BOOK_IDS =
        "key_tts_rewards_notice_listened_book_ids"
    /**
     * The chapter switch and the UI switch use separate keys with different defaults, false and
     * true.
     */
    private const val KEY_SHORT_AUTO_UNLOCK_CHAPTER = "key_short_auto_unlock_chapter"
    private const val KEY_SHORT_AUTO_UNLOCK_UI_CHAPTER = "key_short_auto_unlock_ui_chapter"
    private const val KEY_SHORT_BONUS_UNLOCK_SWITCH = "key_short_bonus_unlock_switch"

    /**
     * Global key for shortBookFoldBtnClicked.
     */
    private const val KEY_SHORT_FOLD_CLICKED = "key_short_fold_clicked"
}
