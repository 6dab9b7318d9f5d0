/*
 * Holds one recommended book as Gson parses it from snake_case keys, and also serves as a label
 * provider and a UI-trackable item. Fields set in code after parsing are kept out of Gson.
 * onTrackEvent writes the book's identity into tracking params.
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

data class SearchRecItem(
    @SerializedName("book_name")
    val bookName: String? = null,
    @SerializedName("pic_url")
    val bookImg: String? = null,
    @SerializedName("book_author")
    val bookAuthor: String? = null,
    @SerializedName("popular_count")
    val popularCount: String? = null,
    @SerializedName("keywords")
    val keywords: List<String>? = null,
    @SerializedName("score")
    val score: String? = null,
    @SerializedName("book_description")
    val bookDescription: String? = null,
    ) : BaseBookInfo(), UITrack.IUITrackable, IBookLabelProvider {

    /**
     * Recomputed by toLabelState on every read rather than stored.
     */
    val labelState: BookLabelView.LabelState
        get() = toLabelState(this)

    @Transient
    override var isExposed: Boolean = false

    @Transient
    @Expose(serialize = false, deserialize = false)
    var bookType: String? = null

    @Transient
    @Expose(serialize = false, deserialize = false)
    var bookNumber: Int = 0

    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // Nothing is added when params is null. bookId and bookName go through string templates,
        // so a null value is written as the text "null".
        params?.apply {
            putIfAbsent("position", "book")
            putIfAbsent("book_id", "${bookId}")
            putIfAbsent("book_name", "${bookName}")
            putIfAbsent("book_number", bookNumber.toString())
            // book_type is added only when bookType is non-empty; the other four keys are always
            // passed to putIfAbsent.
            if (!bookType.isNullOrEmpty()) {
                putIfAbsent("book_type", bookType)
            }
        }
        // Returns false regardless of what params held.
        return false
    }
}
