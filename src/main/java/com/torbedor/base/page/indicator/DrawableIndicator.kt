/*
 * Draws a pill-shaped gradient bar under pager tabs and slides it as pages scroll. Tab positions
 * arrive through onPositionDataProvide. Each onPageScrolled call blends the current tab's edges
 * toward the next tab's by the scroll offset, writes the result into the shape's bounds and
 * invalidates. onDraw only paints the shape at the bounds it last got. Until a scroll happens with
 * position data present, the bounds stay empty and nothing shows.
 */
package com.torbedor.base.page.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import app.resources.ColorIds
import app.runtime.AppContext
import com.torbedor.base.util.dpToPx

import helper.IndicatorHelper
import indicator.PagerIndicator
import ui.PositionData

class DrawableIndicator(context: Context) : View(context), PagerIndicator {
    /**
     * Gap between the bar's bottom and the view's bottom edge.
     */
    var mYOffset = dpToPx(8).toFloat()
    /**
     * Bar thickness. Corner radii are fixed from this value when the shape is built, so changing
     * it later keeps the old rounding.
     */
    var mLineHeight = dpToPx(6).toFloat()
    /**
     * Any value above 0 gives a constant bar width; otherwise the bar's edges follow the tab
     * edges.
     */
    var fixWidth: Float = -1f
    /**
     * Only read when fixWidth is above 0.
     */
    var inCenter: Boolean = false

    var shape = GradientDrawable().apply {
        colors = intArrayOf(
            AppContext.getContext().getColor(
                ColorIds.colorUpperA0
            ),
            AppContext.getContext().getColor(
                ColorIds.colorUpperB1
            )
        )
        orientation= GradientDrawable.Orientation.LEFT_RIGHT
        shape=GradientDrawable.RECTANGLE

        // Every radius is half the bar height, so the ends are full half-circles; 6dp thick gives
        // 3dp radii.
        cornerRadii= floatArrayOf(
            mLineHeight/2,mLineHeight/2,
            mLineHeight/2,mLineHeight/2,
            mLineHeight/2,mLineHeight/2,
            mLineHeight/2,mLineHeight/2)
    }
    private val mDrawRect = RectF()
    /**
     * While this is null or empty, scrolling leaves the bar where it is.
     */
    private var mDrawablePositionDataList: List<PositionData>? = null
    /**
     * With linear interpolators, the edges move in direct proportion to positionOffset.
     */
    private val mStartInterpolator: Interpolator = LinearInterpolator()
    private val mEndInterpolator: Interpolator = LinearInterpolator()


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (mDrawablePositionDataList == null || mDrawablePositionDataList!!.isEmpty()) {
            return
        }

        val current: PositionData = IndicatorHelper.getImitativePositionData(mDrawablePositionDataList, position)
        val next: PositionData = IndicatorHelper.getImitativePositionData(mDrawablePositionDataList, position + 1)

        val leftX = current.left
        val rightX = current.right
        // Example: current spans 0 to 100 and next spans 120 to 260, so at offset 0.5 the bar
        // spans 60 to 180.
        var startOffset = next.left - leftX
        var endOffset = next.right - rightX

        mDrawRect.left = leftX + startOffset * mStartInterpolator.getInterpolation(positionOffset)
        // Without inCenter, the left edge follows the tab's left edge and the width stays at
        // fixWidth.
        if (fixWidth > 0) {
            if (inCenter) {
                // Centre moves from the current tab's centre towards the next one's with positionOffset.
                mDrawRect.left = (leftX + rightX) / 2 + (startOffset + endOffset) / 2f * mStartInterpolator.getInterpolation(positionOffset) - fixWidth / 2
            }
            mDrawRect.right = mDrawRect.left + fixWidth
        } else {
            mDrawRect.right = rightX + endOffset * mEndInterpolator.getInterpolation(positionOffset)
        }


        // Height is read on each scroll, so the bar's vertical place catches up with a resize only
        // at the next scroll.
        mDrawRect.top = height - mLineHeight - mYOffset
        mDrawRect.bottom = height - mYOffset

        // roundOut widens the float rectangle to the smallest integer Rect that contains it.
        shape.bounds = Rect().also { mDrawRect.roundOut(it) }

        invalidate()
    }

    /**
     * No-op; the bar's position comes only from onPageScrolled.
     */
    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPositionDataProvide(dataList: MutableList<PositionData>?) {
        mDrawablePositionDataList = dataList
    }

    /**
     * Paints the shape at the bounds set in the last onPageScrolled.
     */
    override fun onDraw(canvas: Canvas) {

        shape.draw(canvas)
    }


}
