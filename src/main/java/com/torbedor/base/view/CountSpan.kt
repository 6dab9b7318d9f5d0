/*
 * A text span that replaces its characters with a rounded box drawn around them, padded on each
 * side by a quarter of the text size. getSize reports the width so the line leaves room for the
 * box. draw paints the fill, the outline and the text, then restores the paint's colour and style.
 */
package com.torbedor.base.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws a digit pair of [LimitChronometer] in a rounded box filled with [spanColor] and outlined
 * with [borderColor], its text in [textColor].
 */
class CountSpan(
    private val borderColor: Int,
    private val spanColor: Int,
    private val textColor: Int
) : ReplacementSpan() {

    private val rect = RectF()

    private fun padding(paint: Paint): Float = paint.textSize / 4

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        if (fm != null) {
            paint.getFontMetricsInt(fm)
        }
        // The width is the text plus both paddings, truncated: 40 px of text at size 16 gives 40 +
        // 4 * 2 = 48.
        return (paint.measureText(text, start, end) + padding(paint) * 2).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val oldColor = paint.color
        val oldStyle = paint.style
        val radius = padding(paint)
        rect.set(x, top.toFloat(), x + getSize(paint, text, start, end, null), bottom.toFloat())
        paint.style = Paint.Style.FILL
        paint.color = spanColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.style = Paint.Style.STROKE
        paint.color = borderColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.style = Paint.Style.FILL
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x + radius, y.toFloat(), paint)
        paint.color = oldColor
        paint.style = oldStyle
    }
}
