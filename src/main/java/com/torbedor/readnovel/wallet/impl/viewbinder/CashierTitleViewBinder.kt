/*
 * Renders the cashier section header in a MultiType list. The title string is chosen from the
 * item's gearType, and the explain icon is shown only for gear type 5. The icon's click handler is
 * attached in the trailing also block after the when, so it is set on every bind, whichever branch
 * ran. It reports the bound item's gearType to the onExplainClicked callback passed in by the
 * host.
 */
package com.torbedor.readnovel.wallet.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.StringIds
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.impl.databinding.WalletRechargeFragmentItemCashierTitleBinding
import com.torbedor.readnovel.wallet.impl.model.ui.CashierTitle

class CashierTitleViewBinder(
    private val onExplainClicked: (Int) -> Unit,
) : ItemViewBinder<CashierTitle, CashierTitleViewBinder.ViewHolder>() {

    class ViewHolder(
        val viewBinding: WalletRechargeFragmentItemCashierTitleBinding,
    ) : RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            WalletRechargeFragmentItemCashierTitleBinding.inflate(inflater, parent, false),
        )
    }

    /**
     * The declared Unit return type lets this expression body be a when whose branches are blocks
     * that produce no value.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: CashierTitle) : Unit =  when(item.gearType) {
        // Gear type 5 is the only case that makes the explain icon visible. Types 1 and 3 hide it.
        5 -> {
            holder.viewBinding.let {
                it.titleView.text = holder.itemView.context.getString(StringIds.cashierTitleGearType5)
                it.ivCashierTitle.visibility = View.VISIBLE
            }
        }
        1 -> {
            holder.viewBinding.let {
                it.titleView.text = holder.itemView.context.getString(StringIds.cashierTitleGearType1)
                it.ivCashierTitle.visibility = View.GONE
            }
        }
        3 -> {
            holder.viewBinding.let {
                it.titleView.text = holder.itemView.context.getString(StringIds.cashierTitleGearType3)
                it.ivCashierTitle.visibility = View.GONE
            }
        }
        else -> {
        }
    }.also {
        // The lambda captures this bind's item, so a tap reports the gearType of the header
        // currently shown.
        holder.viewBinding.ivCashierTitle.withDebounceClick {
            onExplainClicked(item.gearType)
        }
    }
}
