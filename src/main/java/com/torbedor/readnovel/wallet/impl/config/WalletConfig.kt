/*
 * Keeps wallet and VIP state in one key-value store named by KV_CONFIG_NAME. No value is cached in
 * memory: every getter reads straight from sp, and every setter writes through editor. Timestamps,
 * countdowns, flags and dialog markers are stored as primitives. Recharge and consumption history
 * lists and VIP info are stored as Gson JSON strings and parsed again on each read. Each property
 * assignment commits on its own, while clearRecord removes all eight history lists in a single
 * commit.
 */
package com.torbedor.readnovel.wallet.impl.config

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.torbedor.mmkvstore.KvStore
import com.torbedor.readnovel.vip.model.VipDetailInfo
import com.torbedor.readnovel.vip.model.VipStatus
import com.torbedor.readnovel.wallet.impl.model.ConsumptionHistoryItem
import com.torbedor.readnovel.wallet.impl.model.RechargeHistoryItem

/**
 * As an object it is a process-wide singleton, so every caller reads and writes the same store.
 */
object WalletConfig : KvStore() {
    private const val KV_CONFIG_NAME = "wallet_config"

    private const val KEY_VIP_COUPON_DIALOG = "KEY_VIP_COUPON_DIALOG"
    private const val KEY_VIP_COUPON_DIALOG_READER = "KEY_VIP_COUPON_DIALOG_READER"

    private const val KEY_LAST_PAY_TIME = "KEY_LAST_PAY_TIME"
    private const val KEY_REPEATED_PAYMENT_COUNTDOWN = "KEY_REPEATED_PAYMENT_COUNTDOWN"//剩余倒计时 时间戳
    private const val KEY_REPEATED_PAYMENT_EXP_LAST_SHOW_TIME = "KEY_REPEATED_PAYMENT_EXP_LAST_SHOW_TIME"//重复支付引导经验用户上一次展示倒计时时间戳

    private const val KEY_FREE_VIP_COUNTDOWN_SECONDS = "KEY_FREE_VIP_COUNTDOWN_SECONDS"//免费vip倒计时的秒数，单位秒
    private const val KEY_FREE_VIP_SAVED_ELAPSED_MS = "KEY_FREE_VIP_SAVED_ELAPSED_MS"//免费vip退出app时的时间戳，从开机到现在的毫秒数

    private const val KEY_LAST_CLICK_READER_CASHIER_TIME_TIME = "KEY_LAST_CLICK_READER_CASHIER_TIME_TIME"//检档挽留弹窗，上次点击阅读器关闭的时间戳

    private const val KEY_PAY_CANCEL_DETAINMENT = "KEY_PAY_CANCEL_DETAINMENT"
    private const val KEY_GEAR_NOTICE_DIALOG_RECORD = "KEY_GEAR_NOTICE_DIALOG_RECORD"

    /**
     * Fetched once when the object is first used and shared by all getters; writes go through a
     * separate editor obtained for the same store name.
     */
    private val sp = obtainSP(KV_CONFIG_NAME)
    /**
     * Gets an editor, lets block stage its changes, then passes it to doCommit. One setter call
     * therefore means one commit, and several changes staged in one block, as clearRecord does,
     * are committed together.
     */
    private fun editor(block: (SharedPreferences.Editor) -> Unit) {
        obtainEditor(KV_CONFIG_NAME).also(block).also { doCommit(it) }
    }

    /**
     * Reads 0L until the first write.
     */
    var lastPayTime: Long
        get() = sp.getLong(KEY_LAST_PAY_TIME, 0L)
        set(value) = editor {
            it.putLong(KEY_LAST_PAY_TIME, value)
        }

    /**
     * Held as an Int, unlike the Long timestamps around it; it reads 0 when never written.
     */
    var repeatedPaymentCountdown: Int
        get() = sp.getInt(KEY_REPEATED_PAYMENT_COUNTDOWN, 0)
        set(value) = editor { it.putInt(KEY_REPEATED_PAYMENT_COUNTDOWN, value) }

    var repeatedPaymentExpLastShowTime: Long
        get() = sp.getLong(KEY_REPEATED_PAYMENT_EXP_LAST_SHOW_TIME, 0L)
        set(value) = editor { it.putLong(KEY_REPEATED_PAYMENT_EXP_LAST_SHOW_TIME, value) }

    /**
     * 免费vip倒计时的秒数，单位秒
     */
    var freeVipCountdownSeconds: Long
        get() = sp.getLong(KEY_FREE_VIP_COUNTDOWN_SECONDS, 0L)
        set(value) = editor { it.putLong(KEY_FREE_VIP_COUNTDOWN_SECONDS, value) }

    /**
     * 免费vip退出app时的时间戳，从开机到现在的毫秒数
     */
    var freeVipSavedElapsedMs: Long
        get() = sp.getLong(KEY_FREE_VIP_SAVED_ELAPSED_MS, -1L)
        set(value) = editor { it.putLong(KEY_FREE_VIP_SAVED_ELAPSED_MS, value) }

    /**
     * Reads 0L until the detainment dialog's reader close time is first recorded.
     */
    var lastClickReaderCashierGearTime: Long
        get() = sp.getLong(KEY_LAST_CLICK_READER_CASHIER_TIME_TIME, 0L)
        set(value) = editor { it.putLong(KEY_LAST_CLICK_READER_CASHIER_TIME_TIME, value) }

    var cancelDetainment: Long
        get() = sp.getLong(KEY_PAY_CANCEL_DETAINMENT, 0L)
        set(value) = editor {
            it.putLong(KEY_PAY_CANCEL_DETAINMENT, value)
        }

    /**
     * orEmpty turns a null from getString into "", so the property is never null and reads ""
     * until set.
     */
    var gearNoticeDialogRecord: String
        get() = sp.getString(KEY_GEAR_NOTICE_DIALOG_RECORD, "").orEmpty()
        set(value) = editor {
            it.putString(KEY_GEAR_NOTICE_DIALOG_RECORD, value)
        }

    /**
     * Kept apart from vipCouponDialog so the reader variant and the general dialog are tracked
     * separately; both default to 0L.
     */
    var vipCouponDialogReader: Long
        get() = sp.getLong(KEY_VIP_COUPON_DIALOG_READER, 0L)
        set(value) = editor { it.putLong(KEY_VIP_COUPON_DIALOG_READER, value) }

    var vipCouponDialog: Long
        get() = sp.getLong(KEY_VIP_COUPON_DIALOG, 0L)
        set(value) = editor { it.putLong(KEY_VIP_COUPON_DIALOG, value) }

    private const val KEY_USED_COINS = "key_expired_coins"
    private const val KEY_USED_BONUS = "key_used_bonus"
    private const val KEY_USED_POINTS = "key_used_points"
    private const val KEY_EXPIRED_BONUS = "key_expired_bonus"
    private const val KEY_EXPIRED_POINTS = "key_expired_points"
    private const val KEY_ACQUIRED_COINS = "key_acquired_coins"
    private const val KEY_ACQUIRED_BONUS = "key_acquired_bonus"
    private const val KEY_ACQUIRED_POINTS = "key_acquired_points"
    private const val KEY_VIP_DETAIL_INFO = "key_vip_detail_info"
    private const val KEY_VIP_INFO = "key_vip_info"
    private const val KEY_IS_HISTORY_RECHARGE_USER = "key_is_history_recharge_user"
    private const val KEY_RECHARGE_RECORD = "key_recharge_record"

    /**
     * Reads false until set.
     */
    var havaSuccessRechargeRecord: Boolean
        get() = sp.getBoolean(KEY_RECHARGE_RECORD, false)
        set(value) = editor { it.putBoolean(KEY_RECHARGE_RECORD, value) }


    /**
     * Reads false until set, independent of havaSuccessRechargeRecord.
     */
    var isHistoryRechargeUser: Boolean
        get() = sp.getBoolean(KEY_IS_HISTORY_RECHARGE_USER, false)
        set(value) = editor { it.putBoolean(KEY_IS_HISTORY_RECHARGE_USER, value) }

    /**
     * When the key is absent the stored text is "", which Gson parses to null, so this and the
     * other list getters return null until first set. Setting null stores the JSON text "null",
     * which also reads back as null. The anonymous TypeToken keeps the generic element type, so
     * items come back as ConsumptionHistoryItem.
     */
    var usedCoins: List<ConsumptionHistoryItem>?
        get() = Gson().fromJson(sp.getString(KEY_USED_COINS, "") ?: "", object : TypeToken<List<ConsumptionHistoryItem>>() {}.type)
        set(value) = editor { it.putString(KEY_USED_COINS, Gson().toJson(value)) }

    var usedBonus: List<ConsumptionHistoryItem>?
        get() = Gson().fromJson(sp.getString(KEY_USED_BONUS, "") ?: "", object : TypeToken<List<ConsumptionHistoryItem>>() {}.type)
        set(value) = editor { it.putString(KEY_USED_BONUS, Gson().toJson(value)) }

    var usedPoints: List<ConsumptionHistoryItem>?
        get() = Gson().fromJson(sp.getString(KEY_USED_POINTS, "") ?: "", object : TypeToken<List<ConsumptionHistoryItem>>() {}.type)
        set(value) = editor { it.putString(KEY_USED_POINTS, Gson().toJson(value)) }

    /**
     * Same read and write pattern as the consumption lists, but the elements are parsed as
     * RechargeHistoryItem; the acquired lists below use this element type too.
     */
    var expiredBonus: List<RechargeHistoryItem>?
        get() = Gson().fromJson(sp.getString(KEY_EXPIRED_BONUS, "") ?: "", object : TypeToken<List<RechargeHistoryItem>>() {}.type)
        set(value) = editor { it.putString(KEY_EXPIRED_BONUS, Gson().toJson(value)) }

    var expiredPoints: List<RechargeHistoryItem>?
        get() = Gson().fromJson(sp.getString(KEY_EXPIRED_POINTS, "") ?: "", object : TypeToken<List<RechargeHistoryItem>>() {}.type)
        set(value) = editor { it.putString(KEY_EXPIRED_POINTS, Gson().toJson(value)) }

    var acquiredCoins: List<RechargeHistoryItem>?
        get() = Gson().fromJson(sp.getString(KEY_ACQUIRED_COINS, "") ?: "", object : TypeToken<List<RechargeHistoryItem>>() {}.type)
        set(value) = editor { it.putString(KEY_ACQUIRED_COINS, Gson().toJson(value)) }

    var acquiredBonus: List<RechargeHistoryItem>?
        get() = Gson().fromJson(sp.getString(KEY_ACQUIRED_BONUS, "") ?: "", object : TypeToken<List<RechargeHistoryItem>>() {}.type)
        set(value) = editor { it.putString(KEY_ACQUIRED_BONUS, Gson().toJson(value)) }

    var acquiredPoints: List<RechargeHistoryItem>?
        get() = Gson().fromJson(sp.getString(KEY_ACQUIRED_POINTS, "") ?: "", object : TypeToken<List<RechargeHistoryItem>>() {}.type)
        set(value) = editor { it.putString(KEY_ACQUIRED_POINTS, Gson().toJson(value)) }

    /**
     * Shared instance used only by the two VIP properties below; the history list properties build
     * a new Gson on every access.
     */
    private val gson = GsonBuilder().create()
    /**
     * Stored as a whole-object JSON snapshot that is replaced on each set; it reads null until
     * first written.
     */
    var vipDetailInfo: VipDetailInfo?
        get() = gson.fromJson(sp.getString(KEY_VIP_DETAIL_INFO, "") ?: "", object : TypeToken<VipDetailInfo>() {}.type)
        set(value) = editor { it.putString(KEY_VIP_DETAIL_INFO, gson.toJson(value)) }

    /**
     * Stored under KEY_VIP_INFO and parsed as VipStatus, with the same null-until-written
     * behaviour as vipDetailInfo.
     */
    var vipStatus: VipStatus?
        get() = gson.fromJson(sp.getString(KEY_VIP_INFO, "") ?: "", object : TypeToken<VipStatus>() {}.type)
        set(value) = editor { it.putString(KEY_VIP_INFO, gson.toJson(value)) }

    /**
     * Removes exactly the eight history list keys in one editor block, so they are dropped in one
     * commit. VIP info, the recharge flags and all timestamps are left untouched. Afterwards every
     * list getter returns null again.
     */
    fun clearRecord() = editor {
        it.remove(KEY_ACQUIRED_COINS)
        it.remove(KEY_ACQUIRED_BONUS)
        it.remove(KEY_ACQUIRED_POINTS)

        it.remove(KEY_EXPIRED_BONUS)
        it.remove(KEY_EXPIRED_POINTS)

        it.remove(KEY_USED_BONUS)
        it.remove(KEY_USED_COINS)
        it.remove(KEY_USED_POINTS)
    }
}
