/*
 * Describes one open-book position check as a tech trace record and passes its event name to
 * AbsTechTrace; Gson writes each property under its snake_case key, and only reason has no
 * default.
 */
package com.torbedor.readnovel.reader.ui.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class OpenBookPositionCheckTechEvent(
    @SerializedName("book_id")
    val bid: String?,
    @SerializedName("position")
    val position: String?,
    @SerializedName("open_chapter")
    val openChapter: Int? = null,
    @SerializedName("current_catalog_index")
    val currentCatalogIndex: Int? = null,
    @SerializedName("reason")
    val reason: String,
) : AbsTechTrace("task_rd_tech_open_book_position_check")
