package com.torbedor.app.track

import org.json.JSONObject

/**
 * 绑定在 View 上的埋点节点。
 */
interface IViewTrack : ITrackNode {
    /**
     * Starts the event at this node.
     */
    fun doTrackEvent(pageEvent: String, json: JSONObject?) {
        com.torbedor.app.track.doTrackEvent(this, pageEvent, json)
    }
}
