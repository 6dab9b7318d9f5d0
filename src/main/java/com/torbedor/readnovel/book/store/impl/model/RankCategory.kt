/*
 * Gson-mapped rank data: a category with its rank items, and CategoryGroup wrapping a list of
 * categories with rule text. Nearly every field is nullable, so readers such as
 * transposeToRankTypePages fall back with orEmpty or skip the entry.
 */
package com.torbedor.readnovel.book.store.impl.model

import com.google.gson.annotations.SerializedName

data class RankCategory(
    @SerializedName("category_id")
    val id: Int? = 0,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("list")
    val rankList: List<RankItem>? = listOf(),
) {
    /**
     * id is the only non-null field; transposeToRankTypePages skips items whose id is blank and
     * uses it as the type key when type is blank.
     */
    data class RankItem(
        @SerializedName("id")
        val id: String = "",
        @SerializedName("name")
        val name: String? = "",
        @SerializedName("type")
        val type: String? = "",
        @SerializedName("type_name")
        val typeName: String? = "",
        @SerializedName("content")
        val content: String? = "",
        @SerializedName("button_pic_url")
        val picUrl: String? = "",
        @SerializedName("selected_button_pic_url")
        val selectedPicUrl: String? = "",
        @SerializedName("order_id")
        val orderId: Int? = 0,
    )

    /**
     * Pairs free rule text with the list of categories it applies to.
     */
    data class CategoryGroup(
        @SerializedName("rule_content")
        val ruleContent: String? = null,
        @SerializedName("kind_list")
        val navList: List<RankCategory>? = listOf(),
    )
}
