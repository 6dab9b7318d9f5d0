/*
 * Shows up to three books in three fixed child views from one inflated layout, stacked vertically.
 * bindData fills the slots from the list in order and hides any slot without a book.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.torbedor.readnovel.book.store.impl.databinding.StoreWidgetCategoryBookGroupViewBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 分类下的三本书（[GenresBookView] 纵向排列），缺书的位置隐藏
 */
class CategoryBookGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding: StoreWidgetCategoryBookGroupViewBinding

    init {
        orientation = VERTICAL
        // Passing this as parent attaches the layout's children directly to this LinearLayout.
        viewBinding = StoreWidgetCategoryBookGroupViewBinding.inflate(LayoutInflater.from(context), this)
    }

    fun viewList(): List<View> = listOf(viewBinding.first, viewBinding.second, viewBinding.third)

    fun bindData(books: List<ChannelBook>?, onBookClick: (View, ChannelBook) -> Unit) {
        // Slots map to list indexes 0, 1 and 2. With two books the third view is gone, books past
        // the third are ignored, and a null list hides all three.
        listOf(viewBinding.first, viewBinding.second, viewBinding.third).forEachIndexed { index, view ->
            val book = books?.getOrNull(index)
            view.visibility = if (book == null) GONE else VISIBLE
            book ?: return@forEachIndexed
            view.bindData(book, false)
            // The click passes this slot's view and the book bound on this call.
            view.withDebounceClick { onBookClick(view, book) }
        }
    }
}
