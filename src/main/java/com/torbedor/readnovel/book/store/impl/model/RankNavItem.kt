/*
 * Gson-mapped rank type: toRankTypePages uses type as the page key, name as its title and
 * categories as its entries.
 */
package com.torbedor.readnovel.book.store.impl.model

import com.google.gson.annotations.SerializedName

data class RankNavItem(
    @SerializedName("type")
    val type: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("categories")
    val categories: List<RankNavCategory>? = listOf(),
)
