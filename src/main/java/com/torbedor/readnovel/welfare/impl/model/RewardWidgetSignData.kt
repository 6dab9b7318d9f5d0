/*
 * Gson model of the sign-in widget payload; because every parameter has a default, Kotlin
 * generates a no-argument constructor, so absent JSON fields stay zero or empty.
 */
package com.torbedor.readnovel.welfare.impl.model

import com.google.gson.annotations.SerializedName

data class RewardWidgetSignData(
    @SerializedName("today_sort") val todaySort: Int = 0, // 今天签到的天数
    @SerializedName("accumulate_times") val total: Int = 0, // 累计签到次数
    @SerializedName("record") val record: MutableList<String> = mutableListOf(), // 签到记录
    @SerializedName("daily_rewards") val template: MutableList<RewardWidgetSignRewardData> = mutableListOf(), // 签到模板
)
