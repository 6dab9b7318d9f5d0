package com.torbedor.readnovel.welfare.api.model

import com.google.gson.annotations.SerializedName

/**
 * 领取到的奖励
 * @property bonusAmount 金币数
 * @property pointsAmount 积分数
 */
data class GiftInfo(
    @SerializedName("bonus_amount")
    val bonusAmount: Long = 0L,
    @SerializedName("points_amount")
    val pointsAmount: Long = 0L
)
