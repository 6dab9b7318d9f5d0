/*
 * List entry for an expand action that holds how many items are hidden; it handles no tracking
 * events.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.app.track.ITrackable

import org.json.JSONObject

data class ShelfExpandActionUI(
    val hiddenCount: Int
) : ShelfUI()
{
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean
    {
        return false
    }
}
