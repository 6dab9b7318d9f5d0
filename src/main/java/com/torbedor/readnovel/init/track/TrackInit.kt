/*
 * Registers SensorTrack as the tracker, initialises it with the application, and then installs a
 * reporter that turns each AbsTechTrace into a SensorsDataAPI event. The reporter prefixes the
 * event name and drops the event unless open settings enable that name. It then serializes the
 * trace with Gson into JSON properties, tags them with tracking_type "rd", tracks the event and
 * flushes when the caller asks.
 */
package com.torbedor.readnovel.init.track

import android.app.Application

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torbedor.analytics.SensorsDataAPI
import com.torbedor.app.log.api.ILog
import com.torbedor.app.tech.trace.api.AbsTechTrace
import com.torbedor.app.track.ITracker
import com.torbedor.readnovel.init.Initializer
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider

import org.json.JSONObject

internal object TrackInit : Initializer() {
    private var app: Application? = null
    /**
     * Special floating-point output lets NaN or Infinity fields in a trace be written instead of
     * Gson throwing on them.
     */
    private val sGson: Gson = GsonBuilder().serializeSpecialFloatingPointValues().create()

    /**
     * The prefix is added only when missing, so it is never doubled: "load" becomes
     * "task_rd_tech_load", and "task_rd_tech_load" stays as it is.
     */
    fun getTechEventName(originEventName: String) = if (originEventName.startsWith("task_rd_tech_")) originEventName else "task_rd_tech_" + originEventName

    override fun initInner(app: Application) {
        TrackInit.app = app

        // 初始化 Tracker
        ITracker.registerTracker(SensorTrack)
        TrackInit.app?.let(SensorTrack::initTracker)

        // 设置 AbsTechTrace 的上报回调
        AbsTechTrace.registerReporter { trace, flush ->
            try {
                SensorsDataAPI.sharedInstance()?.let { sdk ->
                    val eventName = getTechEventName(trace.getEventName())
                    // 只有配置开启的技术埋点才上报
                    if (IOpenSettings.instOrNull()?.isReportTechEvent(eventName) != true) {
                        return@let
                    }
                    // Properties come from a round trip through the Gson JSON text, so they carry
                    // the trace's serialized fields.
                    val properties = JSONObject(sGson.toJson(trace))
                    properties.put("tracking_type", "rd")
                    sdk.track(eventName, properties)
                    if (BuildConfigProvider.debug()) {
                        ILog.d("ZYTechTrack", "$eventName $properties")
                    }
                    if (flush) {
                        sdk.flush()
                    }
                }
            } catch (e: Exception) {
                 // Any Exception from serialization or the SDK is logged here and does not reach
                 // the code that reported the trace.
                 ILog.e("AbsTechTrace", "AbsTechTrace report Exception", e)
            }
        }
    }
}
