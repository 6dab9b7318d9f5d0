/*
 * Draws its text with a horizontal two-colour gradient. The gradient is stretched across the
 * measured width of the current text at every draw.
 */
package com.torbedor.readnovel.vip.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ColorIds
import kotlin.jvm.JvmOverloads

class VipEntranceTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Both gradient colours are resolved once, when the view is built.
     */
    private val colors = intArrayOf(context.getColor(ColorIds.vipEntranceGradientStart), context.getColor(ColorIds.vipEntranceGradientEnd))

    override fun onDraw(canvas: Canvas) {
        val tvPaint = paint
        // The width is measured as a single run of text. Anything past it is clamped to the end
        // colour.
        val width: Float = tvPaint.measureText(text.toString())

        // 按文字宽度做水平渐变
        tvPaint.shader = LinearGradient(0F, 0F, width, 0F, colors, null, Shader.TileMode.CLAMP)
        // The shader has to be set before super draws, or the text draws in its plain colour.
        super.onDraw(canvas)
    }
}
