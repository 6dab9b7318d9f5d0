/*
 * Trace event sent as task_rd_tech_ad_short_unlock, carrying one int field serialized as type.
 */
package com.torbedor.readnovel.reader.ui.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class AdShortUnLockTechEvent(
    @SerializedName("type") val type: Int,
) : AbsTechTrace("task_rd_tech_ad_short_unlock")
