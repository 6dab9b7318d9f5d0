package com.cy.common.base.util

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread, in order.
 */
object MainThreadQueue {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun post(block: () -> Unit) {
        handler.post(block)
    }
}
