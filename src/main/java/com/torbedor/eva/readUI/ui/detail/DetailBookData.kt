package com.torbedor.eva.readUI.ui.detail

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * One entry of the book detail list: the book's own info, then the author's other works and the
 * similar books. Each entry remembers whether it was reported as exposed.
 */
abstract class DetailBookData : UITrack.IUITrackable {
    @Transient
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean = false
}

/** The book and its latest update. */
class DetailBookInfo(val book: BookInfo?, val contents: BookContents?) : DetailBookData()

/** The latest update of a book: when (seconds) and what. */
@Parcelize
data class BookContents(
    @SerializedName("time") val time: Long = 0,
    @SerializedName("content") val content: String? = null,
) : Parcelable

/** The "see all" entry of the author's works. */
class DetailBookSeeAll : DetailBookData() {
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        params?.putIfAbsent("position", "other_work_more")
        return false
    }
}

/** The author's other works: count of all, those shown and whether all can be opened. */
@Parcelize
data class AuthorRec(
    @SerializedName("rec_books") val recBooks: List<DetailRecBookInfo>? = null,
    @SerializedName("see_all") val seeAll: Boolean = false,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("author_id") val authorId: String? = null,
) : DetailBookData(), Parcelable {
    @IgnoredOnParcel
    @Transient
    var seeAllData: DetailBookSeeAll? = null
}

/** Books like this one. */
@Parcelize
data class SimilarRec(
    @SerializedName("rec_books") val recBooks: List<DetailRecBookInfo>? = null,
) : DetailBookData(), Parcelable
