/*
 * A tech trace reported as task_rd_tech_on_page_change_too_much, carrying a stack and page times
 * under their Gson names.
 */
package com.torbedor.eva.readUI.tech

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class OnPageChangeTooMuchTechTrace(
    @SerializedName("stack") val stack: String?,
    @SerializedName("page_times") val pageTimes: String?,
) : AbsTechTrace("task_rd_tech_on_page_change_too_much")
