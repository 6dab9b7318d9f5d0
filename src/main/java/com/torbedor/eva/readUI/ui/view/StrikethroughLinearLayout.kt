/*
 * Paints a horizontal bar across the vertical middle of a LinearLayout, on top of its children.
 * onLayout recomputes the bar rectangle from the current size, and dispatchDraw paints it. The
 * bar's thickness comes from a dimension read once at construction. Its color lives in the shared
 * paint that the setter and getter read and write.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.torbedor.readnovel.reader.ui.GeneralResourceIds
import app.resources.ColorIds

class StrikethroughLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val strikethroughPaint = Paint()
    private var strikethroughWidth = 0f
    private val strikethroughRectF = RectF()

    init {
        if (isInEditMode) {
            strikethroughPaint.setColor(getContext().getColor(ColorIds.accentColor))
        }
        strikethroughWidth = getResources().getDimensionPixelSize(GeneralResourceIds.badgeArrowHeight).toFloat()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawing after super.dispatchDraw puts the bar over the children; drawing it first would
        // let opaque children cover it.
        canvas.drawRect(strikethroughRectF, strikethroughPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val centerY = height / 2f
        // The bar is centred on half the height and spans the full width. For example, height 40
        // and thickness 4 give top 18 and bottom 22.
        strikethroughRectF.set(0f, centerY - strikethroughWidth / 2, width.toFloat(), centerY + strikethroughWidth / 2)
    }

    fun setStrikethroughColor(strikethroughColor: Int) {
        strikethroughPaint.setColor(strikethroughColor)
        // postInvalidate queues the redraw, so the setter can also be called off the UI thread.
        postInvalidate()
    }

    fun getStrikethroughColor(): Int {
        return strikethroughPaint.getColor()
    }
}
