/*
 * Reports an ad position that was not shown as the analytics event task_ad_noshow. The event is
 * built as JSON with the fields enter_ad_pos and reason.
 */
package com.torbedor.readnovel.ads.util

import com.torbedor.app.analytics.SensorEventTracker
import com.cy.library.util.putIfNotNull
import org.json.JSONObject

/**
 * 广告事件上报
 */
object AdEventReporter {

    /** 广告位未展示的原因 */
    fun adNotShowReason(adPos: String, reason: String) {
        SensorEventTracker.trackEvent("task_ad_noshow", JSONObject().also {
            it.putIfNotNull("enter_ad_pos", adPos)
            it.putIfNotNull("reason", reason)
        })
    }
}
