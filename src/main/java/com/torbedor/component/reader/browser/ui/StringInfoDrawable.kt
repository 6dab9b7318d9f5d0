package com.torbedor.component.reader.browser.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.Align
import android.text.TextPaint
import android.text.TextUtils

/**
 * <p>
 * <b>类描述</b>：绘制信息栏中的一段文字（章节名、进度、时间）。
 */
class StringInfoDrawable {

    /**
     * Draws [text] cut to [maxWidth] with an ellipsis. [alignH] LEFT starts the text at [x], RIGHT
     * ends it there; [alignV] LEFT puts its top at 0, otherwise its bottom sits on [h].
     */
    fun drawInfo(canvas: Canvas, paint: Paint, x: Int, maxWidth: Int, h: Int, text: String?, alignH: Align, alignV: Align) {
        if (text.isNullOrEmpty() || maxWidth <= 0) {
            return
        }
        val shown = TextUtils.ellipsize(text, TextPaint(paint), maxWidth.toFloat(), TextUtils.TruncateAt.END).toString()
        val metrics = paint.fontMetrics
        val baseline = if (alignV === Align.LEFT) -metrics.ascent else h - metrics.descent
        paint.textAlign = if (alignH === Align.RIGHT) Align.RIGHT else Align.LEFT
        canvas.drawText(shown, x.toFloat(), baseline, paint)
    }
}
