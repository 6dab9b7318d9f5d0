/*
 * Receives track events: doTrackEvent passes each event to every registered tracker in
 * registration order. The copy-on-write list lets a tracker be registered while an event is being
 * dispatched.
 */
package com.torbedor.app.track

import org.json.JSONObject

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 埋点上报器：doTrackEvent 的每个事件都交给已注册的上报器。
 */
interface ITracker {
    fun trackEvent(trackable: ITrackable, event: String, params: JSONObject?, flush: Boolean)

    companion object {
        internal val trackers = CopyOnWriteArrayList<ITracker>()

        fun registerTracker(tracker: ITracker) {
            trackers.add(tracker)
        }
    }
}
