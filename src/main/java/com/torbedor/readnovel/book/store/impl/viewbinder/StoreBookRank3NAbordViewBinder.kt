/*
 * Binds a rank card whose inner list shows the books of the selected section in a horizontally
 * scrolling grid of three rows, padded with empty placeholders when there are few books.
 * onCreateLayoutManager sets up the inner list's spacing, a scroll listener and the grid, and
 * onAdapterCreated registers cell binders for books and placeholder strings. onBindViewHolder
 * restores the saved scroll position and swaps in the new items. The scroll listener and
 * onBindViewHolder share state through boundItems: binding records which item belongs to which
 * inner list, and scrolling writes the first visible position and offset back into that item's
 * selected section, so a later bind can return to the same place.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ActivityBase
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookDataLayoutBinding
import com.torbedor.readnovel.book.store.impl.decoration.GridSpacingItemDecoration
import com.torbedor.readnovel.book.store.impl.diff.AnyDiffCallback
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import java.util.WeakHashMap

/**
 * Book clicks and exposure events are passed straight through to the per-book cell binder.
 */
class StoreBookRank3NAbordViewBinder(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) :
    AbsStoreBookListViewBinder<ChannelRankDataUI>() {

    /**
     * Holds only the most recently bound item. The scroll listener saves positions into the
     * selected section of the item bound to its own list.
     */
    private var tempItem: ChannelRankDataUI? = null

    /**
     * The scroll listener receives only the RecyclerView, so this map is how it finds the item
     * last bound into that list; weak keys mean the map does not keep a list alive.
     */
    private val boundItems = WeakHashMap<RecyclerView, ChannelRankDataUI>()

    /**
     * The top divider shows while content remains to the right and the bottom divider while
     * content remains to the left; when everything fits, both are gone.
     */
    private fun updateShadowVisibility(viewBinding: StoreBookDataLayoutBinding,recyclerView: RecyclerView) {
        val canScrollRight = recyclerView.canScrollHorizontally(1)
        val canScrollLeft = recyclerView.canScrollHorizontally(-1)

        viewBinding.topDivider.visibility = if (canScrollRight) View.VISIBLE else View.GONE
        viewBinding.bottomDivider.visibility = if (canScrollLeft) View.VISIBLE else View.GONE
    }

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        if (adapter is MultiTypeAdapter) {
            adapter.register(
                ChannelBook::class.java,
                StoreBookRankAbordItemViewBinder(
                    onBookClickListener,
                    viewExposedListener
                )
            )
            // The placeholder strings added in onBindViewHolder are drawn by this binder; without
            // it the padded list would have no binder for String items.
            adapter.register(String::class.java, StoreBookRankEmptyItemViewBinder(true))
        }
    }


    override fun onCreateLayoutManager(
        context: Context,
        binding: StoreBookDataLayoutBinding
    ): RecyclerView.LayoutManager {
        binding.rankBookList.addItemDecoration(
            GridSpacingItemDecoration(
                8,
                3
            )
        )
        binding.rankBookList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Remember the scroll position of the selected section
                val firstVisibleView: View = binding.rankBookList.getChildAt(0) ?: return
                // The adapter position and left edge of the first attached child are saved as the
                // point to restore.
                val vh: RecyclerView.ViewHolder = binding.rankBookList.getChildViewHolder(firstVisibleView)
                val left = firstVisibleView.left
                val firstVisiblePosition = vh.absoluteAdapterPosition
                // Nothing is saved when this list has no bound item or its data has no sections.
                boundItems[recyclerView]?.data?.apply {
                    sectionList?.apply {
                        this[selectedIndex].tmpLastOffset = left
                        this[selectedIndex].tmpLastPosition = firstVisiblePosition
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Re-checked on every scroll step so the dividers follow the current ends of the
                // list.
                updateShadowVisibility(binding, recyclerView)
            }
        })
        // With horizontal orientation the span count of three means three rows, so items fill each
        // column top to bottom before moving right; nine items make three full columns.
        return GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ChannelRankDataUI
    ) {
        this@StoreBookRank3NAbordViewBinder.tempItem = item
        boundItems[holder.viewBinding.rankBookList] = item
        UITrack.setUiTrackable(holder, item.data)
        // Copies the selection from the data onto the UI item before the section is read.
        item.selectedIndex = item.data.selectedIndex
        // If the holder's adapter is not a MultiTypeAdapter, nothing below runs, and a null
        // sectionList also skips the whole update.
        val adapter = holder.adapter as? MultiTypeAdapter
        adapter?.run {
            item.data.apply {
                sectionList?.apply {
                    (holder.viewBinding.rankBookList.layoutManager as GridLayoutManager).scrollToPositionWithOffset(this[selectedIndex].tmpLastPosition, this[selectedIndex].tmpLastOffset)
                    var currentItems: List<Any>
                    this[selectedIndex].bookList.apply {
                        currentItems = this ?: emptyList()
                        // At most nine books fit the three-by-three grid: twelve books become the
                        // first nine, and a null list is treated as empty.
                        if (currentItems.size > 9) {
                            currentItems = currentItems.take(9)
                        }
                        val newItems = mutableListOf<Any>().apply {
                            addAll(currentItems)
                        }
                        // Fill up a column of three with empty placeholders
                        if (currentItems.size < 3) {
                            // Pads only up to one column: 1 book gives [book, "empty_view",
                            // "empty_view"], no books give three placeholders, and 3 to 9 books
                            // get no padding.
                            repeat(3 - currentItems.size) {
                                newItems.add("empty_view")
                            }
                        }
                        // Comparing list contents skips the diff and the coroutine when the same
                        // books are bound again.
                        if(adapter.items != newItems){
                            (holder.itemView.context as ActivityBase).lifecycleScope.launch(Dispatchers.Main) {
                                // The diff, item swap and dispatch run together under dataMutex,
                                // so overlapping binds do not interleave; the diff runs from the
                                // adapter's current items to the new list.
                                dataMutex.withLock {
                                    DiffUtil.calculateDiff(AnyDiffCallback(adapter.items, newItems)).apply {
                                        adapter.items = newItems
                                        dispatchUpdatesTo(adapter)
                                    }
                                }
                                // Posted so that the divider check runs after the update has been
                                // handed to the list, not before the list reflects the new items.
                                holder.viewBinding.rankBookList.post {
                                    updateShadowVisibility(holder.viewBinding,holder.viewBinding.rankBookList)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
