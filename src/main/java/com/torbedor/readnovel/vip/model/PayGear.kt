/*
 * Maps one purchasable price tier, either a coin pack or a subscription plan, from
 * Gson-deserialized fields, and can be passed between Android components as a Parcelable. Amounts
 * arrive as strings, so helper methods parse them into numbers and fall back to zero when a value
 * is null or not numeric. The coin total and the discount percentage are built on those parsed
 * values, and the percentage compares the normal stage price with the discount stage price.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 支付价名档
 */
@Parcelize
data class PayGear(

    @SerializedName("id")
    val id: String = "",

    @SerializedName("coin_amount")
    // 金币
    var coinAmount: String? = null,

    @SerializedName("voucher_amount")
    // 赠送金币的量
    var bonusAmount: String? = null,

    @SerializedName("gift_ratio")
    // 赠送金币的比例
    var bonusRatio: Int = 0,

    @SerializedName("count_down")
    // 名档时限, 剩余可购买的时长，0表示不限时
    var countDown: Long = 0,

    @SerializedName("trade_amount")
    var tradeAmount: String? = null, // 价格

    @SerializedName("trade_currency")
    val tradeCurrency: String? = null, //货币单位

    @SerializedName("source_price")
    // 原价，显示划线
    var sourcePrice: String? = null,

    @SerializedName("show_product_price")
    // 是否展示 source_price
    var showSourcePrice: Int = 0,

    @SerializedName("fee_id")
    val feeId: String? = null,

    @SerializedName("selected")
    // 是否默认选中,0 否, 1 是
    val defaultSelected: Int = 0,

    @SerializedName("recommend")
    //是否推荐
    val recommend: Int = 0,

    @SerializedName("gear_token")
    val gearToken: String? = null,

    @SerializedName("gear_type")
    val gearType: Int = 0,

    @SerializedName("is_hand")
    //是否查看更多档位
    val isHand: Int = 0,

    @SerializedName("mark_str")
    //角标文案
    val markStr: String = "",

    @SerializedName("cycle")
    //周期
    val cycle: Int,

    @SerializedName("cycle_str")
    //周期描述
    val cycleStr: String? = null,

    @SerializedName("cycle_count")
    // 周期数
    val cycleCount: Int,

    @SerializedName("sub_fee_id")
    // 订阅计费ID
    val subBasePlanId: String = "",

    @SerializedName("is_subscribe")
    // 是否已订阅该会员计划
    var subscribed: Int,

    @SerializedName("all_days")
    //可用天数
    val allDays: Int,

    @SerializedName("deadline")
    var deadline: String = "",

    @SerializedName("normal_stage")
    //恢复价
    val normalStage: VipStage?,

    @SerializedName("discount_stage")
    //首月价
    val discountStage: VipStage?,

    @SerializedName("free_stage")
    //试读期
    val freeStage: VipStage?,

    @SerializedName("clause")
    //条款
    val clause: String?,

    @SerializedName("show_follow_price")
    // 是否展示价格 0 不展示
    val showFollowPrice: Int = 0,

    @SerializedName("show_cancel")
    // 是否展示取消说明 0 不展示
    val showCancel: Int = 0,

    @SerializedName("show_discount_price_day")
    // 是否展示折现金额 0 不展示
    val showDiscountPrice: Int = 0,

    @SerializedName("only_cycle")
    //折现周期
    var discountCycle: String = "",

    @SerializedName("only_price")
    // 折现金额
    var discountPrice: String = "",

    @SerializedName("intercept_type")
    //挽留类型  1锁定天数
    val interceptType: Int = 0,

    @SerializedName("lock_days")
    // 被锁定的天数
    val lockDays: Int = 0,

    @SerializedName("group_key")
    var groupKey: String? = null,

    @SerializedName("discount_type")
    // 折扣类型, 例如 iap_gift, sub_discount, sub_reduce
    var discountType: String? = null,

    @SerializedName("discount_text")
    // 折扣文案
    var discountText: String? = null,

    ) : Parcelable {

    // A null or non-numeric sourcePrice gives 0.0f, so callers cannot tell a missing price from a
    // real zero.
    fun sourcePriceToFloat(): Float {
        return try {
            sourcePrice?.let { java.lang.Float.valueOf(sourcePrice!!) } ?: 0.0f
        } catch (ignore: NumberFormatException) {
            0.0f
        }
    }

    // True only when the selected flag equals SELECTED (1); any other value counts as not
    // selected.
    fun isDefaultSelected(): Boolean {
        return defaultSelected == SELECTED
    }

    fun isRecommend(): Boolean {
        return recommend == RECOMMEND  // 1 是 0 否
    }

    // Parses tradeAmount the same way as sourcePriceToFloat: null or unparsable text becomes 0.0f.
    fun tradeAmountToFloat(): Float {
        return try {
            tradeAmount?.let { java.lang.Float.valueOf(tradeAmount!!) } ?: 0.0f
        } catch (ignore: NumberFormatException) {
            0.0f
        }
    }

    // discountPrice is non-null, so there is no null branch; any text that cannot be parsed
    // returns 0.0f.
    fun discountPriceToFloat(): Float {
        return try {
            java.lang.Float.valueOf(discountPrice)
        } catch (ignore: NumberFormatException) {
            0.0f
        }
    }

    // Uses toInt, so a decimal string such as "10.5" throws and is turned into 0.
    fun coinAmountToInt(): Int {
        return try {
            coinAmount?.let { coinAmount!!.toInt() } ?: 0
        } catch (ignore: NumberFormatException) {
            0
        }
    }

    fun voucherAmountToInt(): Int {
        return try {
            bonusAmount?.let { java.lang.Integer.valueOf(bonusAmount) } ?:0
        } catch (ignore: NumberFormatException) {
            0
        }
    }

    // Only a positive countDown marks a time-limited tier; zero or a negative value is treated as
    // unlimited.
    fun isLimitItem(): Boolean {
        return countDown > 0
    }

    // The bonus is multiplied by allDays: coin "100", bonus "20" and allDays 7 give 100 + 20 × 7 =
    // 240. Unparsable parts count as 0.
    fun coinPackTotal(): Int {
        return coinAmountToInt() + voucherAmountToInt() * allDays
    }

    // A missing stage counts as 0, so the result equals the full normal price when discountStage
    // is null, or goes negative when normalStage is null.
    fun differenceDiscountAndNormal(): Float {
        val first = discountStage?.tradeAmountToFloat() ?: 0F
        val normal = normalStage?.tradeAmountToFloat() ?: 0F
        return normal - first
    }

    // normalStage 与 discountStage 的价格差占 normalStage 价格的百分比
    fun discountPercent(): String {
        val discount = differenceDiscountAndNormal()
        // Returns an empty string at once when there is no normal stage to divide by.
        val normal: Float = normalStage?.tradeAmountToFloat() ?: return ""
        // The check needs a positive saving below the normal price; a missing discountStage makes
        // discount equal normal, so no percentage is shown.
        if (discount > 0F && normal > 0F && discount < normal) {
            // The value is rounded down. For a normal price of 9.99 and a discount of 4.99, the
            // saving is 5.00, and 5.00 / 9.99 × 100 = 50.05, giving "50%".
            val discountNum = Math.floor(((discount / normal) * 100).toDouble()).toFloat().toInt().toString()
            return "$discountNum%"
        }
        return ""
    }

    companion object {
        /**
         * Possible values of discountType, compared as plain strings.
         */
        const val IAP_GIFT = "iap_gift"
        const val SUB_REDUCE = "sub_reduce"
        const val SUB_DISCOUNT = "sub_discount"

        /**
         * The integer flags compared against fields such as recommend, defaultSelected, the show*
         * fields and subscribed.
         */
        const val NORMAL = 0
        const val RECOMMEND = 1
        const val SELECTED = 1
        const val HIDE = 0
        const val SHOW = 1
        const val SUBSCRIBED = 1
        const val UN_SUBSCRIBE = 0

        /**
         * 锁定天数的订阅
         * [lockDays] 可拿到被锁定的天数
         */
        const val INTERCEPT_TYPE_LOCK_DAY = 1
    }

}
