package com.torbedor.readnovel.welfare.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 激励中心桌面组件（2x2）跳转数据
 */
data class RewardWidgetJumpData(
    @SerializedName("schema")
    val schema: String? = null
)
