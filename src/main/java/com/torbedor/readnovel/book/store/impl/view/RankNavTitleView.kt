/*
 * A pager title tab that switches its background and text color between selected and deselected
 * states. The pager indicator calls onSelected and onDeselected. The scroll-progress callbacks do
 * nothing, so the colors change at once and do not blend during a swipe. rankItem holds the tab's
 * rank entry for callers and is not read inside this class.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.torbedor.readnovel.book.store.impl.databinding.RankNavigatorTitleLayoutBinding
import com.torbedor.readnovel.book.store.impl.model.RankCategory
import indicator.PagerTitleView
import app.resources.ColorIds
import app.resources.DimenIds

class RankNavTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), PagerTitleView {

    val viewBinding: RankNavigatorTitleLayoutBinding

    var rankItem: RankCategory.RankItem? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Vertical padding only, taken from a dimension resource; horizontal padding stays zero.
        val padding = context.resources.getDimensionPixelSize(DimenIds.rankNavTitlePadding)
        setPadding(0, padding, 0, padding)
        viewBinding =
            RankNavigatorTitleLayoutBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun onSelected(
        index: Int,
        totalCount: Int,
    ) {
        // The selected colors are resolved to color ints on each call.
        setBackgroundColor(context.getColor(ColorIds.rankNavTitleSelectedBackground))
        viewBinding.titleText.setTextColor(context.getColor(ColorIds.rankNavTitleSelectedText))
    }

    override fun onDeselected(
        index: Int,
        totalCount: Int,
    ) {
        // Unlike onSelected, the deselected background is set from the color resource id, not from
        // a resolved color.
        setBackgroundResource(ColorIds.rankNavTitleBackground)
        viewBinding.titleText.setTextColor(context.getColor(ColorIds.rankNavTitleText))
    }

    /**
     * Empty, so partial progress while leaving a tab changes nothing.
     */
    override fun onLeave(
        index: Int,
        totalCount: Int,
        leavePercent: Float,
        leftToRight: Boolean,
    ) {

    }

    override fun onEnter(
        index: Int,
        totalCount: Int,
        enterPercent: Float,
        leftToRight: Boolean,
    ) {

    }
}
