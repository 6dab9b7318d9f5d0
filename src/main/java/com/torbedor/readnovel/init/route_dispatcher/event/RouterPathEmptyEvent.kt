package com.torbedor.readnovel.init.route_dispatcher.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/** A route whose activity path has no path part. */
data class RouterPathEmptyEvent(
    @SerializedName("uri") val uri: String?,
    @SerializedName("link") val link: String?,
) : AbsTechTrace("task_rd_tech_router_path_empty")
