/*
 * Draws a TextView whose glyphs are filled with a horizontal gradient built from colors. On every
 * draw it measures the current text, puts a gradient spanning that width on the text paint, and
 * then calls the base onDraw, which paints the text with that shader.
 */
package com.torbedor.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ColorIds

class VipGradientTextView : AppCompatTextView {

    var colors: IntArray =
        intArrayOf(context.getColor(ColorIds.vipTextGradientStart), context.getColor(ColorIds.vipTextGradientEnd))

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        val textPaint = paint
        val textWidth = textPaint.measureText(text.toString())
        // CLAMP repeats the end colors outside the span, so for text 120 px wide everything past x
        // 120 gets the last color.
        val textGradient = LinearGradient(
            0f, 0f, textWidth, 0f,
            colors, null, Shader.TileMode.CLAMP
        )
        textPaint.shader = textGradient
        super.onDraw(canvas)
    }
}
