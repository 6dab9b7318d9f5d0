package com.torbedor.readnovel.welfare.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 组件上报请求数据
 */
data class RewardWidgetPostData(
    @SerializedName("action")
    val action: String = "",
    @SerializedName("widget_code")
    val widgetCode: String = "welfare_reward_2x2",
    @SerializedName("event_time")
    val eventTime: Long = System.currentTimeMillis()
)
