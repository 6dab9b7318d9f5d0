package com.cy.common.base.tech

import com.torbedor.app.analytics.SensorEventTracker
import org.json.JSONObject

/**
 * Tech events of the ad SDK (steps of a load, cache and show), sent through the analytics layer.
 */
object TechEventManager {
    private const val EVENT = "tech_ad_event"

    fun report(event: String, msg: String?) {
        reportByPos(null, event, msg)
    }

    fun reportByPos(pos: String?, techValue: String, msg: String?) {
        SensorEventTracker.trackEvent(EVENT, JSONObject().apply {
            put("event", techValue)
            if (pos != null) put("ad_pos", pos)
            if (msg != null) put("msg", msg)
        })
    }
}
