/*
 * Gson model for one day's sign-in reward; signed and today are mutable flags without JSON names,
 * which Gson skips whenever Expose filtering is enabled.
 */
package com.torbedor.readnovel.welfare.impl.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RewardWidgetSignRewardData(
    @SerializedName("sort") val sort: Int = 0, // 签到天数
    @SerializedName("bonus_amount") val reward: Int = 0, // 签到奖励
    @Expose(serialize = false, deserialize = false) var signed: Boolean = false,
    @Expose(serialize = false, deserialize = false) var today: Boolean = false,
)
