/*
 * Adapter binder for the shelf's top banner. Each holder owns its own MultiTypeAdapter, registered
 * once at creation with a binder for single banner entries and set on the pager. Binding swaps in
 * the new entry list and resizes the pager's data. When no entry has a non-blank image, it first
 * reports the item through onShelfBannerFailed.
 */
package com.torbedor.readnovel.book.shelf.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.base.databinding.GeneralLayoutBannerBinding
import com.torbedor.base.ExposedSource
import com.torbedor.base.banner.BannerItem
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBannerUI

/**
 * 书架顶部 banner：自动轮播的 banner 条目
 */
class ShelfBannerBinder(
    private val onBannerClick: (view: View, item: BannerItem) -> Unit,
    private val viewExposedListener: (view: View, source: ExposedSource) -> Unit,
    private val onShelfBannerFailed: (item: ShelfBannerUI) -> Unit = {},
) : ItemViewBinder<ShelfBannerUI, ShelfBannerBinder.ViewHolder>() {

    class ViewHolder(val binding: GeneralLayoutBannerBinding) : RecyclerView.ViewHolder(binding.root) {
        val adapter = MultiTypeAdapter()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val holder = ViewHolder(GeneralLayoutBannerBinding.inflate(inflater, parent, false))
        holder.adapter.register(BannerItem::class.java, ShelfBannerItemsBinder(onBannerClick, viewExposedListener))
        holder.binding.pager.setAdapter(holder.adapter)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ShelfBannerUI) {
        // A banner with no image to show fails: the shelf drops it.
        if (item.bannerItems.all { it.image.isNullOrBlank() }) {
            onShelfBannerFailed(item)
        }
        holder.adapter.items = item.bannerItems
        holder.binding.pager.resetViewData(item.bannerItems.size)
    }
}
