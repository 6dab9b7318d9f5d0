package com.torbedor.readnovel.wallet.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.model.CoinPackGearSubUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.impl.databinding.WalletCoinPackSubItemBinding

/** A coin pack the user subscribed to; a tap buys it again. */
class CoinPackSubViewBinder(
    private val onItemClickListener: (View, Int, PayGear) -> Unit,
) : ItemViewBinder<CoinPackGearSubUI, CoinPackSubViewBinder.ViewHolder>() {

    class ViewHolder(val viewBinding: WalletCoinPackSubItemBinding) : RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(WalletCoinPackSubItemBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: CoinPackGearSubUI) {
        val gear = item.data ?: return
        holder.viewBinding.gearSubView.bindData(item, gear, null)
        holder.viewBinding.root.withDebounceClick(1500L) {
            onItemClickListener(holder.viewBinding.root, item.payType, gear)
        }
    }
}
