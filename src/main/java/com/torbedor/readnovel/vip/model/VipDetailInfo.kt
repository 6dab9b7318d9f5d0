package com.torbedor.readnovel.vip.model

import com.google.gson.annotations.SerializedName

/**
 * The user's VIP details from /trade/open/vip/user_info.
 * @property subStatus 订阅状态 3-已取消订阅
 */
data class VipDetailInfo(
    @SerializedName("sub_status")
    val subStatus: Int = 0,
)
