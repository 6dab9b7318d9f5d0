package com.torbedor.readnovel.account.impl.model

import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import org.json.JSONObject

/** A viewed book as the history list shows it: the book and its place in the list (from 1). */
class IBookItemUI(val iBookItem: IBookItem?, val position: Int) : UITrack.IUITrackable {

    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        params?.putIfAbsent("book_id", iBookItem?.id.toString())
        params?.putIfAbsent("book_name", iBookItem?.name)
        params?.putIfAbsent("index", position)
        return false
    }
}
