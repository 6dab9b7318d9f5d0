/*
 * Shows one ranking section as a horizontal grid of three rows, filling it with that section's
 * books plus placeholder strings. onAdapterCreated registers a cell binder for each of the two
 * entry types, ChannelBook and String. onCreateLayoutManager sets up the grid and a scroll
 * listener. onBindViewHolder restores the selected section's saved scroll position, builds the new
 * entry list and diffs it into the adapter. The boundItems map links each list to the item bound
 * to it, so the listener can save positions into that item's selected section.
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

class StoreBookRankDataViewBinder(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : AbsStoreBookListViewBinder<ChannelRankDataUI>() {

    /**
     * The item bound last. The scroll listener, added once per layout manager, reads the item
     * bound to its own list to know which section to save the position into.
     */
    var tempItem: ChannelRankDataUI? = null

    /**
     * Keyed by the list view the scroll listener receives. Weak keys let a discarded list leave
     * the map without being removed by hand.
     */
    private val boundItems = WeakHashMap<RecyclerView, ChannelRankDataUI>()


    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        (adapter as? MultiTypeAdapter)?.run {
            // Book entries get the item binder, which receives this binder's click and exposure
            // callbacks.
            register(ChannelBook::class.java, StoreBookRankItemViewBinder(onBookClickListener,viewExposedListener))
            // String entries are the placeholder cells added in onBindViewHolder.
            register(String::class.java, StoreBookRankEmptyItemViewBinder())
        }
    }

    override fun onCreateLayoutManager(
        context: Context,
        binding: StoreBookDataLayoutBinding,
    ): RecyclerView.LayoutManager {
        binding.listView.addItemDecoration(
            GridSpacingItemDecoration(
                12,
                3
            )
        )
        binding.listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Remember the scroll position of the selected section so it can be restored on rebind
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Positions are saved only while the list uses a GridLayoutManager.
                    val layoutManager = binding.listView.layoutManager as? GridLayoutManager ?: return
                    val position = layoutManager.findFirstVisibleItemPosition()
                    // In this horizontal grid the left edge of the first visible view is the
                    // offset; it is 0 when that view is not laid out.
                    val offset = layoutManager.findViewByPosition(position)?.left ?: 0
                    // The item is looked up by this list rather than by tempItem, so each list
                    // saves into its own item even after other lists have been bound.
                    val data = boundItems[recyclerView]?.data ?: return
                    // A null section list or an out-of-range selectedIndex skips saving instead of
                    // throwing.
                    data.sectionList?.getOrNull(data.selectedIndex)?.let {
                        it.tmpLastPosition = position
                        it.tmpLastOffset = offset
                    }
                }
            }
        })
        // With HORIZONTAL orientation the 3 spans are rows, so entries fill columns of three from
        // top to bottom.
        return GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRankDataUI) {
        tempItem = item
        boundItems[holder.viewBinding.listView] = item
        UITrack.setUiTrackable(holder, item.data)
        (holder.adapter as? MultiTypeAdapter)?.run {
            val sectionList = item.data.sectionList
            if (sectionList != null) {
                (holder.viewBinding.listView.layoutManager as GridLayoutManager).scrollToPositionWithOffset(
                    sectionList[item.data.selectedIndex].tmpLastPosition,
                    sectionList[item.data.selectedIndex].tmpLastOffset)

                // A null book list becomes empty, so that section shows three placeholders.
                val newList = sectionList[item.data.selectedIndex].bookList ?: emptyList()
                var data = newList
                // The list is capped at 9 entries, three full columns: for example, 12 books
                // become the first 9.
                if (data.size > 9) {
                    data = data.take(9)
                }
                val resultData = ArrayList<Any>()
                resultData.addAll(data)
                // Short lists are padded to one full column of three: for example, 1 book gets two
                // "empty_view" strings, and 3 to 9 books get none.
                if (data.size < 3) {
                    for (index in 0..<3-data.size) {
                        resultData.add("empty_view")
                    }
                }

                // A rebind with equal content skips the diff and the coroutine.
                if (items != resultData) {
                    (holder.itemView.context as ActivityBase).lifecycleScope.launch(Dispatchers.Main) {
                        // The mutex runs launched updates one at a time, so a diff is never
                        // computed against entries that another update is replacing.
                        dataMutex.withLock {
                            // The diff compares the current entries with the new ones, so it must
                            // run before items is replaced. Updates are dispatched after the
                            // assignment, so the adapter reads the new list.
                            val result = DiffUtil.calculateDiff(AnyDiffCallback(items, resultData))
                            items = resultData
                            result.dispatchUpdatesTo(this@run)
                        }
                    }
                }
            }
        }
    }
}
