/*
 * Draws the seek thumb as a pill filled with a background color, with a text label centered in it.
 * The owner sets the label through setProgressText. It can also register a listener that fires
 * whenever the drawable's bounds change, such as when the thumb moves, so it can place views
 * relative to the thumb.
 */
package com.torbedor.eva.readUI.ui.tts.player.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.torbedor.base.util.dpToPx

import app.resources.ColorIds

/**
 * 圆角进度圈，用于 TTS 播放器进度条显示当前播放进度百分比。
 */
class TtsPlayerSeekThumbDrawable(context: Context) : Drawable() {

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        color = ContextCompat.getColor(context, ColorIds.thumbBackground)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        color = ContextCompat.getColor(context, ColorIds.thumbText)
        textSize = 12f.dpToPx()
    }
    private val rect = RectF()
    //已知背景高度20 字体大小12 垂直居中文本 只需要圆角的高度是20即可
    private val intrinsicWidthPx = 36.dpToPx()
    private val intrinsicHeightPx = 20.dpToPx()
    var progressText: String = "0%"
        private set
    private var onBoundsChangedListener: ((left: Int, top: Int, right: Int, bottom: Int) -> Unit)? =
        null

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        // A corner radius of half the height makes the ends fully round; at 20dp high the radius
        // is 10dp.
        canvas.drawRoundRect(rect, rect.height() / 2f, rect.height() / 2f, bgPaint)
        val metrics = textPaint.fontMetrics
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // and centers the glyphs vertically in the rect.
        val textBaseline = rect.centerY() - (metrics.ascent + metrics.descent) / 2f
        val textLeft = rect.centerX() - textPaint.measureText(progressText) / 2f
        canvas.drawText(progressText, textLeft, textBaseline, textPaint)
    }

    override fun getIntrinsicHeight(): Int = intrinsicHeightPx


    override fun getIntrinsicWidth(): Int = intrinsicWidthPx

    /**
     * Alpha and color filter requests are ignored, so the paints keep their own colors.
     */
    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        onBoundsChangedListener?.invoke(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    fun setOnBoundsChangedListener(listener: ((left: Int, top: Int, right: Int, bottom: Int) -> Unit)?) {
        onBoundsChangedListener = listener
    }

    /**
     * Passing false stores the text without a redraw request; the next draw picks it up.
     */
    fun setProgressText(text: String, invalidate: Boolean = true) {
        progressText = text
        if (invalidate) {
            invalidateSelf()
        }
    }

    fun setThumbColor(@ColorInt color: Int) {
        bgPaint.color = color
        invalidateSelf()
    }
}
