/*
 * Binds a ranking card with eight fixed book slots. It takes the book list of the selected section
 * and fills up to eight slots in order, numbering each book's rankIndex from 1. Unused slots are
 * hidden with INVISIBLE, so they keep their space in the layout. Clicks go to onBookClickListener
 * with the tapped slot view and its book. On exposure, the slots are reported to
 * groupedBookViewsExposedListener in four pairs: one and five, two and six, three and seven, four
 * and eight.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookDataSimpleItemBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import com.torbedor.readnovel.book.store.impl.view.SimpleRankBookView
import com.torbedor.readnovel.sdk.ext.withDebounceClick

// 排行榜 - 简单
class BSSimpleRankViewBinder(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
    private val groupedBookViewsExposedListener: (List<View>, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelRankDataUI, BSSimpleRankViewBinder.ViewHolder>() {

    /**
     * Maps indexes 0 to 7 onto the eight slot views. Any other index gives null, which callers
     * skip with a safe call.
     */
    private fun getSimpleRankBookByIndex(index: Int, holder: ViewHolder) : SimpleRankBookView? {
        return when(index) {
            0 -> holder.viewBinding.bookOne
            1 -> holder.viewBinding.bookTwo
            2 -> holder.viewBinding.bookThree
            3 -> holder.viewBinding.bookFour
            4 -> holder.viewBinding.bookFive
            5 -> holder.viewBinding.bookSix
            6 -> holder.viewBinding.bookSeven
            7 -> holder.viewBinding.bookEight
            else -> null
        }
    }


    /**
     * When sectionList is null all eight slots are hidden, so a recycled holder shows none of the
     * previous item's books.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRankDataUI) {
        // Runs first, before any slot is filled or hidden.
        UITrack.setUiTrackable(holder.itemView, item.data)
        val sectionList = item.data.sectionList
        if (sectionList != null) {
            // selectedIndex is used without a bounds check, so it must lie within sectionList. A
            // null bookList counts as empty and hides every slot.
            val bookList = sectionList[item.data.selectedIndex].bookList ?: emptyList()
            // For example, five books fill slots 0 to 4 with ranks 1 to 5 and hide slots 5 to 7.
            // Books beyond the eighth are never shown.
            for (index in 0 until 8) {
                if (bookList.size > index) {
                    val book = bookList[index]
                    // The rank is written onto the book object itself, before bindData reads it.
                    book.rankIndex = index + 1
                    getSimpleRankBookByIndex(index, holder)?.let {
                        it.visibility = View.VISIBLE
                        it.bindData(book)
                        // The click handler is set again on every bind, so a recycled slot reports
                        // the book it currently shows.
                        it.withDebounceClick {
                            onBookClickListener.invoke(it, book)
                        }
                    }
                } else {
                    getSimpleRankBookByIndex(index, holder)?.visibility = View.INVISIBLE
                }
            }
        } else {
            for (index in 0 until 8) getSimpleRankBookByIndex(index, holder)?.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(StoreBookDataSimpleItemBinding.inflate(inflater, parent, false))
    }

    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        // Each call pairs slot n with slot n+4, the same offset used in getSimpleRankBookByIndex,
        // giving four grouped reports per exposure.
        groupedBookViewsExposedListener.invoke(listOf(viewHolder.viewBinding.bookOne, viewHolder.viewBinding.bookFive), exposedSource)
        groupedBookViewsExposedListener.invoke(listOf(viewHolder.viewBinding.bookTwo, viewHolder.viewBinding.bookSix), exposedSource)
        groupedBookViewsExposedListener.invoke(listOf(viewHolder.viewBinding.bookThree, viewHolder.viewBinding.bookSeven), exposedSource)
        groupedBookViewsExposedListener.invoke(listOf(viewHolder.viewBinding.bookFour, viewHolder.viewBinding.bookEight), exposedSource)
    }

    class ViewHolder(val viewBinding: StoreBookDataSimpleItemBinding) : ExposableViewHolder(viewBinding.root)
}
