/*
 * Fills AppConfig from build values, gives the message hub a main-thread Handler, and initialises
 * AppContext, AppUtils and logging. It also starts foreground monitoring and registers a one-shot
 * activity callback. initInner sets these up in a fixed order, and the callback depends on
 * AppContext.init having run first, because it reaches the Application through
 * AppContext.getContext() to unregister itself.
 */
package com.torbedor.readnovel.init.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.torbedor.readnovel.init.Initializer
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.utils.LOG

import runtime.AppConfig
import app.runtime.AppContext
import app.runtime.AppUtils
import app.runtime.ForegroundMonitor
import app.runtime.MessageObserverHub

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object UtilsInit : Initializer() {

    // 首个 Activity 创建后即注销自身
    private var pageInit: Application.ActivityLifecycleCallbacks? =
        object : Application.ActivityLifecycleCallbacks {
            // On the first activity creation the callback unregisters itself and clears the field,
            // so it runs only once for the process.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppContext.getContext().unregisterActivityLifecycleCallbacks(this)
                pageInit = null
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }

    private fun Application.initAppLifecycle() {
        ForegroundMonitor.getInstance().init(this)
        // Registration happens after ForegroundMonitor is initialised on the same Application.
        registerActivityLifecycleCallbacks(pageInit)
    }

    private fun initBuildConfig() {
        AppConfig.packageName = BuildConfigProvider.packageName
        AppConfig.versionCode = BuildConfigProvider.versionCode.toInt()
        AppConfig.versionName = BuildConfigProvider.versionName
        AppConfig.isDebug = BuildConfigProvider.debug()
        AppConfig.dgConfig = BuildConfigProvider.dgConfig
        AppConfig.customerId = BuildConfigProvider.customerId
    }

    private fun initLog() {
        LOG.init(BuildConfigProvider.logDebug)
        LOG.setLogMonitor { _, _, _ ->

        }
    }

    override fun initInner(app: Application) {
        initBuildConfig()
        // Because the Handler is bound to the main looper, anything posted through it runs on the
        // main thread.
        MessageObserverHub.setCurrentHandler(Handler(Looper.getMainLooper()))
        AppContext.init(app)
        // folderName is assigned before AppUtils.init() is called in the next step.
        AppUtils.folderName = BuildConfigProvider.folderName
        AppUtils.init()
        initLog()
        app.initAppLifecycle()
         CoroutineScope(Dispatchers.IO).launch {
        }
    }
}
