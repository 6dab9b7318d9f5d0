/*
 * Binds the header row of an auto-pay list from a small Model. The title is always two string
 * resources joined by a space. The description is either a fixed VIP gear text or an amount
 * summary built from the model's coin and bonus strings. Nothing is cached, and both text views
 * are rewritten on every bind.
 */
package com.torbedor.readnovel.wallet.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.wallet.impl.databinding.ItemAutoPayHeaderBinding
import app.resources.StringIds

class AutoPayHeaderBinder : ItemViewBinder<AutoPayHeaderBinder.Model, AutoPayHeaderBinder.ViewHolder>() {
    /**
     * The amounts are already strings and are inserted exactly as given; both are ignored when
     * isVipGear is true.
     */
    data class Model(
        val isVipGear: Boolean,
        val coinAmount: String,
        val bonusAmount: String
    )

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(ItemAutoPayHeaderBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Model) {
        if (item.isVipGear) {
            holder.binding.descriptionView.text = holder.itemView.context.getString(StringIds.vipGearTitle).toString()
        } else {
            // Built as coin, unit, plus sign, bonus, unit; for example, "100" and "20" give "100
            // <coin unit> + 20 <bonus unit>".
            holder.binding.descriptionView.text =
                item.coinAmount +
                        " " +
                        holder.itemView.context.getString(StringIds.coinUnit) +
                        " + " +
                        item.bonusAmount +
                        " " +
                        holder.itemView
                            .context
                            .getString(StringIds.bonusUnit)
        }
        holder.binding.titleView.text =
            holder.itemView.context.getString(StringIds.autoPayTitle) +
                    " " +
                    holder.itemView.context.getString(StringIds.autoPayTitleSuffix)
    }

    class ViewHolder(val binding: ItemAutoPayHeaderBinding) : RecyclerView.ViewHolder(binding.root)
}
