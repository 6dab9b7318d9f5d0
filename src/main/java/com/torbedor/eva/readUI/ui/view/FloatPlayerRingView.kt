/*
 * Draws a thin circular progress ring: a translucent white full circle as the track, with an
 * opaque white round-capped arc over it that grows clockwise from the top. Callers pass a
 * percentage to setProgress, which clamps it, skips unchanged values and invalidates so that
 * onDraw repaints with the new sweep.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min
import kotlin.ranges.coerceIn

class FloatPlayerRingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Stroke width is 2dp converted to pixels. Both paints share it, and onDraw insets its
     * geometry by half of it so the stroke is not clipped at the view edges.
     */
    private val strokeWidth = resources.displayMetrics.density * 2f

    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        alpha = 140
        strokeWidth = this@FloatPlayerRingView.strokeWidth
    }

    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = this@FloatPlayerRingView.strokeWidth
        strokeCap = Paint.Cap.ROUND
    }

    private val arcRect = RectF()

    private var progressPercent = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The full stroke width is subtracted before halving, so the outer edge of the stroke
        // touches the shorter side. For example, a 48px view with a 6px stroke gives a radius of
        // 21.
        val radius = (min(width, height) - strokeWidth) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius, basePaint)

        // At zero progress only the track is drawn.
        if (progressPercent <= 0) {
            return
        }

        arcRect.set(
            strokeWidth / 2f,
            strokeWidth / 2f,
            width - strokeWidth / 2f,
            height - strokeWidth / 2f
        )
        // The arc starts at -90 degrees (12 o'clock) and sweeps progress/100 of a full turn, so 25
        // sweeps 90 degrees, to 3 o'clock.
        canvas.drawArc(
            arcRect,
            -90f,
            progressPercent / 100f * 360f,
            false,
            highlightPaint
        )
    }

    fun setProgress(percent: Int) {
        val newProgress = percent.coerceIn(0, 100)
        // Repeated values return early and cause no redraw.
        if (progressPercent == newProgress) return
        progressPercent = newProgress
        invalidate()
    }
}
