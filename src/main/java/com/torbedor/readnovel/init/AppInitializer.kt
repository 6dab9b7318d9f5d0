package com.torbedor.readnovel.init

import android.app.Application
import com.torbedor.readnovel.EvaApplication
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.init.appsflyer.AppsFlyerInit
import com.torbedor.readnovel.init.http.HttpInit
import com.torbedor.readnovel.init.reader.ReaderInit
import com.torbedor.readnovel.init.route_dispatcher.RouteDispatcherInitTask
import com.torbedor.readnovel.init.track.SensorTrack
import com.torbedor.readnovel.init.track.TrackInit
import com.torbedor.readnovel.init.utils.UtilsInit
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.sdk.ext.AppConfig

/**
 * Runs the start-up tasks in order, once the build values are set: utilities first (they fill
 * AppConfig and AppContext), then the network, the reader, the ad SDK, tracking, attribution and route
 * dispatching.
 */
object AppInitializer {

    /** The tracking session of this process. */
    val sessionId: String get() = SensorTrack.sessionId

    fun getIncrementIdAndIncrement(): Long = SensorTrack.incrementId.getAndIncrement()

    fun init(app: Application) {
        AppBuildConfig.install()
        UtilsInit.init(app)
        AppConfig.init(EvaApplication.createTime)
        HttpInit.init(app)
        ReaderInit.init(app)
        AdSDKInit.initSdk(app, "AppInitializer")
        // The tracker reads the device and the account, which the app module's router table
        // registers.
        TrackInit.init(app)
        AppsFlyerInit.init(app)
        RouteDispatcherInitTask().init(app)
    }
}
