package com.torbedor.readnovel.appsflyer.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/** The cloud clipboard's book was not opened, with the reason. */
data class CloudClipboardBlockedEvent(
    @SerializedName("source") val source: String?,
    @SerializedName("deep_link") val deepLink: String?,
    @SerializedName("reason") val reason: String?,
) : AbsTechTrace("task_rd_tech_cloud_clipboard_blocked")
