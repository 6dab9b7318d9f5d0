/*
 * Holds one chapter batch-purchase option that Gson reads from snake_case JSON keys, with its
 * count, prices, discount, token and download limit. The constructor defaults type to TYPE_FIXED
 * and recommended to false.
 */
package com.torbedor.readnovel.reader.api

import com.google.gson.annotations.SerializedName

data class ChapFeeCfgItem(
    @SerializedName("id")
    val id: Int,
    @SerializedName("count")
    val count: Int,
    @SerializedName("discount")
    val discount: Float,
    @SerializedName("discount_type")
    val discountType: String,
    @SerializedName("is_enough")
    val isEnough: Boolean,
    @SerializedName("token")
    val token: String,
    @SerializedName("original_price")
    val originalPrice: Int,
    @SerializedName("price")
    val price: Int,
    @SerializedName("max_download_chapter_id")
    val maxDownloadChapterId: Int,
    @SerializedName("type")
    val type: String = TYPE_FIXED,
    @SerializedName("recommended")
    val recommended: Boolean = false,
) {

    companion object {

        const val TYPE_FIXED = "fixed"

        const val TYPE_UNLOCK_ALL = "unlock_all"
    }

    /**
     * True only when type equals TYPE_UNLOCK_ALL exactly; the default and any other string give
     * false.
     */
    val isUnlockAllType: Boolean
        get() = type == TYPE_UNLOCK_ALL
}
