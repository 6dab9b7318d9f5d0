/*
 * Holds the shared book fields that Gson fills from their JSON names, is passed between components
 * as a Parcelable, and answers the IBaseBook flag queries from those fields.
 */
package com.torbedor.base

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.base.api.IBaseBook
import kotlinx.parcelize.Parcelize

/**
 * 基础书籍信息
 *
 * @param bookId 书籍 ID
 */
@Parcelize
open class BaseBookInfo(
    @SerializedName("book_id") var bookId: Int = 0,
    @SerializedName("content_type") var contentType: String = "",
    @SerializedName("is_free") var isFree: Int = 0,
    @SerializedName("is_vip") var isVip: Int = 0,
    /** 是否可听 */
    @SerializedName("listen_available") val listenAvailable: Boolean = false,
) : Parcelable, IBaseBook {

    companion object {
        const val KEY_CONTENT_TYPE = "content_type"
        const val CONTENT_TYPE_SHORT_BOOK = "short"
    }

    /**
     * Only the exact value 1 counts as true: 0, 2 or any other number gives false, and isVipBook
     * follows the same rule.
     */
    override fun isFreeBook(): Boolean = isFree == 1

    override fun isVipBook(): Boolean = isVip == 1

    /**
     * Exact comparison, so the empty default or a value in different case gives false.
     */
    override fun shortStory(): Boolean = contentType == CONTENT_TYPE_SHORT_BOOK

    /**
     * 是否支持听书（TTS）。
     */
    open fun supportTts(): Boolean = listenAvailable
}
