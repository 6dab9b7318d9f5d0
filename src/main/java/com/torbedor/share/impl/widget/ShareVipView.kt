/*
 * Inflates the VIP share row into this layout when the view is constructed. bindData then colors
 * the description text to suit the theme. It also sets a debounced click on tvShareVip that
 * reports the button's current text with action type "other" and then calls the navigation
 * callback.
 */
package com.torbedor.share.impl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.share.impl.databinding.WidgetShareVipBinding
import app.resources.Colors

class ShareVipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Inflated with this view as the parent, so the row's views already exist here when bindData
     * styles them and sets the click.
     */
    private val viewBinding: WidgetShareVipBinding =
        WidgetShareVipBinding.inflate(LayoutInflater.from(context), this)

    fun bindData(
        darkTheme: Boolean,
        toVipPage: (() -> Unit)?,
        trackClick: ((vipText: String, actionType: String) -> Unit)?
    ) {
        if (darkTheme) {
            viewBinding.vipDescText.setTextColor(resources.getColor(Colors.P0))
        } else {
            viewBinding.vipDescText.setTextColor(resources.getColor(Colors.C))
        }
        // Either callback may be null, and a null one is skipped, so a click can track without
        // navigating or navigate without tracking.
        viewBinding.tvShareVip.withDebounceClick {
            trackClick?.invoke(viewBinding.tvShareVip.text.toString(), "other")
            toVipPage?.invoke()
        }
    }
}
