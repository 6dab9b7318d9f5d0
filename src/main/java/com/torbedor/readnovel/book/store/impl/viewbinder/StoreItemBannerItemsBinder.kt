/*
 * Renders each BannerItem as a rounded card whose image loads with a placeholder, and tags the
 * holder for UI tracking with that banner. Taps go to onBannerClick with the holder's exposure
 * view, so a click can be tied to the same view used for exposure reporting.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.DrawableIds
import com.torbedor.app.base.databinding.GeneralItemBannerBinding
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.banner.BannerItem
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class StoreItemBannerItemsBinder(
    private val onBannerClick: (View, BannerItem) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<BannerItem, StoreItemBannerItemsBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinding = GeneralItemBannerBinding.inflate(inflater, parent, false)
        return ViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BannerItem) {
        UITrack.setUiTrackable(holder, item)
        val viewBinding = holder.viewBinding
        // The 16 dp radius is converted to pixels on every bind, so it scales with screen density.
        viewBinding.cardView.radius = dpToPx(16).toFloat()
        viewBinding.imageView.loadImage(item.image) {
            placeholder(DrawableIds.imagePlaceholder)
        }
        // The debounced handler captures this bind's item, so a recycled holder reports the banner
        // it currently shows.
        viewBinding.root.withDebounceClick {
            onBannerClick(holder.exposeView, item)
        }
    }

    class ViewHolder(val viewBinding: GeneralItemBannerBinding) : ExposableViewHolder(
        viewBinding.root
    )
}
