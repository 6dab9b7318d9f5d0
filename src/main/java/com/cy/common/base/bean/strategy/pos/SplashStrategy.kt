/*
 * Gson maps the splash config here: the outer class holds the load timeouts and the optional close
 * time, and the nested UserStrategy holds the show rules; an absent JSON field keeps the Kotlin
 * default, so it reads as 0, false or null.
 */
package com.cy.common.base.bean.strategy.pos

import com.google.gson.annotations.SerializedName

/**
 * Splash ads: load timeouts (ms), forced close time (ms) and the user's show rules.
 */
data class SplashStrategy(
    @SerializedName("cold_start_timeout")
    val coldStartTimeout: Long = 0,
    @SerializedName("hot_start_timeout")
    val hotStartTimeout: Long = 0,
    @SerializedName("close_ad_time")
    val closeAdTime: Long? = null,
    @SerializedName("user_strategy")
    val userStrategy: UserStrategy? = null,
) {
    /**
     * Cold and hot starts each get their own switch and count, and only hot starts also carry the
     * two interval fields.
     */
    data class UserStrategy(
        @SerializedName("first_cold_start_ad_enabled")
        val firstColdStartAdEnabled: Boolean = false,
        @SerializedName("cold_start_ad_switch")
        val coldStartAdSwitch: Boolean = false,
        @SerializedName("cold_start_ad_count")
        val coldStartAdCount: Int = 0,
        @SerializedName("hot_start_ad_switch")
        val hotStartAdSwitch: Boolean = false,
        @SerializedName("hot_start_ad_count")
        val hotStartAdCount: Int = 0,
        @SerializedName("hot_start_ad_interval")
        val hotStartAdInterval: Long = 0,
        @SerializedName("hot_start_background_interval")
        val hotStartBackgroundInterval: Long = 0,
    )
}
