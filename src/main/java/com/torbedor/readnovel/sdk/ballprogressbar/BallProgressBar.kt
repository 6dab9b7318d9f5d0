/*
 * Draws two equal circles that cross over each other. One animator drives fraction from 0 to 1 and
 * back. onDraw moves the second-colour ball right by that fraction of a diameter while the
 * first-colour ball moves left by the same amount. The animator is created on attach and cancelled
 * on detach, so fraction keeps its last value while the view is off screen.
 */
package com.torbedor.readnovel.sdk.ballprogressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat

/**
 * Two balls that swap places while loading, drawn in the two colours given by setBallColor. They
 * move while the view is attached.
 */
class BallProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val firstPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF3D7BF7.toInt() }
    private val secondPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFD6E4FF.toInt() }
    private var fraction = 0f
    private var animator: ValueAnimator? = null

    /** Colours by resource id: the first ball's and the second's. */
    fun setBallColor(firstColorRes: Int, secondColorRes: Int) {
        firstPaint.color = ContextCompat.getColor(context, firstColorRes)
        secondPaint.color = ContextCompat.getColor(context, secondColorRes)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for 24dp tall and twice that wide. resolveSize gives way to an exact or smaller
        // limit from the parent.
        val size = (resources.displayMetrics.density * 24).toInt()
        setMeasuredDimension(resolveSize(size * 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // The radius lets two balls fit across and one ball fit tall, keeping a fifth as margin.
        // For example, 96 by 48 px gives min(24, 24) * 0.8 = 19.2.
        val radius = minOf(width / 4f, height / 2f) * 0.8f
        val left = width / 2f - radius
        // At fraction 1 each ball has moved one full diameter, so the two have swapped places.
        val travel = radius * 2 * fraction
        canvas.drawCircle(left + travel, height / 2f, radius, secondPaint)
        // Drawn after the second ball, so the first-colour ball sits on top where the two overlap.
        canvas.drawCircle(left + radius * 2 - travel, height / 2f, radius, firstPaint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 600
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                fraction = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }
}
