package com.torbedor.readnovel.opensettings.model

import com.google.gson.annotations.SerializedName

/**
 * 五星好评弹框规则 (popup_rule_i18n): when the review pop-up may show, and the user review it shows
 * (in the request's language).
 */
data class ReviewDialogData(
    /** 阅读多少秒后可弹 */
    @SerializedName("read_time")
    val readTime: Int = 0,

    /** 两次弹出的最少间隔天数 */
    @SerializedName("interval_days")
    val intervalDays: Int = 0,

    /** 最多弹出次数, 0 为不限 */
    @SerializedName("max_times")
    val maxTimes: Int = 0,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("time")
    val time: String? = null,

    @SerializedName("content")
    val content: String? = null,

    @SerializedName("like_count")
    val likeCount: String? = null,
)
