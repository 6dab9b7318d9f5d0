package com.torbedor.readnovel.wallet.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.wallet.impl.databinding.ItemAutoPayUserBinding

/** The account an auto-pay is charged to. */
class AutoPayUserBinder : ItemViewBinder<AutoPayUserBinder.Model, AutoPayUserBinder.ViewHolder>() {
    data class Model(val autoPayUser: String)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(ItemAutoPayUserBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Model) {
        holder.binding.nameView.text = item.autoPayUser
    }

    class ViewHolder(val binding: ItemAutoPayUserBinding) : RecyclerView.ViewHolder(binding.root)
}
