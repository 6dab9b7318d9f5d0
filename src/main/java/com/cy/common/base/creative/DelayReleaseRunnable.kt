package com.cy.common.base.creative

import android.os.Handler
import android.os.Looper

/**
 * Keeps a platform's ad object reachable for some seconds after it was shown, so the platform's
 * callbacks still find it.
 */
class DelayReleaseRunnable private constructor(private val reference: Any) : Runnable {
    override fun run() {
        synchronized(pending) { pending.remove(reference) }
    }

    companion object {
        private val handler by lazy { Handler(Looper.getMainLooper()) }
        private val pending = mutableMapOf<Any, DelayReleaseRunnable>()

        fun postReference(reference: Any, seconds: Long) {
            val runnable = DelayReleaseRunnable(reference)
            synchronized(pending) { pending[reference] = runnable }
            handler.postDelayed(runnable, seconds * 1000L)
        }

        /** Lets go of [reference] now, e.g. once its ad was closed. */
        fun removeReference(reference: Any) {
            synchronized(pending) { pending.remove(reference) }?.let { handler.removeCallbacks(it) }
        }
    }
}
