/*
 * A Gson-mapped record of the counts, duration and platform a task requires.
 */
package com.torbedor.readnovel.welfare.api.model

import com.google.gson.annotations.SerializedName

/**
 * Any missing JSON key leaves count and duration at 0 and platform null.
 */
data class CompleteConditionsModel(
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("duration")
    val duration: Int = 0,
    @SerializedName("platform")
    val platform: String? = null
)
