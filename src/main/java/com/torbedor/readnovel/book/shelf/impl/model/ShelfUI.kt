/*
 * Defines the sealed base for shelf list items, each of which must keep its own exposure flag and
 * answer tracking events. It also adds extension properties that give each book kind an Int book
 * id and a string exposure key.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.app.track.ITrackable
import com.torbedor.base.UITrack
import org.json.JSONObject

sealed class ShelfUI : UITrack.IUITrackable {
    abstract override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean

    abstract override var isExposed: Boolean
}

val ShelfBookUI.bookId: Int get() = shelfItem.bookItem.id

/**
 * Joins position, book id and recommendation request id with colons, so the same book at another
 * index or from another request gives a different key.
 */
val ShelfRecBookUI.exposureIdentity: String
    get() = "${trackIndex}:${book.bookId}:${book.recommendRequestId}"

val ShelfRecBookUI.bookId: Int get() = book.bookId.toInt()

/**
 * Same key format as the ShelfRecBookUI key, but built from index instead of trackIndex.
 */
val ShelfRecommendFeedBookUI.exposureIdentity: String
    get() = "${index}:${book.bookId}:${book.recommendRequestId}"

val ShelfRecommendFeedBookUI.bookId: Int get() = book.bookId.toInt()
