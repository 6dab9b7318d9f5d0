/*
 * Builds a pager whose pages follow a list that a Loadable fetches and a LiveData publishes. The
 * load starts on the IO dispatcher, from onViewCreated or from the first onResume. Each DataResult
 * then switches the state view. A Success diffs the new list against the old one and hands both to
 * applyNotifiedPageData. The adapter callbacks read the list field for the page count, fragments,
 * titles and item ids.
 */
package com.torbedor.base.page.viewpager

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A view pager screen whose pages come from a loaded list: one page and one tab per item. It
 * shows loading, empty and retry states over the pager until the list arrives.
 */
abstract class AsyncListViewPagerFragment<T> : SimpleViewPagerFragment() {

    var list: List<T> = emptyList()
        @JvmName("assignList") protected set

    /**
     * This stays true until the first load. onResume clears it, so only the first resume starts a
     * load.
     */
    private var loadDataWhenResume = true

    abstract val dataLoader: Loadable?

    abstract val dataResultLiveData: LiveData<DataResult<List<T>>>?

    abstract fun createViewPagerFragment(data: T): Fragment

    protected open fun getPagerTitle(data: T): CharSequence? = null

    protected open fun lazyLoadUntilResume(): Boolean = true

    /**
     * The cast is unchecked, so a list of another element type fails only when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun setList(data: List<*>) {
        list = data as List<T>
    }

    /** The page to show after the list changed: the current one while it still exists. */
    open fun getViewPageItemWhenDataChanged(data: List<T>): Int {
        // The current page is clamped to the new range: page 5 with 3 items gives 2, and an empty
        // list gives 0.
        val current = if (isViewPagerInit()) getViewPager().currentItem else 0
        return current.coerceIn(0, (data.size - 1).coerceAtLeast(0))
    }

    override fun createViewPagerFragment(position: Int): Fragment = createViewPagerFragment(list[position])

    override fun getViewPagerFragmentCount(): Int = list.size

    override fun getPagerTitle(index: Int): CharSequence? = list.getOrNull(index)?.let { getPagerTitle(it) }

    /**
     * Item ids are element hash codes, so a page's fragment is kept while an equal element
     * remains. Positions off the list fall back to their index.
     */
    override fun getViewPagerItemId(position: Int): Long = list.getOrNull(position)?.hashCode()?.toLong() ?: position.toLong()

    override fun containsViewPagerItem(itemId: Long): Boolean = list.any { it.hashCode().toLong() == itemId }

    open suspend fun notifyPageBindData(data: List<T>) {
        val old = list
        // Items count as the same and as unchanged only when equal by equals, so an edited element
        // becomes a removal plus an insertion.
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = old.size
            override fun getNewListSize(): Int = data.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                old[oldItemPosition] == data[newItemPosition]
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                old[oldItemPosition] == data[newItemPosition]
        })
        applyNotifiedPageData(data, diffResult, viewPagerAdapter)
    }

    open fun load(from: Loadable.From, bundle: Bundle? = null) {
        dataLoader?.also {
            // The load runs in the lifecycle scope, so it is cancelled when the fragment is
            // destroyed. Its results arrive through dataResultLiveData.
            lifecycleScope.launch(Dispatchers.IO) { it.load(from, bundle) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStateView(getViewPager(), getViewPager(), true)
        loadDataWhenResume = lazyLoadUntilResume()
        if (!loadDataWhenResume) {
            load(Loadable.From.PAGE_CREATE)
        }
        // The observer is tied to the view's lifecycle, so a recreated view receives the latest
        // result again.
        dataResultLiveData?.observe(viewLifecycleOwner) { onDataResultChanged(it) }
    }

    override fun onResume() {
        super.onResume()
        if (loadDataWhenResume) {
            loadDataWhenResume = false
            load(Loadable.From.PAGE_CREATE)
        }
    }

    open fun onDataResultChanged(result: DataResult<List<T>>) {
        // Loading and Failure change the state view only while there are no pages, so a failed
        // reload leaves the shown pages in place.
        when (result) {
            is DataResult.Loading -> if (list.isEmpty()) showStateViewLoading()
            is DataResult.Success -> lifecycleScope.launch(Dispatchers.Main) {
                notifyPageBindData(result.data)
                if (list.isEmpty()) showStateViewEmpty() else showStateViewContent()
            }
            is DataResult.Failure -> if (list.isEmpty()) showStateViewRetry()
        }
    }

    override fun stateViewOnRetryClick() {
        super.stateViewOnRetryClick()
        // A retry loads again with its own origin, so the loader can tell it apart from the first
        // load.
        load(Loadable.From.EMPTY_ERROR_CLICK)
    }

    /** Loads the pages again, as when the view is created. */
    fun onViewCreatedLoad(savedInstanceState: Bundle?) {
        load(Loadable.From.PAGE_CREATE)
    }
}
