/*
 * Builds a small vertical badge in code, with an icon above a short label. The init block creates
 * the ImageView and TextView, adds them in that order and then applies the light style. setStyle
 * swaps the background, icon and label colour together, so callers can toggle between the two
 * looks after construction. When the view is inflated from XML, onFinishInflate replaces the
 * layout params set in init with a fixed size.
 */
package com.torbedor.base.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import com.torbedor.base.language.getMultiString
import com.torbedor.base.util.dpToPx
import com.torbedor.utils.extension.getDp

class FeedbackEntryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val ivIcon: ImageView
    private val tvText: TextView

    enum class Style {
        LIGHT,//浅色模式
        DARK//深色模式
    }

    /**
     * Both child views must be assigned before the final setStyle call, because setStyle
     * dereferences ivIcon and tvText.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val height = dpToPx(38)
        // These params are the view's own defaults; a parent that adds the view with its own
        // params replaces them.
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, height)

        // 初始化 ImageView
        ivIcon = ImageView(context).apply {
            val size = dpToPx(16)
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = LayoutParams(size, size)
        }

        // Bottom padding is zero; the label's top margin provides the spacing between icon and
        // text.
        setPadding(12f.getDp().toInt(), 4f.getDp().toInt(), 12f.getDp().toInt(), 0)
        // 初始化 TextView
        tvText = TextView(context).apply {
            // The size is set in dp rather than sp, so the label does not follow the user's font
            // scale.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            text = context.getMultiString(StringIds.stringLowerZ2)
            includeFontPadding = false
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 2f.getDp().toInt()
            }
        }

        // Add order sets the vertical stacking: icon first, then text.
        addView(ivIcon)
        addView(tvText)

        setStyle(Style.LIGHT)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This runs only for XML inflation and overrides the 38dp-high params from init with 55 by
        // 33 dp.
        layoutParams = LayoutParams(dpToPx(55), dpToPx(33))
    }

    /**
     * Each branch sets all three properties, so repeated switching leaves nothing from the
     * previous style.
     */
    fun setStyle(style: Style) {
        when (style) {
            Style.LIGHT -> {
                setBackgroundResource(DrawableIds.drawableLowerT)
                ivIcon.setImageResource(DrawableIds.drawableUpperF)
                tvText.setTextColor(context.getColor(ColorIds.colorLowerV))
            }

            Style.DARK -> {
                setBackgroundResource(DrawableIds.drawableLowerS)
                ivIcon.setImageResource(DrawableIds.drawableUpperE)
                tvText.setTextColor(context.getColor(ColorIds.colorUpperG0))
            }
        }
    }
}
