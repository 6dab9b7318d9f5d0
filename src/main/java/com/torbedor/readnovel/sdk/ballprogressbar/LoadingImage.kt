/*
 * Rotates the image in full turns with an ObjectAnimator on ROTATION. startAnim creates the
 * animator and endAnim cancels and drops it, leaving the current angle in place. Attach and
 * visibility changes start or stop the spin only while autoLoading is on, but detach always stops
 * it.
 */
package com.torbedor.readnovel.sdk.ballprogressbar

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that spins while loading. With auto loading on (the default) it spins whenever it is
 * shown and attached; otherwise only between startAnim and endAnim.
 */
class LoadingImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var autoLoading = true
    private var animator: ObjectAnimator? = null

    fun setAutoLoading(autoLoading: Boolean) {
        this.autoLoading = autoLoading
    }

    val isAnimating: Boolean
        get() = animator?.isRunning == true

    fun startAnim() {
        // Keeps a second animator from being stacked on the same property.
        if (isAnimating) return
        // Starts from the current rotation, so a restart after endAnim carries on from where it
        // stopped. clearAnim is the call that snaps back to 0.
        animator = ObjectAnimator.ofFloat(this, View.ROTATION, rotation, rotation + 360f).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    fun endAnim() {
        animator?.cancel()
        animator = null
    }

    fun clearAnim() {
        endAnim()
        rotation = 0f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoLoading && visibility == View.VISIBLE) startAnim()
    }

    override fun onDetachedFromWindow() {
        endAnim()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (!autoLoading) return
        // isShown also checks ancestors, so hiding a parent stops the spin even while this view
        // itself stays visible.
        if (visibility == View.VISIBLE && isAttachedToWindow && isShown) startAnim() else endAnim()
    }
}
