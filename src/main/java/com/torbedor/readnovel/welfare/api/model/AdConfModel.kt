package com.torbedor.readnovel.welfare.api.model

import com.google.gson.annotations.SerializedName

/**
 * 任务的广告弹窗配置
 * @property popSwitch 是否弹出
 * @property popTimeInterval 两次弹出的最短间隔（秒）
 * @property popMaxShowTimes 每天最多弹出次数
 */
data class AdConfModel(
    @SerializedName("pop_switch")
    val popSwitch: Boolean = false,
    @SerializedName("pop_time_interval")
    val popTimeInterval: Long = 0L,
    @SerializedName("pop_max_show_times")
    val popMaxShowTimes: Int = 0
)
