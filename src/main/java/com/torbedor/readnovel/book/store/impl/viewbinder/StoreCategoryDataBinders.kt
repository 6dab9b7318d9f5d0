/*
 * Two binders show the books for a category section's current selection. selectedBooks finds them
 * through the selected category and then its selected tag. StoreBookCategoryDataViewBinderList
 * passes them to a book group view together with the click callback. BSCategory4XNViewBinder lays
 * them out in a four-column RandomBookGroupView grid. In both, the bottom refresh control passes
 * the exposure view and the section item to the refresh callback.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.databinding.StoreCategory4xnBinding
import com.torbedor.readnovel.book.store.impl.databinding.StoreNormalCategoryBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/** 分类块当前所选分类与标签下的书 */
private fun ChannelCategoryDataUI.selectedBooks(): List<ChannelBook> =
    data.categoryList?.getOrNull(data.selectedNavIndex)?.tagList?.getOrNull(data.selectedTagIndex)?.bookList.orEmpty()

/**
 * 分类块的书籍列表（三本），底部“换一换”
 */
class StoreBookCategoryDataViewBinderList(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    private val onRefreshClickListener: (View, ChannelCategoryDataUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelCategoryDataUI, StoreBookCategoryDataViewBinderList.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreNormalCategoryBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelCategoryDataUI) {
        holder.setUiTrackable(item.data)
        // The books and the click callback go in together on every bind. An out-of-range selection
        // gives an empty list.
        holder.viewBinding.categoryBookGroup.bindData(item.selectedBooks(), onBookClickListener)
        // The lambda captures this bind's item, so refresh acts on the section's current data.
        holder.viewBinding.bottomRefreshView.withDebounceClick { onRefreshClickListener(holder.exposeView, item) }
    }

    class ViewHolder(val viewBinding: StoreNormalCategoryBinding) : ExposableViewHolder(viewBinding.root)
}

/**
 * 分类块的书籍宫格（每行四本），底部“换一换”
 */
class BSCategory4XNViewBinder(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    private val onRefreshClickListener: (View, ChannelCategoryDataUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelCategoryDataUI, BSCategory4XNViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreCategory4xnBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelCategoryDataUI) {
        holder.setUiTrackable(item.data)
        val books = item.selectedBooks()
        // Set before bindData. RandomBookGroupView reads the listener at tap time, so this order
        // isn't required, but it does replace any earlier listener.
        holder.viewBinding.bookGroup.setOnBookClickListener(onBookClickListener)
        // Rows are the book count divided by four, rounded up. For example, 9 books give (9 + 3) /
        // 4 = 3 rows, with only one visible cell in the last row, and 0 books give 0 rows.
        holder.viewBinding.bookGroup.bindData(books, (books.size + 3) / 4, 4)
        // The lambda captures this bind's item, so refresh acts on the section's current data.
        holder.viewBinding.bottomRefresh.withDebounceClick { onRefreshClickListener(holder.exposeView, item) }
    }

    class ViewHolder(val viewBinding: StoreCategory4xnBinding) : ExposableViewHolder(viewBinding.root)
}
