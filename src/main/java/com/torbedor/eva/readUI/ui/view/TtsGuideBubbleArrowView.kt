/*
 * Fills a triangle pointing down in the accent colour. Its top edge spans the full width and its
 * apex sits at the bottom centre. The path is rebuilt from the current size on every draw, so it
 * follows any resize.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.resources.ColorIds

class TtsGuideBubbleArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(ColorIds.accentColor)
        style = Paint.Style.FILL
    }

    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()
        path.moveTo(0f, 0f)
        // For example, a 20 × 10 view gives corners (0, 0), (10, 10) and (20, 0).
        path.lineTo(width / 2f, height.toFloat())
        path.lineTo(width.toFloat(), 0f)
        path.close()
        canvas.drawPath(path, paint)
    }
}
