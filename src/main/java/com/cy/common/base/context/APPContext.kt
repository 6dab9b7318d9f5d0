/*
 * Holds the host's application and plugin contexts and its debuggable flag for the whole process;
 * assigning application is what starts activity tracking.
 */
package com.cy.common.base.context

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import com.cy.common.base.lifecycle.CYActivityLifecycleCallbacks

/**
 * The host app's contexts as handed to [SDKContext.init].
 */
object APPContext {

    /** Setting the application also starts following its activities. */
    var application: Context? = null
        set(value) {
            // register ignores repeat calls, so setting application again adds no second callback,
            // and setting null does not unregister.
            field = value
            (value?.applicationContext as? Application)?.let { CYActivityLifecycleCallbacks.register(it) }
        }

    var pluginContext: Context? = null

    var isAPPDebug: Boolean = false
        private set

    fun initDebug(context: Context?) {
        isAPPDebug = context?.applicationInfo?.let { it.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 } ?: false
    }

    override fun toString(): String = "APPContext(application=$application, isAPPDebug=$isAPPDebug)"
}
