/*
 * Trace event with a book id string, the ints recordTimes and offset, and the flag fromPause,
 * written by Gson under snake_case keys.
 */
package com.torbedor.readnovel.reader.ui.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class ReportBookTimeErrorTechEvent(
    @SerializedName("book_id") val bookId: String,
    @SerializedName("record_times") val recordTimes: Int,
    @SerializedName("offset") val offset: Int,
    @SerializedName("from_pause") val fromPause: Boolean,
) : AbsTechTrace("task_rd_tech_report_book_time_error")
