/*
 * Turns a callback-style load into a suspending call: the starter gets a finisher that returns
 * true only for the call that resumed the coroutine.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

// Resumes with the first result only; later results and results after cancellation are ignored.
internal suspend fun <T> loadWithTimeoutSuspend(
    startLoad: (onFinish: (T) -> Boolean) -> Unit
): T =
    suspendCancellableCoroutine { cont ->
        val completed = AtomicBoolean(false)
        val finishOnce: (T) -> Boolean = { result ->
            if (completed.compareAndSet(false, true)) {
                cont.resume(result)
                true
            } else {
                false
            }
        }
        // Once the coroutine is cancelled, later finisher calls return false instead of resuming
        // it.
        cont.invokeOnCancellation { completed.set(true) }
        startLoad(finishOnce)
    }
