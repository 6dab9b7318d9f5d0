/*
 * Two hide flags from the server. Each check is true only for the value 1, so 0 or any other value
 * means show.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 标签隐藏策略：值为 1 的标签不显示
 */
@Parcelize
data class DiscoverHideMark(
    @SerializedName("free")
    val free: Int = 0,
    @SerializedName("content_type")
    val contentType: Int = 0
) : Parcelable {
    fun shouldHideFree(): Boolean = free == 1

    fun shouldHideContentType(): Boolean = contentType == 1
}
