/*
 * Holds one recommended book as parsed by Gson from the keys named in @SerializedName. It can be
 * parcelled, provides label state for BookLabelView, and adds recommendation ids to tracking
 * events. Most fields are nullable, so callers must handle missing values.
 */
package com.torbedor.eva.read.recommend.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.BaseBookInfo
import com.torbedor.base.UITrack
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.IBookLabelProvider
import com.torbedor.base.view.toLabelState
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class RecommendBean(
    // 书籍封面
    @SerializedName("pic")
    val bookCoverUrl: String? = "",
    // 书籍评分
    @SerializedName("score")
    val scoreNum: String? = "",
    @SerializedName("display_book_name")
    val displayBookName: String? = null,
    // 书籍作者
    @SerializedName("book_author")
    val bookAuthor: String? = null,
    // 书籍简介
    @SerializedName("book_description")
    val bookDescription: String? = null,
    // 书籍第一章节url
    @SerializedName("first_chapter_url")
    val firstChapterUrl: String? = null,
    // 书籍预加载文件url
    @SerializedName("chapter_pre_read_url")
    val chapterPreReadUrl: String? = null,
    @SerializedName("phone_preloading_file")
    val phonePreloadingFile: String? = null,
    @SerializedName("tag")
    val tags: List<String>? = null,
    @SerializedName("views")
    val views: String? = null,
    @SerializedName("recommend_request_id")
    val recommendRequestId: String? = null,
    @SerializedName("algorithm_id")
    val algorithmId: String? = null,
    @Transient
    var requestId: String? = ""
) : BaseBookInfo(), Parcelable, IBookLabelProvider, UITrack.IUITrackable {

    /**
     * The label state is recomputed from toLabelState() on each read rather than stored.
     */
    val labelState: BookLabelView.LabelState
        get() = toLabelState()

    @Transient
    override var isExposed: Boolean = false

    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // putIfAbsent keeps any value a caller already set, so these only fill missing keys.
        params?.putIfAbsent("recommended_book_id", bookId.toString())
        params?.putIfAbsent("recommend_request_id", recommendRequestId)
        // Always returns false after enriching params.
        return false
    }
}
