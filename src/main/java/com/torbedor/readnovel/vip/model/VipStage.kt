/*
 * One VIP stage's price, cycle text and content, mapped from JSON keys through Gson names.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class VipStage(
    @SerializedName("trade_amount")
    var tradeAmount: String? = null,
    @SerializedName("trade_currency")
    val tradeCurrency: String? = null,
    @SerializedName("cycle_str")
    val cycleStr: String,
    @SerializedName("content")
    val content: String
) : Parcelable {
    /**
     * A null or unparseable amount such as "abc" gives 0F, so a real zero looks the same as a
     * failed parse.
     */
    fun tradeAmountToFloat(): Float {
        return try {
            tradeAmount?.toFloat() ?: 0F
        } catch (e: NumberFormatException) {
            0F
        }
    }
}
