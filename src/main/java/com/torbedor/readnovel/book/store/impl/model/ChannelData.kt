/*
 * Gson models for channel and book-list pages. ChannelData holds a page of blocks with paging and
 * cursors, and Response wraps it. Its uiList and validDataSize are @Transient, so Gson does not
 * fill them. BookListData pages join with plus, which appends the books and keeps the newer page
 * info.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * 频道一页的数据：各区块、分页信息与信息流游标；uiList 与 validDataSize 由区块展开而来
 */
@Parcelize
data class ChannelData(
    @SerializedName("list")
    val dataList: List<ChannelRegionData> = emptyList(),
    @SerializedName("page")
    val page: PageInfo? = null,
    @SerializedName("feed")
    val feed: String? = null,
    @SerializedName("section_cursor")
    val sectionCursor: String? = null,
    @Transient
    val uiList: @RawValue List<ChannelRegionUI<*>> = emptyList(),
    @Transient
    val validDataSize: Int = 0,
) : Parcelable {

    /**
     * 接口返回的外层
     */
    data class Response(
        @SerializedName("code")
        val code: Int? = null,
        @SerializedName("msg")
        val msg: String = "",
        @SerializedName("body")
        val body: ChannelData? = null,
    )
}

/**
 * 分页信息，页码从 1 开始
 */
@Parcelize
data class PageInfo(
    @SerializedName("cur_page")
    val curPage: Int = 0,
    @SerializedName("total_page")
    val totalPage: Int = 0,
    @SerializedName("total_record")
    val totalRecord: Int = 0,
) : Parcelable

/**
 * False with the defaults 0 and 0, and false on the last page, e.g. 3 of 3. It is true at 2 of 3.
 */
fun PageInfo.hasMore(): Boolean = curPage < totalPage

/**
 * 书籍列表一页（排行、分类、标签、栏目、作者）
 */
@Parcelize
data class BookListData(
    @SerializedName("list")
    val dataList: List<ChannelBook>? = null,
    @SerializedName("page")
    val page: PageInfo? = null,
) : Parcelable

/**
 * 追加下一页：书目接在后面，分页信息取新页的
 */
operator fun BookListData.plus(next: BookListData): BookListData =
    BookListData(dataList.orEmpty() + next.dataList.orEmpty(), next.page)
