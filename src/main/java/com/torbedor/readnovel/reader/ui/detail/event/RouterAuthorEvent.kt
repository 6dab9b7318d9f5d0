package com.torbedor.readnovel.reader.ui.detail.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/** The author's works were opened from a book whose author id is empty. */
data class RouterAuthorEvent(
    @SerializedName("book_id") val bookId: String,
) : AbsTechTrace("task_rd_tech_router_author")
