/*
 * Gson-mapped root of the rank navigation response, converted by toRankTypePages.
 */
package com.torbedor.readnovel.book.store.impl.model

import com.google.gson.annotations.SerializedName

data class RankNavBody(
    @SerializedName("ranks")
    val ranks: List<RankNavItem>? = listOf(),
)
