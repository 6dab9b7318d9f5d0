package com.torbedor.readnovel.book.store.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 推荐书列表（书架推荐、VIP 推荐）
 */
data class RecommendBookList(
    @SerializedName("version")
    val version: String = "",
    @SerializedName("books")
    val books: List<ChannelBook?>? = null,
)
