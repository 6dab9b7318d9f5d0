/*
 * Binds one avatar tile of a three-column grid from a VipAvatarModel. Each bind computes the tile
 * width from the screen width, hides the info row for VIP members through IVipProvider, and loads
 * the avatar image. It also switches the frame and overlay on isSelected and shows a label on
 * isWore. A debounced tap reports the item's id and uri to onAvatarClicked, and the caller decides
 * how to change the selection.
 */
package com.torbedor.readnovel.account.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.ColorIds
import app.runtime.ViewUtils
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.account.api.model.VipAvatarModel
import com.torbedor.readnovel.account.impl.DrawableRes
import com.torbedor.readnovel.account.impl.databinding.MineItemVipAvatarBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider

class VipAvatarViewBinder(
    val onAvatarClicked: (id: String?, uri: String?) -> Unit
) : ItemViewBinder<VipAvatarModel, VipAvatarViewBinder.ViewHolder>() {


    class ViewHolder(val binding: MineItemVipAvatarBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding: MineItemVipAvatarBinding = MineItemVipAvatarBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: VipAvatarModel) {
        // Three items per row: screen width minus side paddings and gaps
        val width: Int = ((ViewUtils.getScreenWidth(holder.itemView.context) - 16.dpToPx() - 16.dpToPx() - 8.dpToPx() - 8.dpToPx()) / 3f).toInt()

        holder.binding.avatarOne.layoutParams.width = width

        if (IVipProvider.instOrNull()?.isVip == true) {
            holder.binding.infoRow.visibility = View.GONE
        } else {
            holder.binding.infoRow.visibility = View.VISIBLE
        }
        // The placeholder colour shows until the image at item.uri loads.
        holder.binding.ivItemVipAvatarMain.loadImage(item.uri) {
            placeholder(ColorIds.avatarPlaceholder)
        }
        holder.binding.subtitleText.text = item.name

        // The frame image and the overlay are reset in both branches so that recycled holders
        // don't keep a previous item's selection.
        if (item.isSelected) {
            holder.binding.avatarOne.setImageResource(DrawableRes.avatarFrameSelected)
            holder.binding.avatarThree.visibility = View.VISIBLE
        } else {
            holder.binding.avatarOne.setImageResource(DrawableRes.avatarFrameNormal)
            holder.binding.avatarThree.visibility = View.GONE
        }

        if (item.isWore) {
            holder.binding.titleText.visibility = View.VISIBLE
        } else {
            holder.binding.titleText.visibility = View.GONE
        }

        // The id and uri are passed through as they are, including nulls, and handling them is
        // left to the callback.
        holder.binding.clItemVipAvatar.withDebounceClick {
            onAvatarClicked(item.id, item.uri)
        }
    }
}
