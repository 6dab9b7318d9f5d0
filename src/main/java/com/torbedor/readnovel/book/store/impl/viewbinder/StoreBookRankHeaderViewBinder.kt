/*
 * Binds the header row of a ranking section. It shows the name in bold and the more label, and
 * forwards taps on that label together with the holder's exposure view.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookHeaderLayoutBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class StoreBookRankHeaderViewBinder(
    private val onMoreClickListener: (View,ChannelRankDataUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelRankDataUI, StoreBookRankHeaderViewBinder.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinding = StoreBookHeaderLayoutBinding.inflate(inflater, parent, false)
        return ViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRankDataUI) {
        UITrack.setUiTrackable(holder, item.data)
        // The model's selected index is copied onto the UI item on each bind, so the item passed
        // to onMoreClickListener carries the current selection.
        item.selectedIndex = item.data.selectedIndex
        val viewBinding = holder.viewBinding
        viewBinding.run {
            titleText.text = item.data.name
            // A null typeface with BOLD makes Android use the default font family in bold.
            titleText.setTypeface(null,Typeface.BOLD)
            bookStoreRankMore.updateMore(item.data.moreTitle)
            // The handler is set again on every bind, so a recycled holder reports the item it
            // currently shows and not an earlier one.
            bookStoreRankMore.withDebounceClick {
                onMoreClickListener.invoke(holder.exposeView,item)
            }
        }
    }

    class ViewHolder(val viewBinding: StoreBookHeaderLayoutBinding) : ExposableViewHolder(viewBinding.root) {

    }
}
