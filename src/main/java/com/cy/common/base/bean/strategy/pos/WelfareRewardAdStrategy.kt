package com.cy.common.base.bean.strategy.pos

import com.google.gson.annotations.SerializedName

/**
 * The welfare page's reward video: how long to wait for the ad (ms).
 */
data class WelfareRewardAdStrategy(
    @SerializedName("admob_load_timeout")
    val admobLoadTimeout: Long? = null,
)
