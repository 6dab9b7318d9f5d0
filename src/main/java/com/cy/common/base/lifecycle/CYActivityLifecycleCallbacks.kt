/*
 * Registers once with the Application, then tracks the latest created or resumed activity through
 * a weak reference so it is not leaked. On the first resume only, it hands that activity to
 * SDKProviderManager. Both flags live for the whole process, so that hand-off happens once per
 * process.
 */
package com.cy.common.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cy.common.base.sdk.SDKProviderManager
import java.lang.ref.WeakReference

/**
 * Follows the host's activities: the resumed one is the current activity, and the first resume
 * is handed to the ad platforms.
 */
object CYActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    private var registered = false
    private var hasResumed = false
    private var currentActivityWR: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() = currentActivityWR?.get()

    @Synchronized
    fun register(application: Application) {
        // register is synchronized, so two concurrent calls still add only one callback.
        if (registered) return
        registered = true
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivityWR = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivityWR = WeakReference(activity)
        if (!hasResumed) {
            hasResumed = true
            SDKProviderManager.onFirstActivityResumed(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears only if the destroyed activity is still current, so an activity created or
        // resumed after it stays current.
        if (currentActivityWR?.get() === activity) currentActivityWR = null
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
