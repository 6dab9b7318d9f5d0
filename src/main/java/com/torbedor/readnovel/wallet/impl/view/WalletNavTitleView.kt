/*
 * A tab title for a pager indicator that inflates its own layout into itself. It changes the title
 * text's color and background when the indicator reports selection. Enter and leave progress is
 * ignored, so the title switches in one step with no blending while scrolling.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.resources.ColorIds
import app.resources.DimenIds
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.databinding.WalletTabTitleBottomLayoutBinding
import indicator.PagerTitleView

/**
 * 自定义 titleView.
 */
class WalletNavTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PagerTitleView {

    /**
     * The right padding is twice the left; for example, 12px gives 12px left and 24px right, with
     * zero top and bottom.
     */
    init {
        val horizontalPadding =
            context.resources.getDimensionPixelSize(DimenIds.navTitlePadding)
        setPadding(horizontalPadding, 0, horizontalPadding * 2, 0)
    }

    /**
     * Passing true attaches the inflated layout to this view directly, so no addView call is
     * needed.
     */
    val viewBinding: WalletTabTitleBottomLayoutBinding =
        WalletTabTitleBottomLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    override fun onSelected(index: Int, totalCount: Int) {
        viewBinding.titleText.setTextColor(context.getColor(ColorIds.navTitleSelected))
        // Selection adds the flash background, and deselection clears it with resource 0, which
        // removes the background.
        viewBinding.titleText.setBackgroundResource(ResourceIds.bannerFlash)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        viewBinding.titleText.setTextColor(context.getColor(ColorIds.navTitleNormal))
        viewBinding.titleText.setBackgroundResource(0)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }
}
