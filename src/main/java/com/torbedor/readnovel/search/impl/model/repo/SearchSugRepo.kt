/*
 * Fetches search suggestions for the word stored in the bundle from the suggestion path on the
 * HTTP host, asking for at most ten results, and returns them as one list that never pages.
 */
package com.torbedor.readnovel.search.impl.model.repo

import android.os.Bundle
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.readnovel.search.impl.model.SearchSugInfo
import com.torbedor.readnovel.search.impl.model.SearchSugItem

class SearchSugRepo : DataRepo<List<SearchSugItem>>() {

    override suspend fun loadData(from: Loadable.From, bundle: Bundle?): List<SearchSugItem> {
        val key = bundle?.getString("key_search_word")
        val result = httpGeneric<SearchSugInfo>(http().getHostPath()+PATH_SEARCH_SUGGESTION) {
            setParams(mutableMapOf("keyword" to key,"page_size" to "10"))
        }.getOrThrow()
        // getOrThrow rethrows a failed request, and the !! throws when the response has no list,
        // so callers get an exception instead of empty data.
        return result.searchSugList!!

    }
    override fun hasMore(data: List<SearchSugItem>): Boolean = false


    companion object {
        const val TAG = "SearchSugRepo"
        const val PATH_SEARCH_SUGGESTION = "/bookstore/open/search/suggest"
    }
}
