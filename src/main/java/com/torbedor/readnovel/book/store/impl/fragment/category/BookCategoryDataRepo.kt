/*
 * Loads category search results from the book store one page at a time and joins them into a
 * single growing list. Callers set status, tag and category before loading, and these become the
 * query parameters. Each call reads the stored list to choose the next page, then saves the joined
 * result back.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category

import android.os.Bundle
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.readnovel.book.store.impl.model.BookListData
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.readnovel.book.store.impl.model.plus
import com.torbedor.readnovel.book.store.impl.model.hasMore as pagingHasMore

class BookCategoryDataRepo : DataRepo<BookListData>() {

    var status: String? = null
    var tag: String? = null
    var category: CategoryInfo? = null
    override suspend fun loadData(
        from: Loadable.From,
        bundle: Bundle?
    ): BookListData {
        val result = http().getHostPath() + "/bookstore/open/search/category"
        var loaded = httpGeneric<BookListData>(result) {
            // A refresh always requests the first page
            val page = if (from.isRefresh) 0 else (data?.page?.curPage ?: 0)
            // The server pages count from one, so page_num is curPage plus one. A refresh sends
            // "1", and a list at curPage 2 sends "3". A null category sends an empty category_ids.
            params = mutableMapOf(
                "status" to status,
                "tags" to tag,
                "category_ids" to (category?.ids ?: ""),
                "page_num" to (page+1).toString()
            )
        }.getOrThrow()
        val old = data
        // Pages are joined only when loading more onto an existing list, so a refresh replaces
        // everything.
        if (!from.isRefresh && old != null) {
            loaded = old.plus(loaded)
        }
        return loaded.also { list ->
            data = list
            // Each book points to the whole joined list, not just its own page.
            list.dataList?.forEach { it.channelBooks = list.dataList }
        }
    }

    /**
     * This holds the joined list between calls and is used to pick the next page number.
     */
    private var data: BookListData? = null

    override fun hasMore(data: BookListData): Boolean {
        return data.page?.pagingHasMore() ?: false
    }
}
