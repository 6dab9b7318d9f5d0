package com.torbedor.readnovel.vip.model

import com.google.gson.annotations.SerializedName

/**
 * 会员权益聚合数据：会员状态、订阅档位、是否充值过
 */
data class VipEntranceData(
    @SerializedName("vip_info")
    val infoData: VipStatus? = null,
    @SerializedName("subscribe_info")
    val subscribeData: PayGear? = null,
    @SerializedName("is_recharge_user")
    val isRechargeUser: Boolean? = null,
)
