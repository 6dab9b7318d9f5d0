package com.torbedor.readnovel.appsflyer.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/** A deep link that was dropped, with the reason. */
data class DeepLinkNotValidEvent(
    @SerializedName("source") val source: String?,
    @SerializedName("deep_link") val deepLink: String?,
    @SerializedName("reason") val reason: String?,
) : AbsTechTrace("task_rd_tech_deep_link_not_valid")
