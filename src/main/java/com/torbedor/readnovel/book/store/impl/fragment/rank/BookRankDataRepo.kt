/*
 * Fetches a ranking's book list page by page over HTTP and keeps the accumulated result in memory,
 * so later loads append to it while refreshes replace it. loadData picks the page from the stored
 * data, merges the response, then links every item to the full list; hasMore reads the page info.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank

import android.os.Bundle

import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.readnovel.book.store.impl.model.BookListData
import com.torbedor.readnovel.book.store.impl.model.hasMore
import com.torbedor.readnovel.book.store.impl.model.plus

class BookRankDataRepo : DataRepo<BookListData>() {

    private var data: BookListData? = null

    var rankId: String? = null

    override fun debugKey() = "排行 $rankId"

    override suspend fun loadData(from: Loadable.From, param: Bundle?): BookListData? {
        val resp = httpFetcher().httpGeneric<BookListData>("${http().getHostPath()}/bookstore/open/rank/books") {
            // The page number is the stored current page plus one, or 1 on refresh or first load;
            // for example, curPage 2 sends page_num 3.
            val nextPage = (if (!from.isRefresh && data != null) {
                data?.page?.curPage ?: 0
            } else {
                0
            }) + 1
            setParams(
                mutableMapOf(
                    "ranking_id" to "$rankId",
                    "page_num" to "$nextPage"
                )
            )
        }.getOrThrow()

        // 赋值全局数据 更新
        val current = data
        if (!from.isRefresh && current != null) {
            data = current.plus(resp)
        } else {
            data = resp
        }
        // Each item gets the whole merged list, not only its own page.
        data?.dataList?.forEach {
            it.channelBooks = data?.dataList
        }
        return data
    }


    override fun hasMore(data: BookListData): Boolean {
        return data.page?.hasMore() == true
    }

    override fun restoreDataFromBundle(param: Bundle): BookListData? {
        return param.getParcelable<BookListData>("_cache_data")
    }
}
