/*
 * Draws its text with a horizontal two-color gradient instead of a flat color, and rebuilds the
 * shader from colors on every draw.
 */
package com.torbedor.share.impl.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ColorIds

class ShareGradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {
    var colors: IntArray = intArrayOf(context.getColor(ColorIds.GRADIENT_START), context.getColor(ColorIds.GRADIENT_END))
    override fun onDraw(canvas: Canvas) {
        // The gradient runs from x=0 to the measured text width rather than the view width, so the
        // end color lands where the text ends; CLAMP extends the edge colors past that point.
        val width = paint.measureText(text.toString())
        val linearGradient = LinearGradient(0F, 0F, width, 0F, colors, null, Shader.TileMode.CLAMP)
        paint.shader = linearGradient
        super.onDraw(canvas)
    }
}
