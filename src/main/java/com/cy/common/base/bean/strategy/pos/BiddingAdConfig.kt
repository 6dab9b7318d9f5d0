/*
 * Gson-mapped settings for one ad unit in a bidding list.
 */
package com.cy.common.base.bean.strategy.pos

import com.google.gson.annotations.SerializedName

/**
 * Defaults fill absent keys; intervalTime is nullable, so an explicit JSON null yields null.
 */
data class BiddingAdConfig(
    @SerializedName("ad_platform")
    val adPlatform: String = "",

    @SerializedName("ad_type")
    val adType: String = "",

    @SerializedName("ad_id")
    val adId: String = "",

    @SerializedName("interval_time")
    val intervalTime: Long? = 15000,
)
