/*
 * Forwards the app's tracking calls to the SDK singleton; before init, sharedInstance is null and
 * every call is dropped.
 */
package com.torbedor.app.analytics

import android.app.Application

import com.torbedor.analytics.SALog
import com.torbedor.analytics.SensorsDataAPI

import org.json.JSONObject

/**
 * 埋点上报入口：初始化 SDK，事件交给 SDK 排队发送。初始化前的调用不做任何事。
 */
object SensorEventTracker {

    fun init(app: Application, config: SensorEventConfig) {
        SALog.setEnableLog(config.enableLog)
        // Logging is set first so SDK start-up errors follow config.enableLog; calling init again
        // restarts the SDK, keeping unsent events.
        SensorsDataAPI.startWithConfig(app, config.baseUrl, config.ignoreAutoTrackActivities)
    }

    fun trackEvent(event: String, props: JSONObject?) {
        SensorsDataAPI.sharedInstance()?.track(event, props)
    }

    fun flush() {
        SensorsDataAPI.sharedInstance()?.flush()
    }

    fun login(loginId: String) {
        SensorsDataAPI.sharedInstance()?.login(loginId)
    }

    fun registerSuperProperties(props: JSONObject) {
        SensorsDataAPI.sharedInstance()?.registerSuperProperties(props)
    }

    fun registerDynamicSuperProperties(provider: () -> JSONObject) {
        // Wrapped as the SDK interface, so provider runs once per tracked event.
        SensorsDataAPI.sharedInstance()?.registerDynamicSuperProperties { provider() }
    }
}
