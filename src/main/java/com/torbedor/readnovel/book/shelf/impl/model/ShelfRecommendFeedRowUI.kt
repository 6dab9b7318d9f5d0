/*
 * Holds one shelf recommendation feed row with a left book and an optional right book, and returns
 * false for every tracking event.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.app.track.ITrackable
import org.json.JSONObject

data class ShelfRecommendFeedRowUI(
    val leftBook: ShelfRecommendFeedBookUI,
    val rightBook: ShelfRecommendFeedBookUI? = null,
) : ShelfUI() {
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        return false
    }
}
