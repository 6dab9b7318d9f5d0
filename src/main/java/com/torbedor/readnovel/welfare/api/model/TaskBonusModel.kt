package com.torbedor.readnovel.welfare.api.model

import com.google.gson.annotations.SerializedName

/**
 * 任务领奖结果
 */
data class TaskBonusModel(
    @SerializedName("gift")
    val gift: GiftInfo? = null
)
