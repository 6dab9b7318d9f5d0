/*
 * Shows search suggestions for a keyword inside a static list page. A caller sets the keyword
 * through requestSugList, which calls load, and load hands the keyword to the base list code. The
 * view model's searchSugRepo serves both as the loader and as the source of result LiveData. New
 * lists arrive in notifyListBindData, which computes a diff off the main thread and then applies
 * it to the MultiTypeAdapter. Tapping a suggestion is passed up to the parent SearchFragment
 * through onSugClick.
 */
package com.torbedor.readnovel.search.impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.readnovel.search.impl.model.SearchSugItem
import com.torbedor.readnovel.search.impl.viewbinder.SearchSugItemViewBinder
import com.torbedor.readnovel.search.impl.viewmodel.SearchSugViewModel
import com.torbedor.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 描述: 查询联想词 页面
 *
 */
class SearchSugFragment : StaticListFragment<List<SearchSugItem>>() {

    companion object {
        const val TAG = "SearchSugFragment"
        fun newInstance(): SearchSugFragment {
            return SearchSugFragment()
        }
    }

    /**
     * Scoped to this fragment; its searchSugRepo backs both dataLoader and dataResultLiveData, so
     * loads and their results go through the same repository.
     */
    private val viewModel by viewModels<SearchSugViewModel>()

    /**
     * Stays null until requestSugList runs, and while it is null load does nothing.
     */
    var currentKeyWord: String? = null

    /**
     * Passed to the item view binder as the click handler; does nothing unless this fragment sits
     * inside a SearchFragment.
     */
    internal fun onSugClick(word: String) {
        (parentFragment as? SearchFragment)?.requestSearchData(word, 1)
    }

    override val dataLoader: Loadable get() {
        return viewModel.searchSugRepo
    }

    override val dataResultLiveData: LiveData<DataResult<List<SearchSugItem>>>? get() {
        return viewModel.searchSugRepo.dataResultLiveData
    }

    /**
     * The incoming params are replaced by a new Bundle that holds only the keyword under
     * key_search_word, so any extras the caller supplied are dropped.
     */
    override fun load(from: Loadable.From, params: Bundle?) {
        if (currentKeyWord != null) {
            ILog.i(TAG, "load = $from  不拦截")
            super.load(from, Bundle().apply { putString("key_search_word", currentKeyWord) })
        }
    }

    /**
     * Registers the suggestion binder so each SearchSugItem is drawn by SearchSugItemViewBinder
     * with onSugClick as its click handler; without it the adapter has no binder for that item
     * type.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterCreated(adapter)
        (adapter as? MultiTypeAdapter)?.register(
            SearchSugItem::class.java, SearchSugItemViewBinder(this, ::onSugClick)
        )
    }

    override fun onCreateContentView(
        inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?
    ): View {
        val listView = super.onCreateContentView(inflater, container, savedInstanceState)
        val wrapper = LinearLayout(context)
        wrapper.orientation = LinearLayout.VERTICAL
        // Spacer placed above the list, with width -1 (MATCH_PARENT) and a height of 10 dp
        // converted by Util.dipToPixel2.
        wrapper.addView(View(context), ViewGroup.LayoutParams(-1, Util.dipToPixel2(10)))
        wrapper.addView(listView)
        return wrapper
    }

    fun requestSugList(word: String) {
        // Must be set before load runs, since load checks it and sends it as the search word.
        this.currentKeyWord = word
        load(Loadable.From.PAGE_CREATE, null)
    }

    class DiffCallBack(private val oldList: List<Any>?, private val newList: List<SearchSugItem>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        // Never reports a match, so every item is treated as changed
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            return (oldItem is SearchSugItem)
                    && (newItem?.resId == oldItem.resId)
                    && false
        }

        // Never reports a match, so every item is rebound
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            return (oldItem is SearchSugItem)
                    && (newItem?.word == oldItem.word)
                    && (newItem?.type == oldItem.type)
                    && false
        }
    }

    override suspend fun notifyListBindData(data: List<SearchSugItem>) {
        // If the adapter is not a MultiTypeAdapter, the new data is not bound at all.
        val adapter = (adapter as? MultiTypeAdapter) ?: return
        // Compares the adapter's current items with the new list on the IO dispatcher, which keeps
        // the diff calculation off the main thread.
        val def = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(DiffCallBack(adapter.items, data))
        }
        withContext(Dispatchers.Main) {
            // Items are replaced before updates are dispatched, so the rebinding triggered by
            // dispatchUpdatesTo reads the new list.
            adapter.items = data
            def.dispatchUpdatesTo(adapter)
        }
    }

    override fun showStateViewEmpty() {
        //TODO 隐藏联想词
    }
}
