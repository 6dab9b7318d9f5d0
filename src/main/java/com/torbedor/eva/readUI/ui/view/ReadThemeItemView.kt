/*
 * Draws one reading theme as a circular swatch: a disc in the theme's background colour, a ring in
 * a default or selected border colour, a centred night-mode mark for night themes and a
 * bottom-right mark when selected. Colours and drawables are resolved once in init from readTheme.
 * onSizeChanged then derives the centre, radius and drawable bounds that onDraw reads, so until
 * the view is first sized the radius is 0 and the marks have no bounds.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import kotlin.math.min
import app.resources.ColorIds

class ReadThemeItemView @JvmOverloads constructor(
    val readTheme: ReadTheme,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr){

    /**
     * Set only in onSizeChanged, so they stay 0 until the view has a size.
     */
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private var radius: Float = 0f

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 默认边框颜色
     */
    private var strokeColorDef: Int = 0

    /**
     * 选中态边框颜色
     */
    private var strokeColorSelected: Int = 0

    /**
     * 夜间模式指示标记
     */
    private var nightModeDrawable: Drawable? = null

    /**
     * 选中态指示标记
     */
    private var selectedDrawable: Drawable? = null

    init {
        val theme = readTheme.theme
        // Night themes get a fixed border colour; in day themes the default border equals the fill
        // colour, so the unselected ring blends into the disc.
        strokeColorDef = if (theme.isNightMode) {
            context.resources.getColor(ColorIds.borderNight)
        } else theme.bgColor

        strokeColorSelected = context.resources.getColor(ColorIds.borderSelected)

        // Only night themes load this mark, so for day themes it stays null and is never drawn.
        if (readTheme.theme.isNightMode) {
            nightModeDrawable = context.getDrawable(ThemeResourceIds.nightModeMark)
        }
        selectedDrawable = context.getDrawable(ThemeResourceIds.selectedMark)
        // The same width is subtracted from the radius in onSizeChanged so the ring stays inside
        // the view.
        paint.strokeWidth = dpToPx(1).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制背景
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = readTheme.theme.bgColor
        canvas.drawCircle(centerX, centerY, radius, paint)

        // 绘制边框
        if (isSelected) {
            paint.color = strokeColorSelected
        } else {
            paint.color = strokeColorDef
        }

        paint.style = Paint.Style.STROKE
        canvas.drawCircle(centerX, centerY, radius, paint)

        // 绘制夜间模式标记
        if (readTheme.theme.isNightMode) {
            nightModeDrawable?.draw(canvas)
        }

        // 绘制选中态
        if (isSelected) {
            selectedDrawable?.draw(canvas)
        }

    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        centerX = width / 2f
        centerY = height / 2f
        // The stroke is centred on the radius, so pulling the radius in keeps it inside the view;
        // for example, a 48x40 px view with a 3 px stroke gives centre (24, 20) and radius 20 - 3
        // = 17.
        radius = min(centerX, centerY) - paint.strokeWidth

        // The mark keeps its intrinsic size, centred on the circle.
        nightModeDrawable?.apply {
            setBounds(
                Rect(
                    (centerX - intrinsicWidth / 2f).toInt(),
                    (centerY - intrinsicHeight / 2f).toInt(),
                    (centerX + intrinsicWidth / 2f).toInt(),
                    (centerY + intrinsicHeight / 2f).toInt()
                )
            )
        }

        // Inside apply, width and height still resolve to the view's size, so the mark sits at its
        // intrinsic size in the view's bottom-right corner.
        selectedDrawable?.apply {
            setBounds(
                Rect(
                    width - intrinsicWidth,
                    height - intrinsicHeight,
                    width,
                    height
                )
            )
        }
    }
}
