package com.torbedor.readnovel.search.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 搜索引导数据：搜索框占位词、热词、推荐书籍
 */
data class SearchGuideInfo(
    @SerializedName("place_list") val searchPlaceList: List<SearchPlaceItem>? = null,
    @SerializedName("words_list") val searchWordsList: List<SearchPlaceItem>? = null,
    @SerializedName("rec_list") val searchRecList: List<SearchRecItem>? = null,
)

/** 一个搜索词 */
data class SearchPlaceItem(@SerializedName("word") val word: String = "")

/** 一组带标题的搜索词（历史、热词） */
data class SearchLabelInfo(val title: String, val searchLabelList: List<String>?)
