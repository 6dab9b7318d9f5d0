/*
 * Binds one book cell in the rank grid. The cell is sized from the screen width, numbered by its
 * adapter position, and drawn by bookView. Taps pass the exposure view and the book to the click
 * callback.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.runtime.AppContext
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookDataItemBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import util.DisplayUtil

class StoreBookRankItemViewBinder(
    private val onBookClickListener: (View,ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelBook, StoreBookRankItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinding = StoreBookDataItemBinding.inflate(inflater, parent, false)
        return ViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelBook) {
        UITrack.setUiTrackable(holder, item)

        // The cell is the screen width minus 112dp, matching the placeholder's default size, so
        // every column has the same width.
        val width = DisplayUtil.getScreenWidth(AppContext.context) - DisplayUtil.dip2px(AppContext.context, 112.0)
        holder.viewBinding.root.layoutParams.width = width

        // The rank is one-based: adapter position 0 shows rank 1. It is written onto the model
        // before bindData so that bookView can read it. If the position is NO_POSITION (-1), the
        // rank becomes 0.
        item.rankIndex = holder.bindingAdapterPosition + 1
        holder.viewBinding.bookView.bindData(item)
        // The handler is set on each bind, so a recycled holder reports its current book.
        holder.viewBinding.root.withDebounceClick {
            onBookClickListener.invoke(holder.exposeView,item)
        }
    }

    class ViewHolder(val viewBinding: StoreBookDataItemBinding) : com.torbedor.base.ExposableViewHolder(viewBinding.root) {
    }
}
