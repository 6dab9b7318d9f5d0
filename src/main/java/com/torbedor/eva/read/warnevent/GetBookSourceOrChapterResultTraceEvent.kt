package com.torbedor.eva.read.warnevent

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/**
 * A book's file or a chapter failed to download: the reason and the address it came from.
 */
data class GetBookSourceOrChapterResultTraceEvent(
    @SerializedName("book_id") val bookId: String,
    @SerializedName("chapter_id") val chapterId: String,
    @SerializedName("type") val type: String,
    @SerializedName("result") val result: String,
    @SerializedName("url") val url: String?,
) : AbsTechTrace("task_rd_tech_get_book_source_or_chapter_result")
