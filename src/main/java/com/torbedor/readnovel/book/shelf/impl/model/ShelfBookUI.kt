/*
 * List entry for one saved shelf book, with its position and display state: edit selection,
 * compact or folded view. It handles no tracking events.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.app.track.ITrackable
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookItem

import org.json.JSONObject

/**
 * 书架书籍UI
 */
data class ShelfBookUI(
    val shelfItem: IShelfBookItem,
    val editMode: Boolean = false,
    val isChecked: Boolean = false,
    val index: Int,
    val compactMode: Boolean = false,
    val bookNumber: Int = index,
    /** Folded by the user: only the cover shows, as in [compactMode]. */
    val isFold: Boolean = false,
) : ShelfUI()
{
    /**
     * Starts false, and onTrackEvent always returns false.
     */
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean
    {
        return false
    }
}
