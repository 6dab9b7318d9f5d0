/*
 * Reached through getReporter().V3(). Each send method builds a JSON object from its string pairs
 * and passes it with an event name to doTrackEvent, naming the logger itself as the trackable.
 */
package com.torbedor.eva.readUI

import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import org.json.JSONObject

/**
 * The reader's log reporter: each V3 log is an event handed to the app's trackers.
 */
internal object Eva {

    fun getReporter(): Reporter = Reporter

    object Reporter {
        fun V3(): V3Logger = V3Logger
    }

    object V3Logger : ITrackable {
        /**
         * Adds no params of its own to the event and returns false.
         */
        override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean = false

        fun sendLoggerPushVipCancelDialog(from: String) = log("push_vip_cancel_dialog", "from" to from)

        fun sendLoggerContinueVip(jumpUrl: String) = log("continue_vip", "jump_url" to jumpUrl)

        fun sendLoggerPushVipCancelLogs(position: String, id: String) =
            log("push_vip_cancel_logs", "position" to position, "id" to id)

        fun sendLoggerVipCancelDialogClose() = log("vip_cancel_dialog_close")

        private fun log(event: String, vararg params: Pair<String, String>) {
            // A key given twice keeps its last value, since JSONObject.put replaces an existing
            // key.
            doTrackEvent(this, event, JSONObject().apply { params.forEach { put(it.first, it.second) } })
        }
    }
}
