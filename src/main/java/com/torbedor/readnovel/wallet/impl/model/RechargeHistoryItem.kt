/*
 * Holds one wallet history record as Gson reads it from JSON, plus client-only display text and
 * exposure state.
 */
package com.torbedor.readnovel.wallet.impl.model

import com.google.gson.annotations.SerializedName
import com.torbedor.app.track.ITrackable
import com.torbedor.base.UITrack
import org.json.JSONObject

/** One acquired or expired record of coins, bonus or points. */
data class RechargeHistoryItem(
    @SerializedName("order_id") val orderId: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("gift_type_name") val gift_type_name: String? = null,
    @SerializedName("create_time") val createTime: Long = 0,
    @SerializedName("expire_time") val expire_time: Long? = null,
    @SerializedName("trade_amount") val tradeAmount: Int = 0,
    @SerializedName("recharge_type") val rechargeType: Int = 0,
) : UITrack.IUITrackable {
    @Transient
    var localDesc: String? = null

    /**
     * Also outside equality, so two records that differ only in exposure compare equal.
     */
    @Transient
    override var isExposed: Boolean = false

    /**
     * Returns false for every event and ignores its arguments.
     */
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean = false
}
