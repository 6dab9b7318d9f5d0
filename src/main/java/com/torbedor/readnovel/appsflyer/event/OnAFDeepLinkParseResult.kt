package com.torbedor.readnovel.appsflyer.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/** How an AppsFlyer deep link result was taken: "ok" or why it was dropped. */
data class OnAFDeepLinkParseResult(
    @SerializedName("result") val result: String,
    @SerializedName("deep_link_value") val deepLinkValue: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("error") val error: String?,
    @SerializedName("deep_link_result") val deepLinkResult: String?,
    @SerializedName("deep_link") val deepLink: String?,
    @SerializedName("exception") val exception: String? = null,
) : AbsTechTrace("task_rd_tech_on_af_deep_link_parse_result")
