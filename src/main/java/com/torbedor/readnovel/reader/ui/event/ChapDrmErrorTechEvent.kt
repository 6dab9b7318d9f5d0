/*
 * Trace event with int book and chapter ids and a non-null drm error string, written under
 * snake_case keys by Gson.
 */
package com.torbedor.readnovel.reader.ui.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class ChapDrmErrorTechEvent(
    @SerializedName("book_id") val bookId: Int,
    @SerializedName("chapter_id") val chapterId: Int,
    @SerializedName("drm_error") val drmError: String,
) : AbsTechTrace("task_rd_tech_chap_drm_error")
