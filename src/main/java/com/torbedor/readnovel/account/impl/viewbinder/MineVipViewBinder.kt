/*
 * Binds a single VIP card in a multitype list, and the card's state comes from IVipProvider at
 * bind time rather than from the item. Each bind checks membership and subscription status, then
 * sets the avatar height, the badge, the member or guest texts and an extra label from the result.
 * A debounced click on the whole card is forwarded to onVipClicked.
 */
package com.torbedor.readnovel.account.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.StringIds
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.account.impl.databinding.MineItemViewVipBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.utils.extension.getDp

class MineVipViewBinder(
    private val onVipClicked: () -> Unit
) : ItemViewBinder<MineVipViewBinder.Model, MineVipViewBinder.ViewHolder>() {

    companion object {
        /**
         * Compared with subStatus in the provider's vipDetailInfo, and it marks the card as
         * unsubscribed only when isVip is also true.
         */
        private const val SUB_STATUS_UNSUBSCRIBE = 3
    }

    /**
     * Holds no data, so a membership change shows only after the list rebinds this item.
     */
    class Model

    class ViewHolder(val viewBinding: MineItemViewVipBinding) : RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding: MineItemViewVipBinding = MineItemViewVipBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Model) {
        // A VIP who has cancelled the subscription gets a taller card with an extra label
        val isUnsubscribe = IVipProvider.instOrNull()?.isVip == true &&
                IVipProvider.instOrNull()?.vipDetailInfo?.value?.subStatus == SUB_STATUS_UNSUBSCRIBE
        // The params are assigned back to the view so the new height is applied, for example 90 dp
        // converted to pixels and truncated to Int for an unsubscribed VIP, otherwise 72 dp.
        val layoutParams = holder.viewBinding.avatarImage.layoutParams
        layoutParams.height = (if (isUnsubscribe) 90.getDp() else 72.getDp()).toInt()
        holder.viewBinding.avatarImage.layoutParams = layoutParams

        if (IVipProvider.instOrNull()?.isVip == true) {
            holder.viewBinding.badgeImage.visibility = View.VISIBLE
            holder.viewBinding.gradientVipText.text = holder.itemView.context.getString(StringIds.vipMemberTitle)
            // If the provider is absent or returns null here, the deadline line is left with empty
            // text instead of null.
            holder.viewBinding.secondText.text = IVipProvider.instOrNull()?.getVipDeadLineDescribe(holder.itemView.context) ?: ""
            holder.viewBinding.firstText.text = holder.itemView.context.getString(StringIds.vipMemberAction)
        } else {
            holder.viewBinding.badgeImage.visibility = View.GONE
            holder.viewBinding.gradientVipText.text = holder.itemView.context.getString(StringIds.vipGuestTitle)
            holder.viewBinding.secondText.text = holder.itemView.context.getString(StringIds.vipGuestDescription)
            holder.viewBinding.firstText.text = holder.itemView.context.getString(StringIds.vipGuestAction)
        }

        // Both branches set visibility because holders are recycled, and a holder last bound as
        // unsubscribed would otherwise keep the label.
        if (isUnsubscribe) {
            holder.viewBinding.borderedVipText.visibility = View.VISIBLE
        } else {
            holder.viewBinding.borderedVipText.visibility = View.GONE
        }

        // The listener is set again on every bind; it captures nothing from the item, so each
        // rebind keeps the same behaviour.
        holder.viewBinding.root.withDebounceClick {
            onVipClicked()
        }
    }
}
