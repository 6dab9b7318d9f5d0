package com.torbedor.readnovel

import android.app.Application
import android.content.Context

/**
 * Base of the application: gives subclasses one hook when the base context is attached and one
 * when the application is created, each after the framework's own step.
 */
abstract class ApmApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        attachBaseContextInitialization(base)
    }

    override fun onCreate() {
        super.onCreate()
        onCreateInitialization()
    }

    protected abstract fun attachBaseContextInitialization(base: Context?)

    protected abstract fun onCreateInitialization()
}
