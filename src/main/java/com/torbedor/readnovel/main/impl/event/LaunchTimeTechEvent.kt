/*
 * A tech trace event reported under task_rd_tech_launch_time, carrying whether this was the first
 * launch and how long the launch took.
 */
package com.torbedor.readnovel.main.impl.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class LaunchTimeTechEvent(
    @SerializedName("is_first_launch") val isFirstLaunch: Boolean,
    @SerializedName("launch_time") val launchTime: Long,
) : AbsTechTrace("task_rd_tech_launch_time")
