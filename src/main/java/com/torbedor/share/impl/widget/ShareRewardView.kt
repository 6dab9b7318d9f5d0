/*
 * Renders a share card with a themed reward banner above an embedded ShareView. applyTheme swaps
 * the banner background, the text color and the second icon, then themes the ShareView; bindData
 * only forwards the data to it. initAction wires the share callbacks into ShareView and turns the
 * banner background into a debounced link to the reward page, with both the icon and the link
 * controlled by GlobalSwitch.isSafeAudit().
 */
package com.torbedor.share.impl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import shareresources.DrawableIds
import app.resources.ColorIds
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.share.impl.databinding.WidgetShareRewardViewBinding
import com.torbedor.share.api.model.ShareChannel
import com.torbedor.share.api.model.ShareData

class ShareRewardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val viewBinding = WidgetShareRewardViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * 亮色，暗色
     */
    fun applyTheme(darkTheme: Boolean) {
        if (darkTheme) {
            viewBinding.ivShareRewardBg.setImageResource(DrawableIds.SHARE_REWARD_BG_DARK)
            viewBinding.rewardText.setTextColor(resources.getColor(ColorIds.REWARD_TEXT_DARK))
            viewBinding.rewardIconTwo.setImageResource(DrawableIds.SHARE_REWARD_ICON_DARK)
        } else {
            viewBinding.ivShareRewardBg.setImageResource(DrawableIds.SHARE_REWARD_BG_LIGHT)
            viewBinding.rewardText.setTextColor(resources.getColor(ColorIds.REWARD_TEXT_LIGHT))
            viewBinding.rewardIconTwo.setImageResource(DrawableIds.SHARE_REWARD_ICON_LIGHT)
        }
        viewBinding.shareView.applyTheme(darkTheme)
    }

    fun bindData(data: ShareData?) {
        viewBinding.shareView.bindData(data)
    }

    fun initAction(toRewardPage: (() -> Unit)?, share: ((ShareChannel) -> Unit)?, trackClick: ((String, String) -> Unit)?) {
        // The icon's visibility is decided once, when initAction runs, and INVISIBLE rather than
        // GONE keeps its slot so the layout does not shift.
        if (GlobalSwitch.isSafeAudit()) {
            viewBinding.rewardIconTwo.visibility = View.VISIBLE
        } else {
            viewBinding.rewardIconTwo.visibility = View.INVISIBLE
        }
        viewBinding.shareView.initAction(share, trackClick)
        viewBinding.ivShareRewardBg.withDebounceClick {
            // The switch is read again at click time, so taps do nothing while it is false;
            // otherwise a tap is tracked with the banner text and the channel "other" before
            // navigation.
            if (GlobalSwitch.isSafeAudit()) {
                trackClick?.invoke(viewBinding.rewardText.text.toString(), "other")
                toRewardPage?.invoke()
            }
        }
    }
}
