/*
 * Shows channel regions that get no real layout as a hidden row whose text names the region kind
 * and its style. The abstract binder inflates the layout, asks the subclass for the text through
 * debugText, writes it and hides the row. Four subclasses each supply that text for one region
 * model. A separate binder does the same for unknown regions, using the item's index because it
 * has no style to show.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.readnovel.book.store.impl.databinding.StoreItemDebugBinding
import com.torbedor.readnovel.book.store.impl.databinding.StoreItemUnknowDebugBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionBannerUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionCategoryGroupUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionSectionUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionTagGroupUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionUnKnowUI

/**
 * 书城频道中客户端不支持的样式：只留一个不可见的占位条目（样式名写在文本中，供调试查看）。
 */
abstract class StoreItemDebugBinder<T : ChannelRegionUI<*>> :
    ItemViewBinder<T, StoreItemDebugBinder.ViewHolder>() {

    /**
     * Each subclass builds the text from a fixed kind label and the style of the item's data, so a
     * banner region gives "banner: " followed by its style.
     */
    abstract fun debugText(item: T): String

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreItemDebugBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: T) {
        holder.viewBinding.text.text = debugText(item)
        // This runs on every bind, after the text is written. isVisible = false sets the row to
        // GONE, so it takes a list position but no space on screen.
        holder.itemView.isVisible = false
    }

    class ViewHolder(val viewBinding: StoreItemDebugBinding) : RecyclerView.ViewHolder(viewBinding.root)
}

class StoreItemDebugBannerBinder : StoreItemDebugBinder<ChannelRegionBannerUI>() {
    override fun debugText(item: ChannelRegionBannerUI) = "banner: ${item.data.style}"
}

class StoreItemDebugSectionBinder : StoreItemDebugBinder<ChannelRegionSectionUI>() {
    override fun debugText(item: ChannelRegionSectionUI) = "section: ${item.data.style}"
}

class StoreItemDebugTagGroupBinder : StoreItemDebugBinder<ChannelRegionTagGroupUI>() {
    override fun debugText(item: ChannelRegionTagGroupUI) = "tag group: ${item.data.style}"
}

class StoreItemDebugCategoryGroupBinder : StoreItemDebugBinder<ChannelRegionCategoryGroupUI>() {
    override fun debugText(item: ChannelRegionCategoryGroupUI) = "category group: ${item.data.style}"
}

/** 未知类型的区块 */
class UnknownTypeDebugBinder : ItemViewBinder<ChannelRegionUnKnowUI, UnknownTypeDebugBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreItemUnknowDebugBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionUnKnowUI) {
        // Unknown regions are labelled by their index in the channel instead of a style.
        holder.viewBinding.text.text = "unknown: ${item.index}"
        holder.itemView.isVisible = false
    }

    class ViewHolder(val viewBinding: StoreItemUnknowDebugBinding) : RecyclerView.ViewHolder(viewBinding.root)
}
