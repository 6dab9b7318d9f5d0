package com.torbedor.readnovel.wallet.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.wallet.impl.databinding.ItemAutoPayClauseBinding

/** The clause of an auto-pay gear. */
class AutoPayClauseBinder : ItemViewBinder<AutoPayClauseBinder.Model, AutoPayClauseBinder.ViewHolder>() {
    data class Model(val clause: String)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(ItemAutoPayClauseBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Model) {
        holder.binding.clauseContentTxt.text = item.clause
    }

    class ViewHolder(val binding: ItemAutoPayClauseBinding) : RecyclerView.ViewHolder(binding.root)
}
