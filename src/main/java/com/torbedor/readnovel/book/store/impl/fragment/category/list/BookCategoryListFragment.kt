/*
 * Shows CategoryInfo items in a three-column grid, with its loader and result LiveData taken from
 * BookCategoryListViewModel's data repo and paging turned off. When the adapter is a
 * MultiTypeAdapter, CategoryInfo items are bound by CategoryItemBinder, and a click passes the
 * item to the view model's onCategoryClick. New data is diffed against the adapter's current items
 * on the IO dispatcher. The items are then swapped and the diff is dispatched on the main thread.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category.list

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.DimenIds
import app.resources.StringIds
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.ListFragment
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.readnovel.book.store.impl.viewbinder.CategoryItemBinder
import com.torbedor.readnovel.sdk.layout.list.api.LoadMore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookCategoryListFragment : ListFragment<List<CategoryInfo>>() {

    private val viewModel by viewModels<BookCategoryListViewModel>()

    override val dataLoader: Loadable
        get() = viewModel.dataRepo

    /**
     * Generic types are erased, so this cast cannot check the element type at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override val dataResultLiveData: LiveData<DataResult<List<CategoryInfo>>>?
        get() = viewModel.dataRepo.dataResultLiveData as LiveData<DataResult<List<CategoryInfo>>>

    /**
     * Works together with onCreateLoadMore returning null, and together they leave this list
     * without paging.
     */
    override fun isSupportLoadMore(): Boolean {
        return false
    }

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterCreated(adapter)

        // Other adapter types get no binder registered for CategoryInfo.
        if (adapter is MultiTypeAdapter) {
            adapter.register(
                CategoryInfo::class.java,
                CategoryItemBinder(viewModel::onCategoryClick)
            )
        }
    }

    override fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(context, 3)

        // 特定viewType的item占满整行
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Maps the grid position to the adapter that owns it. With no mapping, the item
                // takes a single column.
                val pair = refreshList.listLayout.getRealAdapterAndPosition(position) ?: return 1
                val adapter = pair.first
                val viewType = adapter.getItemViewType(pair.second)
                // Items of this view type span all spanCount columns (3 of 3), and every other
                // item takes 1 of 3.
                if (viewType == 2147483646) {
                    return layoutManager.spanCount
                }
                return 1
            }
        }

        return layoutManager
    }

    override fun onCreateLoadMore(context: Context): LoadMore? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment is detached, the title and padding are skipped.
        val context = context ?: return
        // 设置标题
        title = context.getText(StringIds.text_str_style_L)
        // 设置padding
        context.resources.getDimensionPixelSize(DimenIds.dimens_C).let {
            // The same pixel value is used on the left and right, with none on the top or bottom.
            refreshList.listLayout.setPadding(it, 0, it, 0)
        }
    }

    /**
     * The old side is the adapter's current items, which may be null or hold other types. A null
     * old list counts as size 0, so every new item is an insert.
     */
    class DiffCallBack(
        private val oldList: List<Any>?,
        private val newList: List<CategoryInfo>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // An old item that is not a CategoryInfo becomes null, so its id compares as null.
            val oldItem = oldList?.getOrNull(oldItemPosition) as? CategoryInfo
            val newItem = newList.getOrNull(newItemPosition)
            // Items match by id, and a null old item matches only a new item whose id is also
            // null.
            return newItem?.id == oldItem?.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? CategoryInfo
            val newItem = newList.getOrNull(newItemPosition)
            // Uses CategoryInfo's equals to decide whether a matched row must be rebound.
            return oldItem == newItem
        }
    }

    override suspend fun notifyListBindData(data: List<CategoryInfo>) {
        // Without a MultiTypeAdapter, the data is not applied.
        val adapter = (adapter as? MultiTypeAdapter) ?: return
        // The diff reads adapter.items off the main thread, so the items must stay unchanged until
        // the main-thread block below replaces them.
        val diffResult = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(
                DiffCallBack(
                    adapter.items,
                    data
                )
            )
        }
        withContext(Dispatchers.Main) {
            // Items are replaced before dispatchUpdatesTo, so the adapter already reports the new
            // size when the inserts, removals and moves arrive.
            adapter.items = data
            diffResult.dispatchUpdatesTo(adapter)
        }
    }
}
