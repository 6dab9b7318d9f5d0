package com.cy.common.base.bean.strategy.request

import com.google.gson.annotations.SerializedName

/**
 * One request of a slot's strategy: which platform and ad unit to ask, with what priority and
 * timeout.
 */
data class RequestStrategy(
    @SerializedName("ad_pos")
    val adPos: String = "",
    @SerializedName("ad_platform")
    val adPlatform: String = "",
    @SerializedName("ad_id")
    val platformId: String = "",
    @SerializedName("built_in_timeout")
    val builtInTimeoutMs: Long = 0,
    @SerializedName("ad_type")
    val adType: String = "",
    @SerializedName("load_timeout")
    val platformLoadTimeoutMs: Long = 0,
    @SerializedName("priority")
    val priority: Int = 0,
    @SerializedName("id")
    val id: String = "",
) {
    /** The platform's ad unit id. */
    val adId: String get() = platformId

    /** Key of the ad kind, see AdMainType. */
    val adMainType: String get() = adType
}
