package com.torbedor.readnovel.wallet.impl.renewal.model

import com.torbedor.app.track.ITrackable
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.store.api.RecommendBook
import org.json.JSONObject

/** A recommended book on the renewal page, with its description, tags and review. */
data class BookDisplayData(
    val book: RecommendBook,
    val description: String = "",
    val tags: List<String> = emptyList(),
    val review: String? = null,
    val isHot: Boolean = false,
) : UITrack.IUITrackable {

    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean = false
}
