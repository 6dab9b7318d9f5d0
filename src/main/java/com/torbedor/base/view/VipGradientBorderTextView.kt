/*
 * Draws a TextView with a rounded outline stroked in a left-to-right color gradient, and tints its
 * text with the same colors. Each onDraw strokes the border onto the canvas first, then sets a
 * gradient shader on the text paint, and only then lets the base class draw the text over the
 * border. Both gradients are rebuilt on every draw from colors, so a newly assigned array shows on
 * the next redraw.
 */
package com.torbedor.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ColorIds

class VipGradientBorderTextView : AppCompatTextView {

    var colors: IntArray =
        intArrayOf(context.getColor(ColorIds.vipBorderGradientStart), context.getColor(ColorIds.vipBorderGradientEnd))
    /**
     * Both sizes scale with density: at density 3 the stroke is 1.5 px wide and the corner radius
     * is 21 px.
     */
    private val borderWidth = resources.displayMetrics.density * .5f
    private val cornerRadius = resources.displayMetrics.density * 7f
    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
        it.strokeWidth = borderWidth
    }
    private val borderRect = RectF()

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr)

    /**
     * The rectangle is inset by half the stroke because a stroke is centered on its path, so at
     * 1.5 px the edges sit at 0.75 px and the whole line stays inside the view.
     */
    private fun drawGradientBorder(canvas: Canvas) {
        if (width <= 0 || height <= 0) return

        // 调整边框矩形
        borderRect.set(
            borderWidth / 2,
            borderWidth / 2,
            width - borderWidth / 2,
            height - borderWidth / 2,
        )

        // 创建渐变
        val gradient = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            colors, null, Shader.TileMode.CLAMP
        )
        borderPaint.shader = gradient
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint)
    }

    private fun drawGradientText() {
        // 为文本创建渐变
        val textPaint = paint
        val textWidth = textPaint.measureText(text.toString())
        // Empty text measures 0 and returns here, leaving the paint's shader unchanged.
        if (textWidth <= 0f) return
        val textGradient = LinearGradient(
            0f, 0f, textWidth, 0f,
            colors, null, Shader.TileMode.CLAMP
        )
        textPaint.shader = textGradient
    }

    override fun onDraw(canvas: Canvas) {
        drawGradientBorder(canvas)
        drawGradientText()
        super.onDraw(canvas)
    }
}
