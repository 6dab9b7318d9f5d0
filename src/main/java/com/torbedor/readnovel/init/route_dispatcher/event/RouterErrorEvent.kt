package com.torbedor.readnovel.init.route_dispatcher.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/** A route whose activity path came out empty. */
data class RouterErrorEvent(
    @SerializedName("uri") val uri: String?,
    @SerializedName("link") val link: String?,
) : AbsTechTrace("task_rd_tech_router_error")
