package com.cy.library.util

import android.os.Handler
import android.os.Looper

/** Work for the main thread. */
object UIHandler {

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    @JvmOverloads
    fun post(delayMillis: Long = 0L, runnable: Runnable) {
        handler.postDelayed(runnable, delayMillis)
    }

    /** Runs the block once, when the main thread is next idle. */
    @JvmStatic
    fun addIdleHandler(block: () -> Unit) {
        Looper.getMainLooper().queue.addIdleHandler {
            block()
            false
        }
    }
}
