/*
 * Gson-mapped nav category whose id and name also fill the synthesized rank item.
 */
package com.torbedor.readnovel.book.store.impl.model

import com.google.gson.annotations.SerializedName

data class RankNavCategory(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name: String = ""
)
