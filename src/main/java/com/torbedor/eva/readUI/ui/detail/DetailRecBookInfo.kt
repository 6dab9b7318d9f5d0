/*
 * A recommended-book entry, read from JSON through its Gson names and passed between Android
 * components as a Parcelable. Beyond its stored fields it derives a label state and a single-line
 * description, adds its position and identity to tracking parameters, and converts itself into a
 * BookDetailData for the detail screen.
 */
package com.torbedor.eva.readUI.ui.detail

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.BaseBookInfo
import com.torbedor.base.UITrack
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.IBookLabelProvider
import com.torbedor.base.view.toLabelState
import com.torbedor.readnovel.reader.api.BookDetailData
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class DetailRecBookInfo(
    @SerializedName("book_name")
    val name: String? = "",

    @SerializedName("pic")
    val cover: String? = "",

    @SerializedName("book_description")
    val desc: String? = "",

    @SerializedName("author")
    val author: String? = "",

    @SerializedName("score")
    val score: Double,

    @SerializedName("popular_count")
    val popularCount: String? = "",

    @SerializedName("tag")
    val tags: List<String>? = emptyList(),

    @SerializedName("first_chapter_url")
    val chapDownUrl: String? = "",

    @SerializedName("phone_preloading_file")
    val resDownUrl: String? = "",

    ) : BaseBookInfo(), UITrack.IUITrackable, Parcelable, IBookLabelProvider {
    /**
     * Kept out of both the Parcel and the JSON, so a restored or freshly parsed copy always starts
     * as not exposed.
     */
    @IgnoredOnParcel
    @Transient
    override var isExposed: Boolean = false

    val labelState: BookLabelView.LabelState
        get() = toLabelState()

    /**
     * Trim runs first, then each run of CR/LF becomes one space, e.g. " a\r\n\nb " gives "a b"; a
     * null desc gives "".
     */
    val descFormat: String
        get() = desc?.trim()?.replace("[\\r\\n]+".toRegex(), " ") ?: ""  // 去掉desc中的换行符 / 头尾空格

    /**
     * Also kept out of the Parcel and the JSON, so the caller must set it after parsing or
     * restoring, or tracking reports 1.
     */
    @IgnoredOnParcel
    @Transient
    var index: Int = 1

    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // Without params there is nothing to enrich, and the event is not consumed.
        if (params == null) return false
        // putIfAbsent leaves any value the caller already supplied, so these only fill gaps.
        with(params) {
            putIfAbsent("position", "book")
            putIfAbsent("book_number", index.toString())
            putIfAbsent("book_id", bookId.toString())
            putIfAbsent("book_name", name)
        }
        // Returns false even after adding fields.
        return false
    }
}

/**
 * The Double score is narrowed to Float here; the three flags come from the inherited BaseBookInfo
 * checks.
 */
fun DetailRecBookInfo.asDetail(): BookDetailData = BookDetailData(
    bookId,
    name,
    cover,
    desc,
    author,
    tags,
    score.toFloat(),
    isShortBook = shortStory(),
    isVip = isVipBook(),
    isFree = isFreeBook())
