/*
 * Builds a grid of RandomBookView cells: a vertical stack of horizontal rows, each inflated from a
 * three- or four-column layout. bindData rebuilds the rows only when the rows-by-columns shape
 * changes; otherwise it reuses the cells and rebinds them in row order. Cells past the end of the
 * book list are made INVISIBLE. Taps go to the listener stored by setOnBookClickListener, which is
 * read at tap time, so it can be set before or after bindData.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.torbedor.readnovel.book.store.impl.databinding.StoreWidgetRandomBookFourColumnsViewBinding
import com.torbedor.readnovel.book.store.impl.databinding.StoreWidgetRandomBookThreeColumnsViewBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 书籍宫格：rows 行、每行 3 或 4 列的 [RandomBookView]，多余的格子隐藏
 */
class RandomBookGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Every cell in row order, so index i here matches books[i] in bindData.
     */
    private var bookViews: List<RandomBookView> = emptyList()
    /**
     * The shape the current cells were built for. It starts at 0 to 0, so the first bindData with
     * any other shape builds the rows.
     */
    private var shape = 0 to 0
    private var onBookClickListener: ((View, ChannelBook) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setOnBookClickListener(listener: (View, ChannelBook) -> Unit) {
        onBookClickListener = listener
    }

    /** 各格子的书籍视图，按行排列 */
    fun viewList(): List<View?> = bookViews

    fun bindData(books: List<ChannelBook>, rows: Int, columns: Int, showCategory: Boolean = true) {
        // Going from 2x4 to 2x4 keeps the eight cells. Going from 2x4 to 3x4 removes both rows and
        // inflates three new ones.
        if (shape != rows to columns) {
            shape = rows to columns
            removeAllViews()
            bookViews = (0 until rows).flatMap { createRow(columns) }
        }
        bookViews.forEachIndexed { index, view ->
            val book = books.getOrNull(index)
            // INVISIBLE rather than GONE, so the unused cells of a short last row keep their
            // space. For example, 6 books in a 2x4 grid hide indexes 6 and 7.
            view.visibility = if (book == null) INVISIBLE else VISIBLE
            book ?: return@forEachIndexed
            view.showCategory = showCategory
            // Cell size follows the columns argument, which can differ from the inflated layout's
            // three or four cells.
            view.measureBookSize(columns)
            view.bindData(book, false)
            view.bindCategory(book.categoryName)
            // The lambda captures this bind's view and book, so each bind re-sets the click.
            // onBookClickListener is looked up only when the tap happens, and a null listener
            // makes the tap do nothing.
            view.withDebounceClick { onBookClickListener?.invoke(view, book) }
        }
    }

    private fun createRow(columns: Int): List<RandomBookView> {
        val inflater = LayoutInflater.from(context)
        val row = LinearLayout(context)
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // A columns value of 4 or more inflates four cells, and anything less inflates three. So
        // bookViews holds rows times 3 or 4 cells: columns 5 still gives four per row.
        return if (columns >= 4) {
            StoreWidgetRandomBookFourColumnsViewBinding.inflate(inflater, row)
                .run { listOf(first, second, third, fourth) }
        } else {
            StoreWidgetRandomBookThreeColumnsViewBinding.inflate(inflater, row)
                .run { listOf(first, second, third) }
        }
    }
}
