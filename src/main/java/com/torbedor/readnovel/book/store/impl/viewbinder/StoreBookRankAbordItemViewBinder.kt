/*
 * Binds one book cell in the rank grid. It registers the holder with UITrack for the book, stamps
 * a 1-based rank from the holder's adapter position, fills the book view and attaches a debounced
 * click that reports the holder's exposure view and the book. ViewHolder wraps the inflated
 * binding and passes its root to ExposableViewHolder.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookDataAbordItemBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.sdk.ext.withDebounceClick

internal class StoreBookRankAbordItemViewBinder(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) :
    ExposableItemViewBinder<ChannelBook, StoreBookRankAbordItemViewBinder.ViewHolder>() {

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ChannelBook
    ) {
        UITrack.setUiTrackable(holder, item)
        // Position 0 becomes rank 1. The rank follows the position at bind time, and a holder with
        // no adapter position (-1) gets 0.
        item.rankIndex = holder.bindingAdapterPosition + 1
        holder.viewBinding.bookView.bindData(item)
        // The click is set again on every bind, so it always reports the book currently shown.
        holder.viewBinding.root.withDebounceClick {
            onBookClickListener.invoke(holder.exposeView, item)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // Inflated without attaching to the parent, because RecyclerView adds the view itself.
        return ViewHolder(
            StoreBookDataAbordItemBinding.inflate(
                inflater,
                parent,
                false
            )
        )
    }

    internal class ViewHolder(val viewBinding: StoreBookDataAbordItemBinding) :
        ExposableViewHolder(viewBinding.root)
}
