/*
 * Binds a ChannelBook into a RankBookView that is built in code rather than inflated.
 * onCreateViewHolder builds the view with fixed padding and a 69×92 dp cover. onBindViewHolder
 * then tags the holder for tracking, writes the book's rank from its adapter position, binds the
 * view and sends debounced clicks to the listener together with the holder's expose view.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.view.RankBookView
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class RankBookItemBinder(
    private val onBookClickListener: ((View, ChannelBook) -> Unit),
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelBook, RankBookItemBinder.ViewHolder>() {

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ChannelBook
    ) {
        holder.setUiTrackable(item)
        // The cast can fail only for an itemView not built by onCreateViewHolder; in that case
        // binding and the click handler are skipped, but rankIndex is still written.
        val bookView = holder.itemView as? RankBookView
        // The rank is one-based (binding position 0 shows rank 1). It is stored on the item before
        // bindData so the view can read it while drawing.
        item.rankIndex = holder.bindingAdapterPosition + 1
        bookView?.apply {
            bindData(item)
            withDebounceClick {
                onBookClickListener(holder.exposeView, item)
            }
        }
    }

    override fun onCreateViewHolder(`inflater`: LayoutInflater, parent: ViewGroup): ViewHolder {
        val context = parent.context
        val bookView = RankBookView(context).apply {
            setPadding(16.dpToPx(), 0, 15.dpToPx(), 12.dpToPx())
            viewBinding.sivStoreWidgetRankBookView.updateLayoutParams {
                width = 69.dpToPx()
                height = 92.dpToPx()
            }
        }
        return ViewHolder(bookView)
    }

    class ViewHolder(view: View) : ExposableViewHolder(view)
}
