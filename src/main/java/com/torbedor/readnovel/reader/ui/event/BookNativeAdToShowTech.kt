/*
 * Has the same five nullable string fields as the render event, but is sent under the name
 * task_rd_tech_book_native_ad_to_show.
 */
package com.torbedor.readnovel.reader.ui.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class BookNativeAdToShowTech(
    @SerializedName("book_id") val bookId: String?,
    @SerializedName("chapter_id") val chapterId: String?,
    @SerializedName("page_index") val pageIndex: String?,
    @SerializedName("direction") val direction: String?,
    @SerializedName("result") val result: String?,
) : AbsTechTrace("task_rd_tech_book_native_ad_to_show")
