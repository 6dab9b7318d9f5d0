package com.torbedor.readnovel.wallet.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.wallet.impl.databinding.ItemAutoPayRechargeGearBinding
import app.resources.StringIds

/** The recharge gear of an auto-pay: its local price. */
class AutoPayRechargeGearBinder : ItemViewBinder<AutoPayRechargeGearBinder.Model, AutoPayRechargeGearBinder.ViewHolder>() {
    data class Model(val localPrice: String)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(ItemAutoPayRechargeGearBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Model) {
        holder.binding.titleView.text = holder.itemView.context.getString(StringIds.autoPayTitle)
        holder.binding.descriptionView.text = item.localPrice
    }

    class ViewHolder(val binding: ItemAutoPayRechargeGearBinding) : RecyclerView.ViewHolder(binding.root)
}
