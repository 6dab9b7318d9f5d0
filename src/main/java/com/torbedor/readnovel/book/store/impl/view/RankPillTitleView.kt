/*
 * Draws one pager tab title as a rounded pill that flips between two fixed looks. The constructor
 * sets the unselected look from a rounded GradientDrawable and color resources. The pager host
 * then calls onSelected or onDeselected to swap the background, text color, bold weight and side
 * padding. The scroll-progress callbacks do nothing, so the pill changes in one step and does not
 * blend during a swipe.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.resources.ColorIds
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.DrawableIds as StoreDrawableIds
import indicator.PagerTitleView

class RankPillTitleView(context: Context) : AppCompatTextView(context), PagerTitleView {

    /**
     * If the resource lookup returns null, the selected pill is drawn with no background at all.
     */
    private val selectedBg: Drawable? = ContextCompat.getDrawable(context, StoreDrawableIds.rankPillSelectedBg)
    /**
     * Built once and reused on every deselect with an 8dp corner radius, so each unselected state
     * of this view shares the same drawable.
     */
    private val normalBg = GradientDrawable().apply {
        setColor(ContextCompat.getColor(context, ColorIds.rankPillNormalBg))
        cornerRadius = dpToPx(8).toFloat()
    }
    private val verticalPadding = dpToPx(6)
    /**
     * Selected pills get 2dp more padding on each side than unselected ones, so a selected tab
     * grows 4dp wider overall.
     */
    private val horizontalPaddingSelected = dpToPx(14)
    private val horizontalPaddingNormal = dpToPx(12)
    private val minHeightPx = dpToPx(30)
    private val minWidthPx = dpToPx(48)
    private val normalTextColor = ContextCompat.getColor(context, ColorIds.rankPillNormalText)

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        gravity = Gravity.CENTER
        setSingleLine(true)
        includeFontPadding = false
        minHeight = minHeightPx
        minWidth = minWidthPx
        background = normalBg
        setTextColor(normalTextColor)
        setPadding(
            horizontalPaddingNormal,
            verticalPadding,
            horizontalPaddingNormal,
            verticalPadding,
        )
    }

    override fun onSelected(index: Int, totalCount: Int) {
        background = selectedBg
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        paint.isFakeBoldText = true
        setPadding(
            horizontalPaddingSelected,
            verticalPadding,
            horizontalPaddingSelected,
            verticalPadding,
        )
        // The new padding and fake bold both change the measured width, so a fresh layout pass is
        // requested.
        requestLayout()
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        background = normalBg
        setTextColor(normalTextColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        paint.isFakeBoldText = false
        setPadding(
            horizontalPaddingNormal,
            verticalPadding,
            horizontalPaddingNormal,
            verticalPadding,
        )
        requestLayout()
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) = Unit

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) = Unit
}
