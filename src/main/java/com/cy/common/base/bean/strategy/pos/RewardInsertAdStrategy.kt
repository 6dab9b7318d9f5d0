/*
 * Holds the reward insert ad switch and frequency settings, which Gson fills from the snake_case
 * JSON keys given on each field.
 */
package com.cy.common.base.bean.strategy.pos

import com.google.gson.annotations.SerializedName

data class RewardInsertAdStrategy(
    @SerializedName("switch")
    val switch: Boolean = false,           // 开关
    @SerializedName("frequency_count")
    val frequencyCount: Int = 0,        // 频次-次数
    @SerializedName("frequency_interval")
    val frequencyInterval: Long = 0,  // 频次间隔
)
