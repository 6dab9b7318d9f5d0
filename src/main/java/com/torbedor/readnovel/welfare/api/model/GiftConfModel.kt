package com.torbedor.readnovel.welfare.api.model

import com.google.gson.annotations.SerializedName

/**
 * 任务奖励配置
 * @property count 奖励金币数
 */
data class GiftConfModel(
    @SerializedName("count")
    val count: Int = 0
)
