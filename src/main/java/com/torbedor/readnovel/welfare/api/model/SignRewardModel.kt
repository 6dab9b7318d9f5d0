package com.torbedor.readnovel.welfare.api.model

import com.google.gson.annotations.SerializedName

/**
 * 签到奖励
 * @property bonusAmount 奖励金币数
 */
data class SignRewardModel(
    @SerializedName("bonus_amount")
    val bonusAmount: Long = 0L
)
