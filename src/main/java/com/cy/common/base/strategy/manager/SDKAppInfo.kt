package com.cy.common.base.strategy.manager

import com.google.gson.annotations.SerializedName

/**
 * An ad platform's ids for this app.
 */
data class SDKAppInfo(
    @SerializedName("ad_platform")
    val adPlatform: String = "",
    @SerializedName("app_id")
    val appId: String = "",
)
