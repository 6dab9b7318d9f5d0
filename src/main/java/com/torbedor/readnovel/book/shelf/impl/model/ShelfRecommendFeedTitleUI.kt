/*
 * Marks the title above the recommendation feed, holding only its top margin in dp (default 16),
 * and returns false for every tracking event.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.app.track.ITrackable
import org.json.JSONObject

data class ShelfRecommendFeedTitleUI(
    val topMarginDp: Int = 16,
) : ShelfUI() {
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        return false
    }
}
