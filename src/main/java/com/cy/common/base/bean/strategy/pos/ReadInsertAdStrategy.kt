/*
 * Gson-mapped on/off switch, daily read duration and frequency settings.
 */
package com.cy.common.base.bean.strategy.pos

import com.google.gson.annotations.SerializedName

/**
 * All fields are non-null with off or zero defaults, so switch is false when absent.
 */
data class ReadInsertAdStrategy(
    @SerializedName("switch")
    val switch: Boolean = false,

    @SerializedName("daily_read_duration")
    val dailyReadDuration: Int = 0,

    @SerializedName("frequency_count")
    val frequencyCount: Int = 0,

    @SerializedName("frequency_interval")
    val frequencyInterval: Long = 0,
)
