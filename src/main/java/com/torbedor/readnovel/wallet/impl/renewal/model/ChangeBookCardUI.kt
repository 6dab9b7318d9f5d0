package com.torbedor.readnovel.wallet.impl.renewal.model

import com.torbedor.app.track.ITrackable
import com.torbedor.base.UITrack
import org.json.JSONObject

/** The renewal page's card of top books, shown a page at a time, with a change button. */
data class ChangeBookCardUI(
    val topBooks: List<BookDisplayData>,
    val showChangeButton: Boolean,
) : UITrack.IUITrackable {

    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean = false
}
