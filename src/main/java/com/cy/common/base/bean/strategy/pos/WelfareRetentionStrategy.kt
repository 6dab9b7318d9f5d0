package com.cy.common.base.bean.strategy.pos

import com.google.gson.annotations.SerializedName

/**
 * How often the welfare retention pop-up may show: a daily count and seconds between shows.
 */
data class WelfareRetentionStrategy(
    @SerializedName("frequency_count")
    val frequencyCount: Int = 0,
    @SerializedName("frequency_interval")
    val frequencyInterval: Long = 0,
)
