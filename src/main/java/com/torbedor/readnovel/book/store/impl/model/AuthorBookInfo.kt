/*
 * Holds one book from an author's book list, read from JSON through the Gson keys and passed
 * between Android components as a Parcelable. The exposure flag and list position are kept out of
 * the parcel and out of serialization, so a recreated copy falls back to their defaults.
 * onTrackEvent uses the position, the inherited bookId and the name to fill in tracking
 * parameters.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.BaseBookInfo
import com.torbedor.base.UITrack
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.IBookLabelProvider
import com.torbedor.base.view.toLabelState
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONObject
import kotlin.jvm.Transient

@Parcelize
data class AuthorBookInfo(
    @SerializedName("book_name")
    val name: String? = "",
    @SerializedName("pic")
    val cover : String? = "",
    @SerializedName("book_description")
    val desc : String? = "",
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
    @SerializedName("recommend_request_id")
    val recommendRequestId: String? = null,
) : BaseBookInfo(), UITrack.IUITrackable, Parcelable, IBookLabelProvider {
    /**
     * A restored or parsed copy always starts as not exposed, because this field is neither
     * parceled nor serialized.
     */
    @IgnoredOnParcel
    @Transient
    override var isExposed: Boolean = false
    /**
     * Sent as book_number when tracking; like isExposed, it resets to 1 on recreation, so the list
     * must set it again.
     */
    @IgnoredOnParcel
    @Transient
    var index = 1
    val descFormat: String get() {
        // Trims the text, then turns each run of CR/LF into one space, so " a\r\n\nb " becomes "a
        // b"; a null desc gives an empty string.
        return desc?.trim()?.replace("[\\r\\n]+".toRegex(), " ") ?: ""
    }
    
    /**
     * 基于共享扩展函数实现
     */
    fun getLabelState(): BookLabelView.LabelState = this.toLabelState()

    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // putIfAbsent keeps any values the caller already set, and nothing is added when params is
        // null.
        params?.apply {
            putIfAbsent("position", "book")
            putIfAbsent("book_number", index.toString())
            putIfAbsent("book_id", bookId.toString())
            putIfAbsent("book_name", name)
        }
        return false
    }
}
