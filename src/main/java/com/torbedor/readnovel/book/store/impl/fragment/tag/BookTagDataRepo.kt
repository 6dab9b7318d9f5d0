/*
 * Loads paged book lists for the tag and section screens and keeps the combined BookListData
 * across pages. Each loadData call picks the endpoint and the ID parameter from dataType. It then
 * computes the next page from the stored data and, when paging, merges the response into earlier
 * pages with plus; a refresh replaces them instead. Every book in the combined list then gets
 * channelBooks pointing at that full list, plus parentBookJumpType. dataType, tagId, sectionId and
 * parentBookJumpType are read on each load, so they must be set before loading.
 */
package com.torbedor.readnovel.book.store.impl.fragment.tag

import android.os.Bundle
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.readnovel.book.store.impl.model.BookListData
import com.torbedor.readnovel.book.store.impl.model.hasMore
import com.torbedor.readnovel.book.store.impl.model.plus

/**
 * 书籍标签/栏目/动态专栏列表数据仓库。
 *
 * - "tag"     : 书城标签更多，使用 `/bookstore/open/search/tag?tag=xxx`
 * - "section" : 栏目更多，使用 `/bookstore/open/section/books?section_id=xxx`
 * - 其他（动态专栏）   : 沿用 `/bookstore/open/search/tag?tag=xxx`
 *
 * 两个接口复用同一份 [BookListData]。本类负责计算页码、拼装请求参数、
 * 把 response 累积到 BookListData.dataList 并回写 channelBooks/parentBookJumpType。
 */
class BookTagDataRepo : DataRepo<BookListData>() {

    /** 已加载的累计数据 */
    private var data: BookListData? = null

    /** 数据来源类型：决定请求哪个接口、参数叫什么。 */
    var dataType: String? = null

    /** 标签 ID（dataType == "tag" 时使用） */
    var tagId: String? = null

    /** 栏目 ID（dataType == "section" 时使用） */
    var sectionId: String? = null

    var parentBookJumpType: Int = 0

    override suspend fun loadData(from: Loadable.From, extra: Bundle?): BookListData {
        val path = when (dataType) {
            "section" -> "/bookstore/open/section/books"
            else -> "/bookstore/open/search/tag"
        }
        val data = httpGeneric<BookListData>(http().getHostPath() + path) {
            // A refresh always asks for page 1; otherwise the stored curPage plus one is used. For
            // example, curPage 3 requests page 4, and no stored data requests page 1.
            val nextPage = if (from.isRefresh) 1 else (this@BookTagDataRepo.data?.page?.curPage ?: 0) + 1
            // "tag" and every other type send the same tag parameter; only "section" sends
            // section_id.
            val params = when (dataType) {
                "tag" -> mutableMapOf(
                    "tag" to tagId,
                    "page_num" to "$nextPage"
                )

                "section" -> mutableMapOf(
                    "section_id" to sectionId,
                    "page_num" to "$nextPage"
                )

                else -> mutableMapOf(
                    "tag" to tagId,
                    "page_num" to "$nextPage"
                )
            }
            setParams(params)
        }.getOrThrow()

        val oldData = this.data
        // 分页场景：把新页的书目累积到旧数据的 dataList 中。
        val newData = if (!from.isRefresh && oldData != null) {
            oldData + data
        } else {
            data
        }
        this.data = newData

        // 把本页书目的 channelBooks 指向累计后的 dataList（含历史页）。
        newData.dataList?.forEach {
            it.channelBooks = newData.dataList
            it.bindParentBookJumpType(parentBookJumpType)
        }
        return newData
    }

    override fun hasMore(data: BookListData): Boolean {
        // Missing page info counts as no more pages.
        return data.page?.hasMore() == true
    }
}
