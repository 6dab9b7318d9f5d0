package com.torbedor.readnovel.wallet.impl.renewal.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.wallet.impl.databinding.ItemRecommendFlowTitleBinding
import com.torbedor.readnovel.wallet.impl.renewal.model.RecommendFlowTitlePlaceholder

/** The title row above the renewal page's recommended flow. */
class RecommendFlowTitleViewBinder :
    ItemViewBinder<RecommendFlowTitlePlaceholder, RecommendFlowTitleViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(ItemRecommendFlowTitleBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: RecommendFlowTitlePlaceholder) = Unit

    class ViewHolder(val binding: ItemRecommendFlowTitleBinding) : RecyclerView.ViewHolder(binding.root)
}
