package com.torbedor.web.model

import com.google.gson.annotations.SerializedName

/** A book an H5 page hands to the app (e.g. to add to the shelf). */
class H5BookInfo(
    @SerializedName("book_id") val bookId: Int = 0,
    @SerializedName("content_type") val contentType: String? = null,
    @SerializedName("is_free") val isFreeBook: Boolean? = null,
    @SerializedName("is_vip") val isVipBook: Boolean? = null,
) {
    fun shortStory(): Boolean = contentType == "short"
}
