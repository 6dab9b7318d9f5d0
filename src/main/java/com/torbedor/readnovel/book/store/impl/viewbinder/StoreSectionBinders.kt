/*
 * Binds the section and feed regions of the store channel. Grid and horizontal sections show a
 * title, a "more" link and a group of books, and when exposed they report their book views
 * together through groupedBookViewsExposedListener. The feed and might-like binders each show a
 * single book, picked by the item's index from the section's book list, so one section spreads
 * over one list item per book. gridShape decides how many rows and columns the grid section uses.
 * Grouped regions are tracked with their section data through setUiTrackable, and per-book items
 * with their single book.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.databinding.StoreFeedNewMightLikeViewBinding
import com.torbedor.readnovel.book.store.impl.databinding.StoreHorizontalCatrgoryBinding
import com.torbedor.readnovel.book.store.impl.databinding.StoreItemFeedBookBinding
import com.torbedor.readnovel.book.store.impl.databinding.StoreMightLikeBookBinding
import com.torbedor.readnovel.book.store.impl.databinding.StoreNormalSectionBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionSectionUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/** 区块行数与列数：样式名中的 “行_列”，n 表示一行放下全部 */
private fun ChannelRegionData.Section.gridShape(): Pair<Int, Int> = when (style) {
    // Only the 1x4 style gets one row. Every other style, including any not named here, falls back
    // to two rows of four.
    ChannelRegionData.SECTION_STYLE_1X4_BOOKS -> 1 to 4
    else -> 2 to 4
}

/**
 * 宫格书籍区块：标题、“更多”与 rows×columns 本书
 */
class SectionItemBinder(
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit,
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
    private val groupedBookViewsExposedListener: (List<View>, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelRegionSectionUI, SectionItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreNormalSectionBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionSectionUI) {
        holder.setUiTrackable(item.data)
        // The shape also caps the books passed on. A 2x4 section with 12 books passes its first 8,
        // and one with 5 books passes all 5.
        val (rows, columns) = item.data.gridShape()
        holder.viewBinding.apply {
            sectionTitle.text = item.data.name
            sectionMore.updateMore(item.data.moreTitle)
            // The "more" click passes the whole section's exposeView with the section data.
            sectionMore.withDebounceClick { onMoreClickListener(holder.exposeView, item.data) }
            // The bottom refresh view is hidden on every bind, and nothing in this binder shows
            // it.
            bottomRefreshView.isVisible = false
            randomBookGroup.setOnBookClickListener(onBookClickListener)
            randomBookGroup.bindData(item.data.bookList.orEmpty().take(rows * columns), rows, columns, item.data.showCategory())
        }
    }

    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        // Null entries in the group's view list are dropped, so the listener receives only real
        // views. The base exposure runs first.
        groupedBookViewsExposedListener(viewHolder.viewBinding.randomBookGroup.viewList().filterNotNull(), exposedSource)
    }

    class ViewHolder(val viewBinding: StoreNormalSectionBinding) : ExposableViewHolder(viewBinding.root)
}

/**
 * 横向滑动的书籍区块：标题、“更多”与一行书
 */
class SectionHorScrollBinder(
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit,
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    private val groupedBookViewsExposedListener: (List<View>, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelRegionSectionUI, SectionHorScrollBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreHorizontalCatrgoryBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionSectionUI) {
        holder.setUiTrackable(item.data)
        holder.viewBinding.apply {
            title.text = item.data.name
            sectionMore.updateMore(item.data.moreTitle)
            sectionMore.withDebounceClick { onMoreClickListener(holder.exposeView, item.data) }
            // Unlike the grid, the book list goes to the group unchanged, with no cap and null
            // allowed. The group also takes the click listener directly.
            bookGroup.bindData(item.data.bookList, item.data.showCategory(), onBookClickListener)
        }
    }

    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        groupedBookViewsExposedListener(viewHolder.viewBinding.bookGroup.viewList(), exposedSource)
    }

    class ViewHolder(val viewBinding: StoreHorizontalCatrgoryBinding) : ExposableViewHolder(viewBinding.root)
}

/**
 * 信息流中的一本书（每本书一个条目）
 */
open class StoreFeedBookViewBinder(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: ((View, ExposedSource) -> Unit)?
) : ExposableItemViewBinder<ChannelRegionSectionUI, StoreFeedBookViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreItemFeedBookBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionSectionUI) {
        // An index past the end of the list, or a null list, ends the bind before anything is set.
        // The holder then keeps the views of whatever it showed last.
        val book = item.data.bookList?.getOrNull(item.index) ?: return
        holder.setUiTrackable(book)
        holder.viewBinding.feedBookView.bindData(book, item.data.showViewCount)
        // The click reports the holder's exposeView, not the inner book view, together with the
        // chosen book.
        holder.viewBinding.feedBookView.setOnBookClickListener { onBookClickListener(holder.exposeView, book) }
    }

    class ViewHolder(val viewBinding: StoreItemFeedBookBinding) : ExposableViewHolder(viewBinding.root)
}

/**
 * 信息流中的一本书，n 行 1 列的样式（每本书一个条目）
 */
class StoreNewFeedXnBinder(
    onBookClickListener: (View, ChannelBook) -> Unit,
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit
) : StoreFeedBookViewBinder(onBookClickListener, null)

/**
 * 猜你喜欢：瀑布流中的一本书（每本书一个条目）
 */
class StoreNewMightLikeBookItemBinder(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    private val groupedBookViewsExposedListener: (List<View>, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelRegionSectionUI, StoreNewMightLikeBookItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreFeedNewMightLikeViewBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionSectionUI) {
        // As in the plain feed binder, a missing book leaves the holder untouched.
        val book = item.data.bookList?.getOrNull(item.index) ?: return
        holder.setUiTrackable(book)
        holder.viewBinding.feedBook.bindData(book, item.data.showViewCount)
        holder.viewBinding.feedBook.withDebounceClick { onBookClickListener(holder.exposeView, book) }
    }

    /**
     * This override does not call super. Only the grouped listener hears the exposure, receiving
     * this one item's view as a one-element list.
     */
    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        groupedBookViewsExposedListener(listOf(viewHolder.exposeView), exposedSource)
    }

    class ViewHolder(val viewBinding: StoreFeedNewMightLikeViewBinding) : ExposableViewHolder(viewBinding.root)
}

/**
 * 猜你喜欢：推荐书籍卡片（每本书一个条目）
 */
class StoreMightLikeBookItemBinder(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelRegionSectionUI, StoreMightLikeBookItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreMightLikeBookBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionSectionUI) {
        // The book is picked by index the same way, and an out-of-range index or a null list
        // leaves the holder as it was.
        val book = item.data.bookList?.getOrNull(item.index) ?: return
        holder.setUiTrackable(book)
        holder.viewBinding.recommendBookView.bindData(book, item.data.showViewCount)
        // Each bind replaces the debounced click, so the listener carries the book this holder
        // shows now.
        holder.viewBinding.recommendBookView.withDebounceClick { onBookClickListener(holder.exposeView, book) }
    }

    class ViewHolder(val viewBinding: StoreMightLikeBookBinding) : ExposableViewHolder(viewBinding.root)
}
