/*
 * Four binders for the heading and footer rows around store sections. The might-like header and
 * the left title extend the exposable binder and tag their holder for tracking. The centered feed
 * title and the footer extend the plain ItemViewBinder, and the feed title tags only its itemView.
 * Titles come from item.data.name, and the more actions pass the section data to
 * onMoreClickListener. The footer inflates its layout and binds nothing.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.databinding.StoreItemLeftTitleBinding
import com.torbedor.readnovel.book.store.impl.databinding.StoreItemRegionFooterBinding
import com.torbedor.readnovel.book.store.impl.databinding.StoreItemTitleBinding
import com.torbedor.readnovel.book.store.impl.databinding.StoreMightLikeHeaderBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelLeftRegionTitleUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionFooterUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionMightLikeHeaderUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionTitleUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/** 猜你喜欢的标题 */
class StoreMightLikeHeaderItemBinder(
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelRegionMightLikeHeaderUI, StoreMightLikeHeaderItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreMightLikeHeaderBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionMightLikeHeaderUI) {
        holder.setUiTrackable(item.data)
        // Only the section name is shown. The header has no click.
        holder.viewBinding.headerTitle.text = item.data.name
    }

    class ViewHolder(val viewBinding: StoreMightLikeHeaderBinding) : ExposableViewHolder(viewBinding.root)
}

/** 信息流区块的标题，点击进入区块的更多 */
class StoreFeedTitleViewBinder(
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit
) : ItemViewBinder<ChannelRegionTitleUI, StoreFeedTitleViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreItemTitleBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionTitleUI) {
        // This holder is not exposable, so tracking data is set on itemView directly.
        holder.itemView.setUiTrackable(item.data)
        holder.viewBinding.titleText.text = item.data.name
        // The whole title row is clickable, but the callback runs only when the section has a
        // non-empty moreTitle. With a null or empty moreTitle, the tap does nothing.
        holder.itemView.withDebounceClick {
            // The tapped itemView is passed, since this holder has no exposure view.
            if (!item.data.moreTitle.isNullOrEmpty()) onMoreClickListener(holder.itemView, item.data)
        }
    }

    class ViewHolder(val viewBinding: StoreItemTitleBinding) : RecyclerView.ViewHolder(viewBinding.root)
}

/** 居左的区块标题，右侧为“更多” */
class StoreFeedLeftTitleViewBinder(
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelLeftRegionTitleUI, StoreFeedLeftTitleViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreItemLeftTitleBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelLeftRegionTitleUI) {
        holder.setUiTrackable(item.data)
        holder.viewBinding.titleText.text = item.data.name
        // moreView receives moreTitle as it is, including null.
        holder.viewBinding.moreView.updateMore(item.data.moreTitle)
        // Unlike the centered title, this tap calls the callback whatever moreTitle holds. It
        // passes exposeView rather than the tapped moreView.
        holder.viewBinding.moreView.withDebounceClick { onMoreClickListener(holder.exposeView, item.data) }
    }

    class ViewHolder(val viewBinding: StoreItemLeftTitleBinding) : ExposableViewHolder(viewBinding.root)
}

/** 区块底部的间隔 */
class StoreItemRegionFooterBinder :
    ItemViewBinder<ChannelRegionFooterUI, StoreItemRegionFooterBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreItemRegionFooterBinding.inflate(inflater, parent, false))

    /**
     * Nothing to bind: the footer's spacing comes entirely from its layout.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionFooterUI) {
    }

    class ViewHolder(val viewBinding: StoreItemRegionFooterBinding) : RecyclerView.ViewHolder(viewBinding.root)
}
