/*
 * Loads search results page by page from the server and keeps the merged list between calls in
 * allList, page and hasMore. A load-more call asks for page + 1, and any other call asks for page
 * 1 and clears the list once the response arrives. Each call returns a snapshot of the whole list
 * so far.
 */
package com.torbedor.readnovel.search.impl.model.repo

import android.os.Bundle
import com.google.gson.annotations.SerializedName
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.search.impl.fragment.SearchResultFragment
import com.torbedor.readnovel.search.impl.model.SearchRecItem
import com.torbedor.readnovel.search.impl.model.SearchResultEmptyItem
import com.torbedor.readnovel.search.impl.model.SearchResultItem

/**
 * 搜索结果，分页加载：上拉加载下一页，其他来源从第一页重新开始。无结果时为空状态行加推荐书籍。
 */
class SearchResultRepo {

    companion object {
        const val TAG = "SearchResultRepo"
        const val PATH_SEARCH_RESULT = "/bookstore/open/search/result"
        const val PAGE_SIZE = 10
    }

    class SearchResultInfo(
        @SerializedName("result_list") val resultList: List<SearchResultItem>? = null,
        @SerializedName("rec_list") val recList: List<SearchRecItem>? = null,
        @SerializedName("has_more") val hasMore: Boolean = false,
    )

    /**
     * Holds SearchResultItem rows; when nothing was found it holds one SearchResultEmptyItem
     * followed by SearchRecItem rows.
     */
    private val allList = mutableListOf<Any>()
    private var page = 0
    private var hasMore = false

    fun hasMore(): Boolean = hasMore

    suspend fun loadSearchData(from: Loadable.From, bundle: Bundle?): List<Any> {
        val word = bundle?.getString(SearchResultFragment.KEY_SEARCH_WORD) ?: ""
        // For example, after pages 1 and 2 have loaded, page is 2, so load-more asks for 3 and any
        // other source asks for 1.
        val nextPage = if (from.isLoadMore()) page + 1 else 1
        val result = httpGeneric<SearchResultInfo>(http().getHostPath() + PATH_SEARCH_RESULT) {
            setParams(mutableMapOf("keyword" to word, "page" to "$nextPage", "page_size" to "$PAGE_SIZE"))
        }.getOrThrow()
        // If the request throws, none of this runs, so the old list, page and hasMore are kept.
        if (nextPage == 1) allList.clear()
        page = nextPage
        hasMore = result.hasMore
        val books = result.resultList.orEmpty()
        books.forEachIndexed { index, item ->
            item.searchTerms = word
            // Numbering starts at 1 again on each page, so the first book of page 2 also gets
            // bookNumber 1.
            item.bookNumber = index + 1
        }
        allList.addAll(books)
        // This applies only when the merged list is still empty, so an empty later page keeps the
        // earlier results and adds no empty row.
        if (allList.isEmpty()) {
            allList.add(SearchResultEmptyItem(word))
            result.recList.orEmpty().forEachIndexed { index, item -> item.bookNumber = index + 1 }
            allList.addAll(result.recList.orEmpty())
        }
        // A copy is returned, so later loads do not change lists already handed out.
        return allList.toList()
    }
}
