/*
 * Gson models of the cancel-VIP recommendation answer: two lists of the same shape, each holding
 * its book items and a paging cursor.
 */
package com.torbedor.readnovel.wallet.impl.renewal.repo

import com.google.gson.annotations.SerializedName

/** The cancel-VIP book recommendation: the top books and a page of the feed. */
data class RenewalBookResponse(
    @SerializedName("top_read")
    val topRead: RenewalBookList? = null,
    @SerializedName("feed")
    val feed: RenewalBookList? = null,
)

/**
 * Both topRead and feed use this shape; list and page stay null when the server leaves them out.
 */
data class RenewalBookList(
    @SerializedName("list")
    val list: List<RenewalBookItem>? = null,
    @SerializedName("page")
    val page: RenewalBookPage? = null,
)

/**
 * When has_next is absent, hasNext reads false.
 */
data class RenewalBookPage(
    @SerializedName("last_id")
    val lastId: String? = null,
    @SerializedName("has_next")
    val hasNext: Boolean = false,
)

/**
 * The free, VIP and hot flags arrive as ints and read 0 when absent.
 */
data class RenewalBookItem(
    @SerializedName("book_id")
    val bookId: Int = 0,
    @SerializedName("display_book_name")
    val displayBookName: String? = null,
    @SerializedName("pic")
    val pic: String? = null,
    @SerializedName("content_type")
    val contentType: String? = null,
    @SerializedName("is_free")
    val isFree: Int = 0,
    @SerializedName("is_vip")
    val isVip: Int = 0,
    @SerializedName("book_description")
    val bookDescription: String? = null,
    @SerializedName("tag")
    val tag: List<String>? = null,
    @SerializedName("recommend_reason")
    val recommendReason: String? = null,
    @SerializedName("is_hot")
    val isHot: Int = 0,
)
