package com.torbedor.component.reader.browser.ui

import android.app.Activity
import android.os.Handler
import android.view.WindowManager
import com.torbedor.component.reader.config.ConfigMgr

/**
 * Keeps the reader's screen on: for the configured minutes after the last touch or key, or for
 * as long as auto scroll runs.
 */
class ScreenOnHandler(private val activity: Activity, private val handler: Handler) {
    private var forced = false
    private val screenOff = Runnable {
        if (!forced) {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Starts the keep-on time again from now.
     */
    fun restScreenOn() {
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        handler.removeCallbacks(screenOff)
        val minutes = ConfigMgr.getInstance().readConfig.mCustomLightUpTime
        handler.postDelayed(screenOff, minutes * 60_000L)
    }

    fun forceScreenOn() {
        forced = true
        handler.removeCallbacks(screenOff)
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Ends a forced keep-on; the screen then stays on for the usual time.
     */
    fun forceScreenOff() {
        forced = false
        restScreenOn()
    }
}
