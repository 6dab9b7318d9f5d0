/*
 * Binds one ChannelBook to a card showing its cover and name inside a horizontally sliding row.
 * Each bind registers the item for UI tracking and loads the cover with a placeholder. It also
 * sets a debounced click that hands the holder's exposeView and the book to onBookClickListener.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.DrawableIds
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookItemForSingleHorizonSlidingBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 水平滚动 item ViewBinder
 */
internal class StoreBookItemForSingleHorizonSlidingBinder(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposableItemViewBinder<ChannelBook, StoreBookItemForSingleHorizonSlidingBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflated without attaching, since the list adds the view itself.
        return ViewHolder(
            StoreBookItemForSingleHorizonSlidingBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelBook) {
        holder.setUiTrackable(item)
        with(holder.viewBinding) {
            cover.loadImage(item.cover) {
                placeholder(DrawableIds.coverPlaceholder)
            }
            titleText.text = item.name
            // The click handler is set again on every bind, so a recycled holder reports the book
            // it currently shows.
            root.withDebounceClick {
                onBookClickListener(holder.exposeView, item)
            }
        }
    }

    /**
     * Exposes the generated binding so onBindViewHolder can reach the cover and title views
     * directly.
     */
    class ViewHolder(val viewBinding: StoreBookItemForSingleHorizonSlidingBinding) :
        ExposableViewHolder(viewBinding.root)
}
