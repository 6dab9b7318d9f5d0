/*
 * Runs a repeating shine sweep that slides an ImageView from just left of its container to the
 * container's right edge, hiding it between passes. Per-view progress lives in a weak map keyed by
 * the shine view. Every deferred callback first checks that the map still holds the very same
 * ShineState it was created with, so a later start or stop silently voids older callbacks. start
 * always calls stop first and, if either view has no width yet, waits for layout. The first pass
 * runs after 100 ms, and each 800 ms pass schedules the next one 1800 ms after it ends.
 */
package com.torbedor.readnovel.account.impl.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import java.util.WeakHashMap
import uires.ImageIds

object VipLabelShineHelper {
    private const val SHINE_DURATION_MS = 800L
    private const val REPEAT_DELAY_MS = 1800L
    private const val FIRST_DELAY_MS = 100L
    /**
     * Weak keys let a discarded ImageView drop its entry without a stop call; the stored instance
     * acts as the token that callbacks compare by identity.
     */
    private val shineStates = WeakHashMap<ImageView, ShineState>()

    fun start(container: View, shineView: ImageView) {
        // Clearing first means a second start never leaves an older runnable or animator driving
        // the same view.
        stop(shineView)
        shineView.setImageResource(ImageIds.shineDrawable)
        if (container.width == 0 || shineView.width == 0) {
            // Sizes are not known yet: retry once both views have been laid out.
            val pending = ShineState()
            shineStates[shineView] = pending
            container.doOnLayout {
                shineView.doOnLayout {
                    // The retry only happens if no stop or newer start has replaced this pending
                    // state while waiting for layout.
                    if (shineStates[shineView] === pending) {
                        start(container, shineView)
                    }
                }
            }
            return
        }
        val state = ShineState()
        shineStates[shineView] = state
        scheduleNext(container, shineView, state, FIRST_DELAY_MS)
    }

    fun stop(shineView: ImageView) {
        // Removing the entry also invalidates any callback still in flight, because its identity
        // check against the map now fails.
        val state = shineStates.remove(shineView)
        if (state != null) {
            state.startRunnable?.let { shineView.removeCallbacks(it) }
            // Listeners are dropped before cancel so the end callback that cancel triggers never
            // reaches this helper.
            state.animator?.removeAllListeners()
            state.animator?.cancel()
        }
        shineView.translationX = 0f
        shineView.visibility = View.INVISIBLE
    }

    private fun scheduleNext(
        shineContainer: View,
        shineView: ImageView,
        state: ShineState,
        delayMs: Long
    ) {
        val runnable = Runnable {
            // If the state was replaced or the view is detached, nothing is started and nothing
            // reschedules, so the loop ends here.
            if (shineStates[shineView] === state && ViewCompat.isAttachedToWindow(shineView)) {
                startInternal(shineContainer, shineView, state)
            }
        }
        state.startRunnable = runnable
        shineView.postDelayed(runnable, delayMs)
    }

    private fun startInternal(shineContainer: View, shineView: ImageView, state: ShineState) {
        val shineWidth = shineView.width
        // A zero width ends the loop, since no next pass is scheduled from this path.
        if (shineWidth <= 0) {
            return
        }
        // With a 40 px shine and a 300 px container, the view moves from -40 (fully off the left)
        // to 300.
        val startX = -shineWidth.toFloat()
        val endX = shineContainer.width.toFloat()
        shineView.translationX = startX
        val animator = ObjectAnimator.ofFloat(shineView, View.TRANSLATION_X, startX, endX).apply {
            duration = SHINE_DURATION_MS
            addListener(object : AnimatorListenerAdapter() {
                private var canceled = false

                override fun onAnimationStart(animation: Animator) {
                    shineView.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Android fires onAnimationEnd after a cancel; this flag keeps that end from
                    // scheduling another pass.
                    canceled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    shineView.visibility = View.INVISIBLE
                    state.animator = null
                    if (canceled) return
                    if (shineStates[shineView] === state) {
                        scheduleNext(shineContainer, shineView, state, REPEAT_DELAY_MS)
                    }
                }
            })
        }
        state.animator = animator
        animator.start()
    }

    /**
     * Compared with === because two fresh data-class instances with null fields would be equal
     * under equals.
     */
    private data class ShineState(
        var animator: ObjectAnimator? = null,
        var startRunnable: Runnable? = null
    )
}
