/*
 * Gson-mapped, parcelable renewal offer with price, currency, countdown, discount and status
 * fields; shouldShowDiscountDialog relies on discountPercentFromText, so any discount type other
 * than sub_discount yields no dialog.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * RenewalData 实体
 * @property price 价格
 * @property originalPrice 原价
 * @property countDown 倒计时
 * @property discountType 折扣类型
 * @property discountText 折扣文案
 */
@Parcelize
data class RenewalData(
    @SerializedName("source_price")
    val originalPrice: String?,

    @SerializedName("trade_amount")
    val price: String?,

    @SerializedName("trade_currency")
    val priceUnit: String?,

    @SerializedName("times")
    val countDown: Long = 0,

    @SerializedName("discount_type")
    val discountType: String? = null,

    @SerializedName("discount_text")
    val discountText: String? = null,

    @SerializedName("suspended_id")
    val actId: String?,

    @SerializedName("renewal_status")
    val renewalStatus: RenewalStatus? = null
): Parcelable {

    private companion object {
        private const val SUB_DISCOUNT = "sub_discount"
        /**
         * Captures the first run of digits, so "Save 15% or 20%" gives 15.
         */
        private val DISCOUNT_PERCENT_REGEX = Regex("(\\d+)")
    }

    /**
     * 仅在 discount_type 为 sub_discount 时，从折扣文案中解析折扣数字。
     * 例如：“在线阅读-8折” -> 8；非该折扣类型或未匹配则视为 0。
     */
    fun discountPercentFromText(): Int {
        if (discountType != SUB_DISCOUNT) return 0
        // Null text becomes empty, which has no match, so the result is 0.
        val matched = DISCOUNT_PERCENT_REGEX.find(discountText.orEmpty())
        // Digits too long for an Int make toIntOrNull return null, so the result falls back to 0.
        return matched?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
    }

    /**
     * 是否展示折扣挽留全屏弹窗：
     * - discount_type 为 sub_discount
     * - 从折扣文案中解析到 > 0 的折扣数字
     */
    fun shouldShowDiscountDialog(): Boolean {
        val percent = discountPercentFromText()
        // Parsed digits are never negative, so this only rejects 0; for example, text "0 off"
        // gives false.
        return percent > 0
    }
}
