package com.torbedor.readnovel.main.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 运营活动展示记录: when an activity was last shown and how often, for the activity run given by
 * its start and end time.
 */
data class OperateEventControlModel(
    @SerializedName("id")
    val id: String?,
    @SerializedName("last_show_time")
    var lastShowTime: Long,
    @SerializedName("start_time")
    val startTime: Long,
    @SerializedName("end_time")
    val endTime: Long,
    @SerializedName("total_times")
    var totalTimes: Int,
)
