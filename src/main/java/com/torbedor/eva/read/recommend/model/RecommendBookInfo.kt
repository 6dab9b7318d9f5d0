package com.torbedor.eva.read.recommend.model

import com.google.gson.annotations.SerializedName

/**
 * One page of the books recommended at a book's end, with the cursor of the next page.
 */
data class RecommendBookInfo(
    @SerializedName("list")
    var list: List<RecommendBean>? = null,
    @SerializedName("page")
    var pageInfo: PageInfo? = null,
)
