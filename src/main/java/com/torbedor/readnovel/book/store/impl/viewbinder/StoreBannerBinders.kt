/*
 * Two binders for ChannelRegionBannerUI sections. Both read item.data.bannerItems, treating null
 * as an empty list. StoreItemBannerBinder feeds the banners to a per-holder MultiTypeAdapter
 * behind a pager, where StoreItemBannerItemsBinder draws each BannerItem.
 * StoreBookDiamondGroupViewBinder fills four fixed icon slots in order and hides the ones it does
 * not use. Both tag the section for exposure tracking on every bind, and the diamond binder also
 * tags each shown slot.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.base.databinding.GeneralLayoutBannerBinding
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.base.banner.BannerItem
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookNewGroupLayoutBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionBannerUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 轮播 banner 区块
 */
class StoreItemBannerBinder(
    private val onBannerClick: (View, BannerItem) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelRegionBannerUI, StoreItemBannerBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The adapter is created with the holder, so each banner section owns its own adapter.
        val holder = ViewHolder(GeneralLayoutBannerBinding.inflate(inflater, parent, false))
        // Registered before setAdapter, so the pager gets an adapter that can already bind
        // BannerItem. The same click and exposure callbacks are passed down to each banner.
        holder.adapter.register(BannerItem::class.java, StoreItemBannerItemsBinder(onBannerClick, viewExposedListener))
        holder.viewBinding.pager.setAdapter(holder.adapter)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionBannerUI) {
        holder.setUiTrackable(item.data)
        val banners = item.data.bannerItems.orEmpty()
        // The items are replaced before resetViewData, so the count given to the pager matches the
        // adapter. An empty banner list gives a count of 0.
        holder.adapter.items = banners
        holder.viewBinding.pager.resetViewData(banners.size)
    }

    class ViewHolder(val viewBinding: GeneralLayoutBannerBinding) : ExposableViewHolder(viewBinding.root) {
        val adapter = MultiTypeAdapter()
    }
}

/**
 * 金刚位：至多四个入口（图标与名称）
 */
class StoreBookDiamondGroupViewBinder(
    private val onDiamondClick: (View, Int, BannerItem, String) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelRegionBannerUI, StoreBookDiamondGroupViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreBookNewGroupLayoutBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionBannerUI) {
        // Tracking is set on the whole section here, and on each shown slot further down.
        holder.setUiTrackable(item.data)
        // Null bannerItems acts like an empty list, which hides all four slots.
        val banners = item.data.bannerItems.orEmpty()
        holder.viewBinding.apply {
            listOf(
                Triple(firstItemLayout, firstCover, firstTitle),
                Triple(secondItemLayout, secondCover, secondTitle),
                Triple(thirdItemLayout, thirdCover, thirdTitle),
                Triple(fourthItemLayout, fourthCover, fourthTitle)
            ).forEachIndexed { index, (layout, cover, title) ->
                val banner = banners.getOrNull(index)
                // Slots past the end of the banner list are hidden. For example, two banners show
                // slots 0 and 1, and a fifth banner has no slot to go in.
                layout.isVisible = banner != null
                banner ?: return@forEachIndexed
                layout.setUiTrackable(banner)
                cover.loadImage(banner.image)
                title.text = banner.title
                // index is the slot position, 0 to 3. The section's style is passed along with the
                // banner.
                layout.withDebounceClick { onDiamondClick(layout, index, banner, item.data.style) }
            }
        }
    }

    class ViewHolder(val viewBinding: StoreBookNewGroupLayoutBinding) : ExposableViewHolder(viewBinding.root)
}
