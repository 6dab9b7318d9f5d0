/*
 * Renders one auto-pay subscription option in a MultiType list. The item's cycle string goes to
 * the title and its content text to the price view. The description shows the amount, pay type and
 * currency, formatted by LocalPriceUtils. The ViewHolder only carries the inflated view binding.
 */
package com.torbedor.readnovel.wallet.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.wallet.impl.databinding.ItemAutoPaySubscribeGearBinding

class AutoPaySubscribeGearBinder : ItemViewBinder<AutoPaySubscribeGearBinder.Model, AutoPaySubscribeGearBinder.ViewHolder>() {
    data class Model(
        val tradeAmount: String?,
        val tradeCurrency: String?,
        val payType: Int,
        val cycleStr: String,
        val content: String
    )

    class ViewHolder(
        val binding: ItemAutoPaySubscribeGearBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, item: Model) {
        // An unparsable amount falls back to 0
        var prefix = 0f
        try {
            // A null amount also yields 0f. For example, "9.99" becomes 9.99f, while "abc" throws
            // NumberFormatException, which is swallowed and leaves prefix at 0f.
            prefix = item.tradeAmount?.toFloat()?:0f
        } catch (e: NumberFormatException) {
        }
        /**
         * A null currency is passed on as an empty string so that getPrice always receives a
         * non-null value.
         */
        holder.binding.descriptionView.text = LocalPriceUtils.getPrice(prefix, item.payType, item.tradeCurrency?:"")
        holder.binding.titleView.text = item.cycleStr
        holder.binding.priceView.text = item.content
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(ItemAutoPaySubscribeGearBinding.inflate(inflater, parent, false))
    }
}
