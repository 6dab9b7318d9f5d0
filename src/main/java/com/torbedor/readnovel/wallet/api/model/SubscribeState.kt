package com.torbedor.readnovel.wallet.api.model

import com.google.gson.annotations.SerializedName

/**
 * 订阅状态（/trade/open/user/subscrit）
 * @property subscribed 1-已订阅
 * @property deadline 到期时间
 */
data class SubscribeState(
    @SerializedName("subscribed")
    val subscribed: Int = 0,
    @SerializedName("deadline")
    val deadline: String? = null,
)
