/*
 * Shows a single book of a section as a vertical row. item.index picks the book from the section's
 * bookList, and the row is filled with cover, texts and score, or hidden when no book exists at
 * that position. The row is tagged for tracking with the section data and the inner expose view
 * with the book. That expose view goes both to the holder's exposure handling and to the click
 * callback.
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
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookItemForSingleVerticalSubBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionSectionUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class StoreSectionItemSingleVerticalBinder(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) :
    ExposableItemViewBinder<ChannelRegionSectionUI, StoreSectionItemSingleVerticalBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionSectionUI) {
        val viewBinding = holder.viewBinding
        UITrack.setUiTrackable(holder.itemView, item.data)
        // getOrNull returns null both for a null list and for an index past its end, e.g. three
        // books with index 5, which leads to the GONE branch.
        val book = item.data.bookList?.getOrNull(item.index)
        if (book != null) {
            // 有数据
            viewBinding.root.visibility = View.VISIBLE
            UITrack.setUiTrackable(viewBinding.expose, book)
            viewBinding.cover.loadImage(book.cover) {
                placeholder(DrawableIds.imagePlaceholder)
            }
            viewBinding.subtitleText.text = book.name
            viewBinding.authorText.text = book.desc
            viewBinding.titleText.text = book.author
            viewBinding.ratingText.text = book.score.toString()
        } else {
            // 无数据，隐藏
            viewBinding.root.visibility = View.GONE
        }
        // The listener is attached even to hidden rows, so it re-checks the book and does nothing
        // when it is null.
        viewBinding.root.withDebounceClick {
            if (book != null) {
                onBookClickListener(viewBinding.expose, book)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinding =
            StoreBookItemForSingleVerticalSubBinding.inflate(
                inflater,
                parent,
                false
            )
        return ViewHolder(viewBinding)
    }

    /**
     * After the base exposure handling runs, the exposure is also passed to viewExposedListener
     * with the row's item view.
     */
    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        viewExposedListener.invoke(viewHolder.itemView, exposedSource)
    }

    class ViewHolder(val viewBinding: StoreBookItemForSingleVerticalSubBinding) :
        ExposableViewHolder(viewBinding.root, viewBinding.expose)

}
