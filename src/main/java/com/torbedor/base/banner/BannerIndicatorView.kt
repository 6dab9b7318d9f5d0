/*
 * Sizes itself to fit exactly the dots plus padding. Changing the count relayouts and redraws,
 * while changing curIndex only redraws, since the size depends on the count alone.
 */
package com.torbedor.base.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.torbedor.base.util.dpToPx

/**
 * A row of dots under a banner, one per page; the current page's dot is filled white, the
 * others half transparent.
 */
class BannerIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotSize = dpToPx(6)
    private val dotGap = dpToPx(6)
    private var totalCount = 0

    var curIndex: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    fun setTotalCount(count: Int) {
        // An unchanged count skips the relayout.
        if (totalCount == count) return
        totalCount = count
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: 3 dots of 6dp with 6dp gaps need 3×6 + 2×6 = 30dp of width. Zero dots measure 0
        // wide but stay dotSize plus padding tall.
        val width = if (totalCount > 0) totalCount * dotSize + (totalCount - 1) * dotGap else 0
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(dotSize + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val radius = dotSize / 2f
        val cy = paddingTop + radius
        for (i in 0 until totalCount) {
            // 0x80FFFFFF is white at alpha 0x80, about half. A curIndex outside 0 until totalCount
            // leaves every dot dim.
            paint.color = if (i == curIndex) Color.WHITE else 0x80FFFFFF.toInt()
            canvas.drawCircle(paddingLeft + i * (dotSize + dotGap) + radius, cy, radius, paint)
        }
    }
}
