/*
 * Binds one ChannelBook to a sliding card with cover, name, desc, score and keywords, using the
 * same tracking, cover loading and debounced click as the plain sliding card. The keyword line is
 * hidden when there are no keywords. The card stretches to full width when the book's channelBooks
 * holds exactly one entry, and is otherwise fixed at 315dp.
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
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookItemForSingleHorizonSlidingDescBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.toTagStr
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.utils.extension.getDp

/**
 * 水平滚动(带简介) item ViewBinder
 */
internal class StoreBookItemForSingleHorizonSlidingDescBinder(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposableItemViewBinder<ChannelBook, StoreBookItemForSingleHorizonSlidingDescBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            StoreBookItemForSingleHorizonSlidingDescBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelBook) {
        holder.setUiTrackable(item)
        holder.viewBinding.apply {
            cover.loadImage(item.cover) {
                placeholder(DrawableIds.coverPlaceholder)
            }
            titleText.text = item.name
            authorText.text = item.desc
            descText.text = item.score.toString()
            // Both branches set visibility, so a recycled holder never keeps the keyword line of a
            // previous book.
            if (!item.keywords.isNullOrEmpty()) {
                ratingText.visibility = View.VISIBLE
                ratingText.text = item.keywords.toTagStr(0, 3)
            } else {
                ratingText.visibility = View.GONE
            }
            // 只有一本书时铺满宽度
            root.layoutParams?.let { layoutParams ->
                val width = if (item.channelBooks?.size == 1) ViewGroup.LayoutParams.MATCH_PARENT else 315.getDp().toInt()
                // Layout params are reassigned only when the width changes, since setting them
                // requests a new layout.
                if (width != layoutParams.width) {
                    layoutParams.width = width
                    root.layoutParams = layoutParams
                }
            }
            // Rebound on each bind so the click reports the book now shown.
            root.withDebounceClick {
                onBookClickListener(holder.exposeView, item)
            }
        }
    }

    class ViewHolder(val viewBinding: StoreBookItemForSingleHorizonSlidingDescBinding) :
        ExposableViewHolder(viewBinding.root)
}
