package com.torbedor.readnovel.wallet.impl.model

import com.google.gson.annotations.SerializedName

/** A history page's cursor: the rank to continue after, and the page counts. */
data class PageInfo(
    @SerializedName("last_rank")
    val last_rank: String? = null,
    @SerializedName("current_page")
    val currentPage: Int = 0,
    @SerializedName("total_page")
    val totalPage: Int = 0,
)
