/*
 * Gson-mapped payment screen payload holding a scheme id, optional retention info, optional
 * payment method and gear lists, and a countdown value; the non-null fields default to an empty
 * string and 0L.
 */
package com.torbedor.readnovel.wallet.api.model

import com.google.gson.annotations.SerializedName
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod

/**
 * PayUIData 实体
 */
data class PayUIData(
    @SerializedName("scheme_id")
    val schemeId: String = "",
    @SerializedName("attraction")
    val detainment: PayDetainmentInfo? = null,
    @SerializedName("recharge_type_list_v2")
    val payMethodList: List<PayMethod>? = null,
    @SerializedName("gear_list")
    val gears: List<PayGear>? = null,
    //倒计时
    @SerializedName("times")
    val times: Long = 0L
) {

    companion object {
        const val POSITION_ACT_RENEWAL_MIX = "act_renewal_mix"
    }
}
