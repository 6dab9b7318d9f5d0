package com.torbedor.eva.read.warnevent

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/**
 * A book's file or a chapter starts downloading (type 1: book, 2: chapter; chapter ids from 1).
 */
data class GetBookSourceOrChapterTraceEvent(
    @SerializedName("book_id") val bookId: String,
    @SerializedName("chapter_id") val chapterId: String,
    @SerializedName("type") val type: String,
) : AbsTechTrace("task_rd_tech_get_book_source_or_chapter")
