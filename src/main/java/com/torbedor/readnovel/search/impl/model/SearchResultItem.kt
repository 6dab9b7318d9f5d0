/*
 * Models one search result book, with fields parsed by Gson under the serialized names and each
 * one nullable and defaulting to null. It also holds per-screen state (search terms, page
 * position, exposure flag) marked transient so Gson skips it. It fills tracking event parameters
 * from its own fields and derives its label state for BookLabelView.
 */
package com.torbedor.readnovel.search.impl.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.BaseBookInfo
import com.torbedor.base.UITrack
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.IBookLabelProvider
import com.torbedor.base.view.toLabelState
import org.json.JSONObject

/**
 * SearchResultItem：搜索结果
 * @param bookName 作品名
 * @param bookImg 书籍图片
 * @param bookAuthor 书籍作者
 * @param popularCount 热度值
 * @param keywords 标签
 * @param score 评分
 * @param bookDescription 书籍简介
 */
data class SearchResultItem(
    @SerializedName("book_name") val bookName: String? = null,
    @SerializedName("pic_url") val bookImg: String? = null,
    @SerializedName("book_author") val bookAuthor: String? = null,
    @SerializedName("popular_count") val popularCount: String? = null,
    @SerializedName("keywords") val keywords: List<String>? = null,
    @SerializedName("score") val score: String? = null,
    @SerializedName("book_description") val bookDescription: String? = null,
) : BaseBookInfo(), UITrack.IUITrackable, IBookLabelProvider {
    @Transient
    @Expose(serialize = false, deserialize = false)
    var searchTerms: String? = null            // 引申出来的搜索词

    /**
     * Sent as the book_number tracking value, so it reads 0 until a position is assigned.
     */
    @Transient
    @Expose(serialize = false, deserialize = false)
    var bookNumber = 0 // 书籍在当前页的序号

    @Transient
    override var isExposed: Boolean = false                               // 标识是否曝光过

    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // putIfAbsent lets keys the caller already set win over these defaults. When params is
        // null, nothing is added.
        params?.run {
            putIfAbsent("position", "book")
            putIfAbsent("book_id", "$bookId")
            putIfAbsent("book_name", bookName)
            putIfAbsent("book_number", "$bookNumber")
            putIfAbsent("book_type", "jieguo")
        }
        return false
    }

    /**
     * Recomputed through toLabelState on every read rather than stored.
     */
    val labelState: BookLabelView.LabelState
        get() = this.toLabelState()
}
