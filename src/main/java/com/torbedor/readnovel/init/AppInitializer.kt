package com.torbedor.readnovel.init

import android.app.Application
import com.torbedor.readnovel.EvaApplication
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.init.http.HttpInit
import com.torbedor.readnovel.init.route_dispatcher.RouteDispatcherInitTask
import com.torbedor.readnovel.init.utils.UtilsInit
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.sdk.ext.AppConfig

/**
 * Runs the start-up tasks in order, once the build values are set: utilities first (they fill
 * AppConfig and AppContext), then the network, the ad SDK and route dispatching. Tracking (TrackInit, whose
 * SensorTrack also gives sessionId and getIncrementIdAndIncrement here) joins when the account
 * module it reads is built.
 */
object AppInitializer {

    fun init(app: Application) {
        AppBuildConfig.install()
        UtilsInit.init(app)
        AppConfig.init(EvaApplication.createTime)
        HttpInit.init(app)
        AdSDKInit.initSdk(app, "AppInitializer")
        RouteDispatcherInitTask().init(app)
    }
}
