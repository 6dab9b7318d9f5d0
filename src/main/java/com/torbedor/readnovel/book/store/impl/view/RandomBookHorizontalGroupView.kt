/*
 * Shows books in one horizontally scrolling row of RandomBookView children, held in an inner
 * LinearLayout. bindData first trims or grows that row to exactly one child per book, reusing the
 * children already there. It then binds each child with its book, the category flag and a
 * debounced click. viewList returns the current children in order.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 横向滑动的一行书籍（[RandomBookView]）
 */
class RandomBookHorizontalGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr, defStyleRes) {

    private val row = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false
        addView(row)
    }

    /**
     * Lists the current children, so after bindData it has one entry per book.
     */
    fun viewList(): List<View> = (0 until row.childCount).map { row.getChildAt(it) }

    fun bindData(books: List<ChannelBook>?, showCategory: Boolean, onBookClick: (View, ChannelBook) -> Unit) {
        val list = books.orEmpty()
        // Extra children are removed from the end and missing ones appended. Each new child is
        // 96dp wide with a 12dp end margin, and a null list empties the row. For example, 5
        // children and 3 books removes two.
        while (row.childCount > list.size) row.removeViewAt(row.childCount - 1)
        while (row.childCount < list.size) {
            row.addView(RandomBookView(context), LinearLayout.LayoutParams(dpToPx(96), LayoutParams.WRAP_CONTENT)
                .apply { marginEnd = dpToPx(12) })
        }
        list.forEachIndexed { index, book ->
            val view = row.getChildAt(index) as RandomBookView
            view.showCategory = showCategory
            view.bindData(book, false)
            view.bindCategory(book.categoryName)
            // The click captures this bind's book, so a reused child always reports its current
            // book.
            view.withDebounceClick { onBookClick(view, book) }
        }
    }
}
