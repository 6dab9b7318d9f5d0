package com.torbedor.readnovel.appsflyer.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/** A deep link from one source starts to be handled. */
data class DeepLinkStartEvent(
    @SerializedName("source") val source: String?,
    @SerializedName("deep_link") val deepLink: String?,
) : AbsTechTrace("task_rd_tech_deep_link_start")
