/*
 * A data class of tech-trace fields that Gson serializes under the @SerializedName keys, so
 * tabConfigSource is written as "source".
 */
package com.torbedor.readnovel.main.impl.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class HomeTabTechEvent(
    @SerializedName("is_first_launch") val isFirstLaunch: Boolean,
    @SerializedName("is_put_in") val isPutIn: Boolean,
    @SerializedName("audit") val audit: String?,
    @SerializedName("is_ip_limit_user") val isIpLimitUser: Boolean,
    @SerializedName("source") val tabConfigSource: String,
    @SerializedName("skip_reason") val skipReason: String? = null,
) : AbsTechTrace("task_rd_tech_welfare_tab_unavailable")
