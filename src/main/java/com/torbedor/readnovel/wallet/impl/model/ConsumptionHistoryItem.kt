/*
 * Models one wallet consumption record parsed from JSON by Gson, with the order, book, gift,
 * amounts and creation time defaulting to null or zero when a key is absent. It also acts as book
 * info for UI exposure tracking. Each tracked event gets the book id and name added to its params,
 * and the record can be marked for re-exposure.
 */
package com.torbedor.readnovel.wallet.impl.model

import com.google.gson.annotations.SerializedName
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.BaseBookInfo
import com.torbedor.base.UITrack
import com.torbedor.base.view.IBookLabelProvider
import org.json.JSONObject

data class ConsumptionHistoryItem(
        @SerializedName("order_id") val orderId: String? = null,
        @SerializedName("book_name") val bookName: String? = null,
        @SerializedName("book_img") val bookImg: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("gift_type_name") val giftTypeName: String? = null,
        @SerializedName("icon") val icon: String? = null,

        @SerializedName("amount") val amount: Int = 0,

        @SerializedName("create_time") val createTime: Long = 0,

        @SerializedName("coin_amount") val coinAmount: Int = 0,

        @SerializedName("voucher_amount") val voucherAmount: Int = 0,
): BaseBookInfo(), UITrack.IUITrackable, IBookLabelProvider {

    /**
     * Exposure flag kept by the UI tracker; it starts false so the first display gets reported.
     */
    override var isExposed: Boolean = false
    override fun forceExpose() {
        // Clearing the flag lets the next display report exposure again.
        isExposed = false
    }

    override fun onTrackEvent(
            trackable: ITrackable,
            event: String,
            params: JSONObject?
    ): Boolean {
        // Skipped when params is null; putIfAbsent keeps any book keys the caller already set.
        params?.run{
            putIfAbsent("book_id", bookId.toString())
            putIfAbsent("book_name", bookName)
        }
        // Always returns false after enriching the params.
        return false
    }
}
