package com.torbedor.readnovel.appsflyer.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/** AppsFlyer could not give the conversion data. */
data class AFAttributionResultFiled(
    @SerializedName("error_message") val errorMessage: String?,
) : AbsTechTrace("task_rd_tech_af_attribution_result_failed")
