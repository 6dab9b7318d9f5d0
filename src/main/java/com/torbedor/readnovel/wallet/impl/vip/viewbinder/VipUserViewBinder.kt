/*
 * Binds the user header row of the VIP page from the item's pageType and the current VIP status
 * read from IVipProvider. That choice sets the title, the deadline label, and whether the
 * container and bottom divider are shown. The view holder keeps the inflated VipItemUserBinding,
 * so the bind code reaches the views directly.
 */
package com.torbedor.readnovel.wallet.impl.vip.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.StringIds
import app.runtime.ViewUtils
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.readnovel.sdk.ext.setMarginParams
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.impl.databinding.VipItemUserBinding
import com.torbedor.readnovel.wallet.impl.vip.model.VipUserUI
import com.torbedor.base.util.dpToPx

class VipUserViewBinder : ExposableItemViewBinder<VipUserUI, VipUserViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: VipUserUI) {
        // A missing provider counts as non-VIP.
        val vip = IVipProvider.instOrNull()?.isVip ?: false
        // Puts the feedback icon below the status bar. For example, a 48px status bar on a
        // density-2 screen gives a top margin of 48 + 14 = 62px.
        holder.viewBinding.ivFeedback.setMarginParams(
            topMargin = ViewUtils.getStatusBarHeight(holder.viewBinding.root.context) + 7.dpToPx().toInt()
        )
        when (item.pageType) {
            2, 3 -> {
                // The label is hidden first so a recycled holder doesn't keep the label from an
                // earlier VIP bind. Only the VIP branch shows it again.
                holder.viewBinding.labelSix.visibility = View.GONE
                if (vip) {
                    holder.viewBinding.gradientTitle.text =
                        holder.itemView.context.getString(StringIds.vipUserTitle)
                    holder.viewBinding.labelSix.visibility = View.VISIBLE
                    // The text falls back to empty when instOrNull returns null on this second
                    // lookup.
                    holder.viewBinding.labelSix.text = IVipProvider.instOrNull()
                        ?.getVipDeadLineDescribe(holder.itemView.context) ?: ""
                } else {
                    holder.viewBinding.gradientTitle.text =
                        holder.itemView.context.getString(StringIds.nonVipUserTitle)
                }
                holder.viewBinding.container.visibility = View.VISIBLE
                holder.viewBinding.dividerBottom.visibility = View.VISIBLE
            }

            // This branch hides the gear container and the divider. Any pageType other than 1, 2
            // or 3 leaves every view as the last bind set it.
            1 -> {
                holder.viewBinding.gradientTitle.text =
                    holder.itemView.context.getString(StringIds.coinPackUserTitle)
                holder.viewBinding.container.visibility = View.GONE
                holder.viewBinding.dividerBottom.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = VipItemUserBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(val viewBinding: VipItemUserBinding) :
        ExposableViewHolder(viewBinding.root)
}
