/*
 * Models the widget payload decoded by Gson and derives display choices from it: the refresh
 * interval in whole minutes, a UI template name picked from the content's template type and its
 * sign data, and a non-blank jump schema. Each resolver reads only the decoded fields, so they can
 * be called in any order.
 */
package com.torbedor.readnovel.welfare.impl.model

import com.google.gson.annotations.SerializedName
import kotlin.math.ceil

/**
 * 激励中心桌面组件（2x2）数据模型
 */

data class RewardWidgetData(
    @SerializedName("content")
    val data: RewardWidgetContentData? = null,
    @SerializedName("refresh_after_sec")
    val intervalSecond: Int = 0
) {
    /**
     * 解析后的刷新间隔（分钟），向上取整；intervalSecond <= 0 时返回null
     */
    fun resolvedIntervalMinutes(): Int? {
        val second = intervalSecond
        if (second <= 0) return null
        // Rounds up, so 61 seconds gives ceil(1.0167) = 2 minutes, while 60 seconds gives exactly
        // 1.
        return ceil(second / 60.0).toInt()
    }

    /**
     * 根据模板类型映射到界面模板名，未知类型使用默认模板
     */
    fun resolvedUiTemplate(): String {
        return when (data?.template) {
            TEMPLATE_SIGN -> {
                val signData = data?.signData
                if (signData != null) {
                    // Any positive total picks the continue template; sign_in content without sign
                    // data falls back to the default template.
                    if (signData.total > 0) "template_sign_continue" else "template_sign_start"
                } else {
                    "template_default"
                }
            }
            TEMPLATE_BOOK -> "template_book"
            // Meal sign and open chest content share one single-picture template.
            TEMPLATE_MEAL_SIGN,
            TEMPLATE_OPEN_CHEST -> "template_single_pic"
            else -> "template_default"
        }
    }

    /**
     * 获取解析后的跳转Schema，如果不存在则返回null
     */
    fun resolvedJumpSchema(): String? = data?.jumpData?.schema?.takeIf { it.isNotBlank() }

    companion object {
        const val TEMPLATE_SIGN = "sign_in"
        const val TEMPLATE_MEAL_SIGN = "meal_sign"
        const val TEMPLATE_OPEN_CHEST = "open_chest"
        const val TEMPLATE_BOOK = "new_book"

        const val MEAL_BREAKFAST = "breakfast"
        const val MEAL_LUNCH = "lunch"
        const val MEAL_DINNER = "dinner"
    }
}
