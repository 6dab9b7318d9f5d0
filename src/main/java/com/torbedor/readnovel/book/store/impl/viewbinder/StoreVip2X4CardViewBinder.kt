/*
 * Binds a VIP section card that shows the section title, a more entry and a grid of books two rows
 * by four columns. onCreateViewHolder inflates the card layout, and onBindViewHolder fills in the
 * title, the more entry and the book grid from the section data. When the card is exposed, the
 * book views are reported in groups of four in addition to the card exposure itself.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.databinding.StoreItemVip2x4CardBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionSectionUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 书城频道 > VIP 2 X 4 卡
 */
class StoreVip2X4CardViewBinder(
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit,
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
    private val groupedBookViewsExposedListener: (List<View>, ExposedSource) -> Unit,
) : ExposableItemViewBinder<ChannelRegionSectionUI, StoreVip2X4CardViewBinder.ViewHolder>() {
    /**
     * MAX_BOOKS equals ROWS × COLUMNS, so 8 books fill the grid exactly.
     */
    companion object {
        /**
         * 最大支持绑定多少本书
         */
        private const val MAX_BOOKS = 8

        /**
         * 展示行数
         */
        private const val ROWS = 2

        /**
         * 展示列数
         */
        private const val COLUMNS = 4
    }

    class ViewHolder(val viewBinding: StoreItemVip2x4CardBinding) : ExposableViewHolder(viewBinding.root)

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionSectionUI) {
        holder.itemView.setUiTrackable(item.data)
        /**
         * A null book list becomes empty. A list of 10 books keeps only the first 8.
         */
        val books = item.data.bookList.orEmpty().take(MAX_BOOKS)

        holder.viewBinding.apply {
            titleText.text = item.data.name
            sectionMore.updateMore(item.data.moreTitle)
            sectionMore.withDebounceClick {
                // The callback receives the holder's exposure view instead of the more view that
                // was clicked.
                onMoreClickListener(holder.exposeView, item.data)
            }

            // The click listener is set again on every bind, before the books are bound.
            bookGroup.setOnBookClickListener(onBookClickListener)
            bookGroup.bindData(books, ROWS, COLUMNS)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(StoreItemVip2x4CardBinding.inflate(inflater, parent, false))
    }

    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        // The card-level exposure is dispatched first, and then the grouped book exposures follow.
        super.onExposeViewHolder(viewHolder, exposedSource)
        // Null views are dropped, and the rest are chunked by the column count. For example, 8
        // views give two groups of 4 and 6 views give groups of 4 and 2, with one callback for
        // each group.
        viewHolder.viewBinding.bookGroup.viewList().filterNotNull().chunked(COLUMNS).forEach { views ->
            groupedBookViewsExposedListener.invoke(views, exposedSource)
        }
    }
}
