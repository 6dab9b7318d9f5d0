/*
 * Gson writes these two nullable texts under the keys stack and extra for the
 * task_rd_tech_enter_pos_miss trace.
 */
package com.torbedor.readnovel.ads.tech

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class EnterPosMissTechTrace(
    @SerializedName("stack") val stack: String?,
    @SerializedName("extra") val extra: String?,
) : AbsTechTrace("task_rd_tech_enter_pos_miss")
