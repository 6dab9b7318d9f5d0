/*
 * List entry for a recommended book. trackIndex and bookNumber default to index plus one, so index
 * 0 gives 1. No tracking events are handled.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.app.track.ITrackable
import com.torbedor.readnovel.book.store.api.RecommendBook

import org.json.JSONObject

/**
 * 推荐书籍UI
 */
data class ShelfRecBookUI(
    val book: RecommendBook,
    val index: Int,
    val trackIndex: Int = index + 1,
    val bookNumber: Int = index + 1
) : ShelfUI()
{
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean
    {
        return false
    }
}
