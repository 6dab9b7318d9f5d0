package com.torbedor.eva.read.recommend.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A recommendation page's cursor: the id to continue after, and whether more pages follow.
 */
@Parcelize
data class PageInfo(
    @SerializedName("last_id")
    var lastId: String? = null,
    @SerializedName("has_next")
    var hasNext: Boolean = false,
) : Parcelable
