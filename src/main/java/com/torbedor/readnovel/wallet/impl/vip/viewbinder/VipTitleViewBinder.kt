package com.torbedor.readnovel.wallet.impl.vip.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.wallet.impl.databinding.VipItemTitleBinding
import com.torbedor.readnovel.wallet.impl.vip.model.VipTitleUI

/** The title row above the subscribed coin packs on the VIP page. */
class VipTitleViewBinder : ItemViewBinder<VipTitleUI, VipTitleViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(VipItemTitleBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: VipTitleUI) = Unit

    class ViewHolder(val binding: VipItemTitleBinding) : RecyclerView.ViewHolder(binding.root)
}
