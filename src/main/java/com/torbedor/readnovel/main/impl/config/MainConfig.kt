/*
 * Keeps app settings, ad-related state and A/B test groups in one key-value store named by
 * KV_CONFIG_NAME. Every getter reads through sp, and every setter writes through edit, which opens
 * an editor for the same store name. Three show counters reset themselves once per calendar day: a
 * private check runs before each read and each write of the count. The bookshelf-style group is
 * worked out from a debug override, which is always empty in publish builds, and the stored server
 * group. Setting isNetworkAllowed also pushes the new value to SinglePrivacyProvider.
 */
package com.torbedor.readnovel.main.impl.config

import android.content.SharedPreferences
import android.text.format.DateUtils
import com.torbedor.mmkvstore.KvStore
import com.torbedor.readnovel.main.impl.SinglePrivacyProvider
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.fastUpdateValue

/**
 * 配置中心
 */
@Suppress("MaxLineLength")
object MainConfig : KvStore() {

    /**
     * KV_CONFIG_NAME is declared further down, but it is a const val and is inlined at compile
     * time, so it already holds its value when this initializer runs.
     */
    private val sp = KvStore.obtainSP(KV_CONFIG_NAME)

    //region About Ad Related Config
    private const val KEY_NETWORK_ALLOWED = "key_network_allowed"
    /**
     * Defaults to true if the key was never written. The setter writes the flag first, then passes
     * the same value to the object returned by SinglePrivacyProvider.isNetworkAllowed() through
     * fastUpdateValue.
     */
    var isNetworkAllowed: Boolean
        get() = sp.getBoolean(KEY_NETWORK_ALLOWED, true)
        set(value) = edit {
            it.putBoolean(KEY_NETWORK_ALLOWED, value)
        }.let {
            SinglePrivacyProvider.isNetworkAllowed().fastUpdateValue(value)
        }

    /**
     * Reads fall back to an empty string when the key is absent.
     */
    private const val KEY_SPLASH_CONFIG = "key_splash_config"
    // 上次展示开屏广告
    var splashConfig: String?
        get() = sp.getString(KEY_SPLASH_CONFIG, "")
        set(value) = edit {
            it.putString(KEY_SPLASH_CONFIG, value)
        }

    /**
     * The lottery startup splash uses three separate keys: pending, route path and consumed.
     * Nothing in this object links or resets them together, so callers must keep them consistent.
     */
    private const val KEY_LOTTERY_STARTUP_SPLASH_PENDING = "key_lottery_startup_splash_pending"
    var lotteryStartupSplashPending: Boolean
        get() = sp.getBoolean(KEY_LOTTERY_STARTUP_SPLASH_PENDING, false)
        set(value) = edit {
            it.putBoolean(KEY_LOTTERY_STARTUP_SPLASH_PENDING, value)
        }

    private const val KEY_LOTTERY_STARTUP_SPLASH_ROUTE_PATH =
        "key_lottery_startup_splash_route_path"
    var lotteryStartupSplashRoutePath: String?
        get() = sp.getString(KEY_LOTTERY_STARTUP_SPLASH_ROUTE_PATH, "")
        set(value) = edit {
            it.putString(KEY_LOTTERY_STARTUP_SPLASH_ROUTE_PATH, value)
        }

    private const val KEY_LOTTERY_STARTUP_SPLASH_CONSUMED = "key_lottery_startup_splash_consumed"
    var lotteryStartupSplashConsumed: Boolean
        get() = sp.getBoolean(KEY_LOTTERY_STARTUP_SPLASH_CONSUMED, false)
        set(value) = edit {
            it.putBoolean(KEY_LOTTERY_STARTUP_SPLASH_CONSUMED, value)
        }

    //阅读器翻页模式ABTest group
    const val ABTEST_KEY_READER_BOOK_SWIPE_MODE = "bookswipe_mode"
    /**
     * This has the same string value as ABTEST_GROUP_EXP_VALUE.
     */
    const val ABTEST_GROUP_READER_BOOK_SWIPE_MODE_EXP_1 = "group_exp"
    private const val KEY_READER_BOOK_SWIPE_MODE_ABTEST = "KEY_READER_BOOK_SWIPE_MODE_ABTEST"
    /**
     * Defaults to false.
     */
    var readerBookSwipeModeABTest: Boolean
        get() = sp.getBoolean(KEY_READER_BOOK_SWIPE_MODE_ABTEST, false)
        set(value) = edit { it.putBoolean(KEY_READER_BOOK_SWIPE_MODE_ABTEST, value) }

    const val ABTEST_KEY_SHORT_FEE_VIEW_COVER = "charge_page_high"
    const val ABTEST_GROUP_SHORT_FEE_VIEW_COVER_EXPERIMENTAL = "exp"
    private const val KEY_FEE_VIEW_SHORT_COVER_ABTEST = "KEY_FEE_VIEW_SHORT_COVER_ABTEST"
    var feeViewShortCoverABTest: Boolean
        get() = sp.getBoolean(KEY_FEE_VIEW_SHORT_COVER_ABTEST, false)
        set(value) = edit { it.putBoolean(KEY_FEE_VIEW_SHORT_COVER_ABTEST, value) }

    const val ABTEST_KEY_BOOKSHELF_STYLE = "bookshelf_style"

    // 服务端实验组值 group_exp 归一为该值
    const val ABTEST_GROUP_BOOKSHELF_STYLE_EXP_1 = "exp1"

    private const val KEY_BOOKSHELF_STYLE_ABTEST_GROUP = "key_bookshelf_style_abtest_group"
    private const val KEY_BOOKSHELF_STYLE_ABTEST_SERVER_GROUP = "key_bookshelf_style_abtest_server_group"
    private const val KEY_BOOKSHELF_STYLE_ABTEST_DEBUG_OVERRIDE_GROUP =
        "key_bookshelf_style_abtest_debug_override_group"
    /**
     * The setter trims the value before storing it. The getter turns a null result into an empty
     * string.
     */
    var bookshelfStyleABTestServerGroup: String
        get() = sp.getString(KEY_BOOKSHELF_STYLE_ABTEST_SERVER_GROUP, "") ?: ""
        set(value) = edit {
            it.putString(KEY_BOOKSHELF_STYLE_ABTEST_SERVER_GROUP, value.normalizeGroup())
        }
    /**
     * getBookshelfStyleEffectiveGroup does not read this value. It is only stored, after the same
     * trim.
     */
    var bookshelfStyleABTestGroup: String
        get() = sp.getString(KEY_BOOKSHELF_STYLE_ABTEST_GROUP, "") ?: ""
        set(value) = edit {
            it.putString(KEY_BOOKSHELF_STYLE_ABTEST_GROUP, value.normalizeGroup())
        }
    // 正式包中调试覆盖组始终为空
    var bookshelfStyleABTestDebugOverrideGroup: String
        get() = if (BuildConfigProvider.publish()) {
            ""
        } else {
            // In publish builds the getter ignores whatever is stored, and the setter overwrites
            // it with an empty string.
            sp.getString(KEY_BOOKSHELF_STYLE_ABTEST_DEBUG_OVERRIDE_GROUP, "") ?: ""
        }
        set(value) = edit {
            it.putString(
                KEY_BOOKSHELF_STYLE_ABTEST_DEBUG_OVERRIDE_GROUP,
                if (BuildConfigProvider.publish()) "" else value.normalizeGroup()
            )
        }


    /**
     * A non-empty debug override wins over serverGroup. The chosen value is then trimmed, and
     * "group_exp" is mapped to "exp1". For example, with no override and a server group of "
     * group_exp ", the result is "exp1". With an override of "exp2", the result is "exp2" whatever
     * the server group is. The default argument reads the stored server group at call time.
     */
    fun getBookshelfStyleEffectiveGroup(serverGroup: String = bookshelfStyleABTestServerGroup): String {
        val debugGroup = bookshelfStyleABTestDebugOverrideGroup
        val base = if (debugGroup.isNotEmpty()) debugGroup else serverGroup
        return normalizeBookshelfStyleEffectiveGroup(base)
    }

    /**
     * The trim is repeated here because a caller-supplied serverGroup has not gone through the
     * setter's trim. Every value other than "group_exp" passes through unchanged, including the
     * empty string.
     */
    private fun normalizeBookshelfStyleEffectiveGroup(value: String): String {
        val normalized = value.normalizeGroup()
        return if (normalized == ABTEST_GROUP_EXP_VALUE) {
            ABTEST_GROUP_BOOKSHELF_STYLE_EXP_1
        } else {
            normalized
        }
    }

    /**
     * Only removes leading and trailing whitespace. Letter case is kept as it is.
     */
    private fun String.normalizeGroup(): String {
        return trim()
    }

    //书籍解锁看广告ABTest version
    private const val KEY_BOOK_AD_UNLOCK_ABTEST = "KEY_BOOK_AD_UNLOCK_ABTEST"
    /**
     * Defaults to 0 when never written.
     */
    var bookAdUnlockABTest: Int
        get() = sp.getInt(KEY_BOOK_AD_UNLOCK_ABTEST, 0)
        set(value) = edit { it.putInt(KEY_BOOK_AD_UNLOCK_ABTEST, value) }

    //短故事解锁看广告ABTest version
    private const val KEY_BOOK_AD_UNLOCK_ABTEST_SHORT = "KEY_BOOK_AD_UNLOCK_ABTEST_SHORT"
    var bookAdUnlockABTestShort: Int
        get() = sp.getInt(KEY_BOOK_AD_UNLOCK_ABTEST_SHORT, 0)
        set(value) = edit { it.putInt(KEY_BOOK_AD_UNLOCK_ABTEST_SHORT, value) }

    //阅读器详情页ABTest group
    const val ABTEST_GROUP_EXP_VALUE = "group_exp"
    private const val KEY_READER_BOOK_DETAIL_ABTEST = "KEY_READER_BOOK_DETAIL_ABTEST"
    /**
     * Unlike the other A/B flags here, this one defaults to true.
     */
    var readerBookDetailABTest: Boolean
        get() = sp.getBoolean(KEY_READER_BOOK_DETAIL_ABTEST, true)
        set(value) = edit { it.putBoolean(KEY_READER_BOOK_DETAIL_ABTEST, value) }

    //福利中心插屏
    private const val KEY_WELF_INTERSTITIAL_TIME = "KEY_WELF_INTERSTITIAL_TIME" //记录时间
    private const val KEY_WELF_INTERSTITIAL_COUNT = "KEY_WELF_INTERSTITIAL_COUNT" //记录个数
    /**
     * The time and the count are stored independently. Neither has a daily reset here, so callers
     * decide when to clear or compare them.
     */
    var welfInterstitialTime: Long
        get() = sp.getLong(KEY_WELF_INTERSTITIAL_TIME, 0)
        set(value) = edit { it.putLong(KEY_WELF_INTERSTITIAL_TIME, value) }

    var welfInterstitialCount: Int
        get() = sp.getInt(KEY_WELF_INTERSTITIAL_COUNT, 0)
        set(value) = edit { it.putInt(KEY_WELF_INTERSTITIAL_COUNT, value) }

    //福利中心ABTest group
    const val ABTEST_GROUP_NOTIFICATION_PERMISSION_DIALOG_STYLE_CONTROL = "control"
    const val ABTEST_GROUP_NOTIFICATION_PERMISSION_DIALOG_STYLE_EXP_1 = "exp_1"
    const val ABTEST_GROUP_NOTIFICATION_PERMISSION_DIALOG_STYLE_EXP_2 = "exp_2"
    const val ABTEST_GROUP_NOTIFICATION_PERMISSION_DIALOG_STYLE_EXP_3 = "exp_3"
    var ABTEST_KEY_NOTIFICATION_PERMISSION_DIALOG_STYLE = "push_guide_pop"

    private const val KEY_NOTIFICATION_PERMISSION_DIALOG_ABTEST_GROUP =
        "key_notification_permission_dialog_abtest_group"
    var notificationPermissionDialogABTestGroup: String
        get() = sp.getString(KEY_NOTIFICATION_PERMISSION_DIALOG_ABTEST_GROUP, "") ?: ""
        set(value) = edit { it.putString(KEY_NOTIFICATION_PERMISSION_DIALOG_ABTEST_GROUP, value) }
    /**
     * Passes through only the four known group strings. Anything else becomes an empty string,
     * including an unset group or an untrimmed " exp_1", because this getter does no trim.
     */
    val notificationPermissionDialogABGroup: String
        get() = when (notificationPermissionDialogABTestGroup) {
            ABTEST_GROUP_NOTIFICATION_PERMISSION_DIALOG_STYLE_CONTROL -> ABTEST_GROUP_NOTIFICATION_PERMISSION_DIALOG_STYLE_CONTROL
            ABTEST_GROUP_NOTIFICATION_PERMISSION_DIALOG_STYLE_EXP_1 -> ABTEST_GROUP_NOTIFICATION_PERMISSION_DIALOG_STYLE_EXP_1
            ABTEST_GROUP_NOTIFICATION_PERMISSION_DIALOG_STYLE_EXP_2 -> ABTEST_GROUP_NOTIFICATION_PERMISSION_DIALOG_STYLE_EXP_2
            ABTEST_GROUP_NOTIFICATION_PERMISSION_DIALOG_STYLE_EXP_3 -> ABTEST_GROUP_NOTIFICATION_PERMISSION_DIALOG_STYLE_EXP_3
            else -> ""
        }

    private const val KEY_NOTIFICATION_PERMISSION_HOME_GROUP = "key_notification_permission_home_group"
    /**
     * Defaults to false.
     */
    var notificationPermissionHomeGroup: Boolean
        get() = sp.getBoolean(KEY_NOTIFICATION_PERMISSION_HOME_GROUP, false)
        set(value) = edit { it.putBoolean(KEY_NOTIFICATION_PERMISSION_HOME_GROUP, value) }
    var ABTEST_KEY_HOME_NOTIFICATION_PERMISSION = "home_push_guide_pop"

    // 弹窗当天展示次数
    private const val KEY_WELF_NOTIFY_PERMISSION_DIALOG_CLEAR_TIME =
        "key_welf_notify_permission_dialog_clear_time"
    private const val KEY_WELF_NOTIFY_PERMISSION_DIALOG_SHOW_COUNT =
        "key_welf_notify_permission_dialog_show_count"

    /**
     * The stored clear time defaults to 0, which is never today, so the first call ever also
     * resets. In a single edit, the count is removed and the clear time is set to now, so later
     * checks on the same day do nothing.
     */
    private fun checkWelfNotifyPermissionDialogToday() {
        if (!DateUtils.isToday(sp.getLong(KEY_WELF_NOTIFY_PERMISSION_DIALOG_CLEAR_TIME, 0))) {
            edit {
                it.remove(KEY_WELF_NOTIFY_PERMISSION_DIALOG_SHOW_COUNT)
                it.putLong(
                    KEY_WELF_NOTIFY_PERMISSION_DIALOG_CLEAR_TIME,
                    System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * Example: the count was 3 yesterday. The first read today triggers the reset and returns 0.
     * The setter runs the check before writing, so a value written on a new day is not wiped by a
     * reset that would otherwise come later.
     */
    var welfNotifyPermissionDialogShowCount: Int
        get() {
            checkWelfNotifyPermissionDialogToday()
            return sp.getInt(KEY_WELF_NOTIFY_PERMISSION_DIALOG_SHOW_COUNT, 0)
        }
        set(value) {
            checkWelfNotifyPermissionDialogToday()
            edit { it.putInt(KEY_WELF_NOTIFY_PERMISSION_DIALOG_SHOW_COUNT, value) }
        }

    // 弹窗当天展示次数
    private const val KEY_REWARD_TAB_GUIDE_CLEAR_TIME =
        "key_reward_tab_guide_clear_time"
    private const val KEY_REWARD_TAB_GUIDE_SHOW_COUNT =
        "key_reward_tab_guide_show_count"

    /**
     * Same daily-reset pattern as checkWelfNotifyPermissionDialogToday, using its own pair of
     * keys.
     */
    private fun checkRewardTabGuideToday() {
        if (!DateUtils.isToday(sp.getLong(KEY_REWARD_TAB_GUIDE_CLEAR_TIME, 0))) {
            edit {
                it.remove(KEY_REWARD_TAB_GUIDE_SHOW_COUNT)
                it.putLong(
                    KEY_REWARD_TAB_GUIDE_CLEAR_TIME,
                    System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * The check must run before the read or write, for the same reason as
     * welfNotifyPermissionDialogShowCount: otherwise a stale count from a previous day could be
     * returned, or a fresh write could be cleared.
     */
    var rewardTabGuideShowCount: Int
        get() {
            checkRewardTabGuideToday()
            return sp.getInt(KEY_REWARD_TAB_GUIDE_SHOW_COUNT, 0)
        }
        set(value) {
            checkRewardTabGuideToday()
            edit { it.putInt(KEY_REWARD_TAB_GUIDE_SHOW_COUNT, value) }
        }

    // 首页弹窗的展示时间
    private const val KEY_HOME_DIALOG_SHOW_TIME = "key_home_dialog_show_time"
    /**
     * Defaults to 0 when no show time was stored.
     */
    var homePageDialogShowTime: Long
        get() = sp.getLong(KEY_HOME_DIALOG_SHOW_TIME, 0)
        set(value) = edit {
            it.putLong(KEY_HOME_DIALOG_SHOW_TIME, value)
        }

    // 首页弹窗配置
    private const val KEY_HOME_PAGE_DIALOG_CONFIG = "key_home_dialog_config"
    /**
     * Reads fall back to an empty string when the key is absent.
     */
    var homePageDialogConfig: String?
        get() = sp.getString(KEY_HOME_PAGE_DIALOG_CONFIG, "")
        set(value) = edit {
            it.putString(KEY_HOME_PAGE_DIALOG_CONFIG, value)
        }

    // 存 KV_CONFIG_NAME = "main_config"
    private const val KV_CONFIG_NAME = "main_config"

    // 记录 APP 重启首次展示抽奖活动弹窗次数
    private const val KEY_LOTTERY_STARTUP_POPUP_CLEAR_TIME = "key_lottery_startup_popup_clear_time"
    private const val KEY_LOTTERY_STARTUP_POPUP_SHOW_COUNT = "key_lottery_startup_popup_show_count"

    /**
     * Same daily-reset pattern again, here for the startup lottery popup.
     */
    private fun checkLotteryStartupPopupToday() {
        if (!DateUtils.isToday(sp.getLong(KEY_LOTTERY_STARTUP_POPUP_CLEAR_TIME, 0))) {
            edit {
                it.remove(KEY_LOTTERY_STARTUP_POPUP_SHOW_COUNT)
                it.putLong(
                    KEY_LOTTERY_STARTUP_POPUP_CLEAR_TIME,
                    System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * The read returns 0 on the first access of each day. Increments should be done as read, then
     * add, then set; the reset has already happened during the read, so the set does not trigger
     * it again.
     */
    var lotteryStartupPopupShowCount: Int
        get() {
            checkLotteryStartupPopupToday()
            return sp.getInt(KEY_LOTTERY_STARTUP_POPUP_SHOW_COUNT, 0)
        }
        set(value) {
            checkLotteryStartupPopupToday()
            edit { it.putInt(KEY_LOTTERY_STARTUP_POPUP_SHOW_COUNT, value) }
        }

    /**
     * Each call gets a new editor for the same store name that sp reads from. The block adds its
     * changes, and all of them go to doCommit together, so multi-key updates such as the daily
     * resets are handed over in one batch.
     */
    private fun edit(block: (SharedPreferences.Editor) -> Unit) {
        val editor = KvStore.obtainEditor(KV_CONFIG_NAME)
        block(editor)
        KvStore.doCommit(editor)
    }
}
