/*
 * Trace event for the outcome of opening a book, and result is its only non-null field. The reader
 * page sends it with result failed and reason download failed when the book's download fails.
 */
package com.torbedor.readnovel.reader.ui.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class OpenBookResultTechEvent(
    @SerializedName("source") val source: String?,
    @SerializedName("deep_link_source") val deepLinkSource: String?,
    @SerializedName("book_id") val bookId: String?,
    @SerializedName("deep_link") val deepLink: String?,
    @SerializedName("result") val result: String,
    @SerializedName("reason") val reason: String?,
) : AbsTechTrace("task_rd_tech_open_book_result")
