package com.torbedor.readnovel.search.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 联想词列表
 */
data class SearchSugInfo(@SerializedName("sug_list") val searchSugList: List<SearchSugItem>? = null)

/**
 * 一个联想词
 * @param word 联想词
 * @param type 来源：书名、作者、标签
 * @param resId 对应的资源（书籍）ID
 */
data class SearchSugItem(
    @SerializedName("word") val word: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("res_id") val resId: String? = null,
)
