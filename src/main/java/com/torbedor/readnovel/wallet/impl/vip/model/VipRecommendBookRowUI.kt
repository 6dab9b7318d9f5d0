/*
 * Tags one row of recommended books as a trackable UI element, so that any tracking event on its
 * view gets the row's book ids and row index added to the event's params.
 */
package com.torbedor.readnovel.wallet.impl.vip.model

import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.store.api.RecommendBook
import org.json.JSONObject

/**
 * VIP页可曝光的推广BookUI行
 */
data class VipRecommendBookRowUI(val books: List<RecommendBook>, val rowIndex: Int) :
    UITrack.IUITrackable {
    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // Joins the ids with a trailing comma, so ids 7 and 9 give "7,9,"; an empty row gives an
        // empty string.
        val bookIds = buildString { books.forEach {
            append(it.bookId)
            append(",")
        } }
        params?.putIfAbsent("book_id", bookIds)
        params?.putIfAbsent("row_index", rowIndex)
        return false
    }

    override var isExposed: Boolean = false
}
