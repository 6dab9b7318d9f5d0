/*
 * Draws the text with a vertical linear gradient instead of a flat color. Before each draw, the
 * paint's shader is replaced with a gradient spanning one line's font height, and then the normal
 * TextView drawing runs with that shader.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ColorIds

/**
 * 文字使用纵向渐变色绘制
 */
class VipCouponGradientTextView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attributes, defStyleAttr) {

    /**
     * Needs two or more colors, since LinearGradient rejects fewer. With null positions the colors
     * are spread evenly from top to bottom. A new array takes effect on the next draw.
     */
    var colors: IntArray =
        intArrayOf(
            context.getColor(ColorIds.couponGradientStart),
            context.getColor(ColorIds.couponGradientEnd)
        )

    override fun onDraw(canvas: Canvas) {
        val paint = this.paint
        val fontMetrics = paint.fontMetrics
        // Ascent is negative, so this is one line's full height; for example, ascent -30 and
        // descent 8 give 38.
        val height = fontMetrics.descent - fontMetrics.ascent
        // CLAMP keeps the end color past that height.
        paint.shader =
            LinearGradient(
                0f, 0f, 0f, height,
                colors,
                null,
                Shader.TileMode.CLAMP
            )
        super.onDraw(canvas)
    }
}
