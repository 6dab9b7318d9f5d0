package com.torbedor.readnovel.welfare.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 激励中心桌面组件（2x2）饭卡信息
 */
data class RewardWidgetMealData(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("sub_title")
    val subTitle: String? = null,
    @SerializedName("meal_type")
    val type: String? = null
)
