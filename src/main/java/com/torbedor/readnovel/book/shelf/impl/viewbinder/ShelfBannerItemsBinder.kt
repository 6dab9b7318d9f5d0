/*
 * Binds a banner image in the shelf list as an exposable item. Each bind registers the banner for
 * tracking, rounds the card, loads the image with the cover placeholder and sends a debounced tap
 * to onBannerClick.
 */
package com.torbedor.readnovel.book.shelf.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.app.base.databinding.GeneralItemBannerBinding
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.base.banner.BannerItem
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.DrawableIds

class ShelfBannerItemsBinder(
    private val onBannerClick: (view: View, item: BannerItem) -> Unit,
    override val viewExposedListener: (view: View, source: ExposedSource) -> Unit
) :
    ExposableItemViewBinder<BannerItem, ShelfBannerItemsBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(GeneralItemBannerBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BannerItem) {
        holder.setUiTrackable(item)
        val viewBinding = holder.viewBinding
        // 10dp is converted to pixels on every bind, so the corner radius follows screen density.
        viewBinding.cardView.radius = dpToPx(10).toFloat()
        viewBinding.imageView.loadImage(item.image) {
            placeholder(DrawableIds.coverPlaceholder)
        }
        viewBinding.root.withDebounceClick {
            // The callback receives the holder's exposeView rather than the clicked root, together
            // with the bound banner.
            onBannerClick.invoke(holder.exposeView, item)
        }
    }

    class ViewHolder(val viewBinding: GeneralItemBannerBinding) : ExposableViewHolder(viewBinding.root)
}
