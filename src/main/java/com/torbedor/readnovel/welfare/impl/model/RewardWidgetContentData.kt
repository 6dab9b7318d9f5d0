package com.torbedor.readnovel.welfare.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 激励中心桌面组件（2x2）内容数据
 */
data class RewardWidgetContentData(
    @SerializedName("template_type")
    val template: String? = null,
    @SerializedName("task_id")
    val taskId: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("sub_title")
    val subTitle: String? = null,
    @SerializedName("sign_info")
    val signData: RewardWidgetSignData? = null,
    @SerializedName("book_info")
    val bookData: RewardWidgetBookData? = null,
    @SerializedName("meal_info")
    val mealData: RewardWidgetMealData? = null,
    @SerializedName("jump")
    val jumpData: RewardWidgetJumpData? = null
)
