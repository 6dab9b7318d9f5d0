package com.torbedor.app.track

import org.json.JSONObject

/**
 * 可埋点对象：事件从发起者沿节点链向上冒泡，每个节点可以补充参数。
 */
fun interface ITrackable {
    /**
     * [trackable] is the node the event started from. Returning true stops the bubbling at this
     * node.
     */
    fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean
}
