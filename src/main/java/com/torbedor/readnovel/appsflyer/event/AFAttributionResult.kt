package com.torbedor.readnovel.appsflyer.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/** First-launch non-organic conversion data from AppsFlyer, as the map's text. */
data class AFAttributionResult(
    @SerializedName("conversion_data") val conversionData: String?,
) : AbsTechTrace("task_rd_tech_af_attribution_result")
