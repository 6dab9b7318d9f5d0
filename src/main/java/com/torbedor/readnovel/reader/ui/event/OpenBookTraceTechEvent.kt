/*
 * Trace event with the same source, deep link and book id fields as the open result event. It
 * carries a free-form nullable message in place of result and reason.
 */
package com.torbedor.readnovel.reader.ui.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class OpenBookTraceTechEvent(
    @SerializedName("source") val source: String?,
    @SerializedName("deep_link_source") val deepLinkSource: String?,
    @SerializedName("book_id") val bookId: String?,
    @SerializedName("deep_link") val deepLink: String?,
    @SerializedName("message") val message: String?,
) : AbsTechTrace("task_rd_tech_open_book_trace")
