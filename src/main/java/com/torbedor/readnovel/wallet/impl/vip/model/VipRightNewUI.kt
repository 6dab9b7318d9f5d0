package com.torbedor.readnovel.wallet.impl.vip.model

import com.torbedor.app.track.ITrackable
import com.torbedor.base.UITrack
import org.json.JSONObject

/**
 * VIP rights block: dark theme, the short-book form, and whether the rights are expanded
 * (isExposed); hideOpenVip leaves out the open-VIP entry.
 */
data class VipRightNewUI(
    var isDark: Boolean,
    val shortBook: Boolean,
    override var isExposed: Boolean = false,
    val hideOpenVip: Boolean = false,
) : UITrack.IUITrackable {

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean = false
}
