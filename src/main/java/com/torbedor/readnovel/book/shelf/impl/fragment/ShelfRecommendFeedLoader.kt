/*
 * Requests the shelf recommendation feed from the book store and drops null ids; the second entry
 * point runs the same request on the IO dispatcher.
 */
package com.torbedor.readnovel.book.shelf.impl.fragment

import com.torbedor.readnovel.book.store.api.IBookStore
import com.torbedor.readnovel.book.store.api.RecommendBook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 请求书架推荐 feed；书城服务不可用或无结果时返回空列表。
 */
internal suspend fun requestShelfRecommendFeed(shelfBooks: List<String?>, resetState: Boolean): List<RecommendBook> =
    IBookStore.insOrNull()?.requestShelfRecommendFeed(shelfBooks.filterNotNull(), resetState) ?: emptyList()

internal suspend fun requestRecommendBooks(
    shelfBooks: List<String?>,
    resetState: Boolean
): List<RecommendBook> {
    // Runs the store call on the IO dispatcher, and the caller suspends until the result returns.
    return withContext(Dispatchers.IO) {
        requestShelfRecommendFeed(shelfBooks, resetState)
    }
}
