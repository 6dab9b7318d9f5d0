/*
 * Swaps a fresh page of books into one section of the loaded channel data. It finds the section in
 * the repo's current Success result. It requests the next page with the tag and category filters,
 * replaces the section's books in place and reposts the same result. refreshSectionKeyList holds
 * one entry per refresh, which sets the page number.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.DataResult
import com.torbedor.readnovel.book.store.impl.model.BookListData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData

/**
 * 书城区块的“换一换”：按所选标签或分类重新请求该栏目的书籍，换入当前频道数据后重新发布
 */
internal object BookStoreTrack {

    suspend fun bookStoreComPleteClick(
        sectionId: String?,
        repo: BookChannelDataRepo,
        selectNavIndex: Int,
        selectTagIndex: Int,
        tagName: String?,
        categoryId: String?,
    ) {
        // Nothing happens unless the repo holds a Success result that contains a Section with this
        // id.
        val result = repo.dataResultLiveData.value as? DataResult.Success ?: return
        val section = result.data.dataList.firstOrNull { it is ChannelRegionData.Section && it.id == sectionId }
                as? ChannelRegionData.Section ?: return
        // 同一栏目每换一次取下一页
        repo.refreshSectionKeyList.add(sectionId.orEmpty())
        // The count includes the entry just added, so the first refresh of a section asks for page
        // 2 and the second for page 3.
        val page = repo.refreshSectionKeyList.count { it == sectionId.orEmpty() } + 1
        // getOrThrow passes a failed request on to the caller, after the key was already added.
        val books = httpGeneric<BookListData>(BookChannelDataRepo.refreshSectionUrl) {
            setParams(
                mutableMapOf(
                    "section_id" to sectionId,
                    "page_num" to "$page",
                    "tag" to tagName,
                    "category_id" to categoryId,
                )
            )
        }.getOrThrow().dataList
        // A null or empty page leaves the section unchanged and posts nothing.
        if (books.isNullOrEmpty()) return
        section.bookList = books.toMutableList()
        repo.postLiveData(result)
    }
}
