package com.torbedor.readnovel.vip.model

import com.google.gson.annotations.SerializedName

/**
 * The user's VIP details from /trade/open/vip/user_info.
 * @property subStatus 订阅状态 3-已取消订阅
 * @property isSubs 是否为续订会员
 */
data class VipDetailInfo(
    @SerializedName("sub_status")
    val subStatus: Int = 0,
    @SerializedName("is_subs")
    val isSubs: Boolean = false,
)
