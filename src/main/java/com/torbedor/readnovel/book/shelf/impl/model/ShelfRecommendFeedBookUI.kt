/*
 * List entry for a book in the recommendation feed. Here bookNumber defaults to index itself, so
 * index 0 gives 0. No tracking events are handled.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.app.track.ITrackable
import com.torbedor.readnovel.book.store.api.RecommendBook

import org.json.JSONObject

/**
 * 推荐信息流书籍UI
 */
data class ShelfRecommendFeedBookUI(
    val book: RecommendBook,
    val index: Int,
    val bookNumber: Int = index
) : ShelfUI()
{
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean
    {
        return false
    }
}
