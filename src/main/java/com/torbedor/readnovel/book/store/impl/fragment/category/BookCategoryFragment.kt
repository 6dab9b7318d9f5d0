/*
 * Shows one category's book list inside a parent page, with filter rows above the list. The
 * category id and name come from the fragment arguments. The category details come from a
 * navigation view model shared with the parent, and onCreate hands them to this fragment's own
 * repository. The status row and the optional tag row write their choice into the repository and
 * reload. They also record the chosen names, which every tracking event then carries. New data is
 * diffed off the main thread and applied on it, and exposure checks run again when the page
 * resumes after a pause.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListItemExposeHelper
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.ListFragment
import com.torbedor.readnovel.book.store.impl.DrawableIds as ReadNovelResourceIDs
import com.torbedor.readnovel.book.store.impl.fragment.category.nav.BookCategoryNavViewModel
import com.torbedor.readnovel.book.store.impl.model.BookListData
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.view.FilterGroupLayout
import com.torbedor.readnovel.book.store.impl.viewbinder.CategoryBookItemBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * @description 书库-子分类页
 */

class BookCategoryFragment : ListFragment<BookListData>() {

    companion object {
        private const val TAG = "BookCategory_Fragment"
        private const val PARAM_ID = "param_id"
        private const val PARAM_NAME = "param_name"

        /**
         * The id and name go into the arguments bundle so Android restores them when it recreates
         * the fragment; if either is missing, getArgument reads it as an empty string.
         */
        fun newInstance(id: String, name: String): BookCategoryFragment {
            val fragment = BookCategoryFragment()
            val bundle = Bundle()
            bundle.putString(PARAM_ID, id)
            bundle.putString(PARAM_NAME, name)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set only in onPause and cleared in onResume, so the first resume does not re-check exposure,
     * but every resume after a pause does.
     */
    private var exposeViewWhenResume: Boolean = false

    // 与父 Fragment 共享分类导航数据
    private val navViewModel: BookCategoryNavViewModel by viewModels({ parentFragment ?: this })
    /**
     * Nullable and read lazily; the first read happens in onCreate. Every later use falls back
     * when it is null: the filter lists become empty and the selection names become "all".
     */
    private val category: CategoryInfo? by lazy { navViewModel.getCategory(categoryId) }

    /**
     * Scoped to this fragment, unlike navViewModel, so each category page has its own repository
     * and loading state.
     */
    private val viewModel: BookCategoryViewModel by viewModels()
    override val dataResultLiveData: LiveData<DataResult<BookListData>> by lazy { viewModel.dataRepo.dataResultLiveData }
    override val dataLoader: Loadable
        get() = viewModel.dataRepo

    /**
     * Reports an item view only after it passes two gates. A zero width or height means the view
     * has not been measured yet. After that, the helper's visibility check on the list rect, the
     * item's visible rect and its location rect must pass.
     */
    private fun onViewExposed(view: View, exposedSource: ExposedSource) {
        val itemVisibleRect = ListItemExposeHelper.copyItemVisibleRect(view)
        if (itemVisibleRect.width() == 0 || itemVisibleRect.height() == 0) {
            ILog.d(TAG, "View 未测量完成，不产生曝光")
            return
        }

        val listVisibleRect = ListItemExposeHelper.copyListVisibleRect(refreshList.listLayout)
        val itemLocationRect = ListItemExposeHelper.copyItemLocationRect(view)
        if (!ListItemExposeHelper.isItemVisibleAreaOverHalf(listVisibleRect, itemVisibleRect, itemLocationRect)) {
            return
        }

        viewModel.onViewExposed(view, exposedSource)
    }

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterCreated(adapter)

        (adapter as? MultiTypeAdapter)?.run {
            // Book clicks go straight to the view model. Exposures pass through onViewExposed
            // first, so only measured and visible items reach viewModel.onViewExposed. If the
            // adapter is not a MultiTypeAdapter, nothing is registered.
            register(ChannelBook::class.java, CategoryBookItemBinder(viewModel::onBookClick, this@BookCategoryFragment::onViewExposed))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned in onCreate, before onViewCreated wires the filter clicks that change the
        // repository's status and tag and reload.
        viewModel.dataRepo.category = category
    }

    override fun showStateViewContent() {
        super.showStateViewContent()
        // The load-more footer is shown only in the content state; the empty, loading and retry
        // states below hide it.
        loadMore?.view?.isVisible = true
    }

    override fun showStateViewEmpty() {
        super.showStateViewEmpty()
        loadMore?.view?.isGone = true
    }

    override fun showStateViewLoading() {
        super.showStateViewLoading()
        loadMore?.view?.isGone = true
    }

    override fun showStateViewRetry() {
        super.showStateViewRetry()
        loadMore?.view?.isGone = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refreshList.listLayout.run {
            // 顶部状态栏
            FilterGroupLayout(view.context)
                .also {
                    // The status row is capped at one row and its arrow stays hidden, so it can
                    // never be expanded.
                    it.viewBinding.flowLayout.setMaxRows(1)
                    it.setTagBackgroundResource = { tag -> tag.setBackgroundResource(ReadNovelResourceIDs.bgStatusFilter) }
                    it.viewBinding.arrow.isVisible = false
                }
                .also { layout ->
                    layout.bindData(
                        (category?.statusList
                            ?: emptyList()).map { FilterGroupLayout.FilterData(it.name ?: "") })
                    layout.selectedIndex = 0
                    // Starts from the first status's name. It falls back to "all" when the list is
                    // empty or that name is null, so tracking has a value before any click.
                    curBookStatusName = category?.statusList?.getOrNull(layout.selectedIndex)?.name ?: "all"
                    // On a click, the repository's status becomes the clicked entry's status (null
                    // if the index is out of range), the list reloads as a button click, and a
                    // click event is tracked with position "bookstatus".
                    layout.onItemViewClickListener = { view, index ->
                        layout.selectedIndex = index
                        viewModel.dataRepo.status = category?.statusList?.getOrNull(index)?.status
                        load(Loadable.From.BTN_CLICK)
                        curBookStatusName = category?.statusList?.getOrNull(index)?.name ?: "all"
                        mViewTrack.doTrackEvent(
                            getClickContentEvent("genersmore"),
                            JSONObject().apply { putIfAbsent("position", "bookstatus"); putIfAbsent("bookstatus", curBookStatusName) })
                    }
                }
                .also { layout -> addHeaderView(layout) }

            // 顶部标签栏
            if ((category?.tagList?.size ?: 0) > 1) {
                // Built only when there are at least two tags; with zero or one tag, no tag row is
                // added at all.
                FilterGroupLayout(view.context)
                    .also {
                        it.viewBinding.flowLayout.setMaxRows(1)
                        it.setTagBackgroundResource = { tag -> tag.setBackgroundResource(ReadNovelResourceIDs.bgTagFilter) }
                    }
                    .also { layout ->
                        layout.bindData((category?.tagList ?: emptyList()).map { FilterGroupLayout.FilterData(it) })
                        layout.selectedIndex = 0
                        layout.onArrowViewClickListener = { layout.toggleExpand() }
                        curBookTagName = category?.tagList?.getOrNull(layout.selectedIndex) ?: "all"
                        // The flow layout's lines are known only after layout, so this check is
                        // posted. The arrow shows only when mLines holds more than one entry, for
                        // example when the tags wrap onto a second line.
                        layout.viewBinding.flowLayout.post {
                            layout.viewBinding.arrow.isVisible = layout.viewBinding.flowLayout.mLines.size > 1
                        }
                        // Works like the status click, but sets the repository's tag to the tag
                        // string itself and tracks with position "tag".
                        layout.onItemViewClickListener = { view, index ->
                            layout.selectedIndex = index
                            viewModel.dataRepo.tag = category?.tagList?.getOrNull(index)
                            load(Loadable.From.BTN_CLICK)
                            curBookTagName = category?.tagList?.getOrNull(index) ?: "all"
                            mViewTrack.doTrackEvent(
                                getClickContentEvent("genersmore"),
                                JSONObject().apply { putIfAbsent("position", "tag"); putIfAbsent("tag", curBookTagName) })
                        }
                    }
                    .also { layout ->
                        addHeaderView(layout)
                    }
            }
        }

        mStateTargetView = null
        // The instance is not kept here; onResume finds it again by the same list layout through
        // getExposeHelper.
        ListLayoutExposeHelper(refreshList.listLayout)
    }

    /**
     * Both names start as "all" and change only in the filter clicks. onTrackEvent adds them to
     * every tracked event that lacks them.
     */
    private var curBookStatusName = "all"
    private var curBookTagName = "all"

    /**
     * 数据更新完成进行局部刷新，以实现图片复用提升性能。
     */
    override suspend fun notifyListBindData(data: BookListData) {
        // Without a MultiTypeAdapter, the new data is not applied at all.
        val adapter = adapter as? MultiTypeAdapter ?: return
        val currentItems = data.dataList ?: emptyList()
        // The diff runs on the IO dispatcher with move detection on. Take old [A,B,C] and new
        // [A,C,D]: B is removed, D is inserted, and A and C are rebound only if their contents
        // differ, so their cover views are reused.
        val diffResult = withContext(Dispatchers.IO) {
            val lastItems = adapter.items
            val diffUtil = DiffCallBack(lastItems, currentItems)
            DiffUtil.calculateDiff(diffUtil, true)
        }
        // The items are swapped and the updates dispatched together on the main thread, so the
        // adapter's list matches the notifications it sends.
        withContext(Dispatchers.Main) {
            adapter.items = currentItems
            diffResult.dispatchUpdatesTo(adapter)
        }
    }

    /**
     * The old list is typed Any because the adapter's items may hold any type; an old item that is
     * not a ChannelBook is treated as null in both comparisons.
     */
    class DiffCallBack(private val oldList: List<Any>?, private val newList: List<ChannelBook>) :
        DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.count()
        }

        /**
         * Called by the DiffUtil to decide whether two objects represent the same Item.
         * For example, if your items have unique ids, this method should check their id equality.
         *
         * @param oldItemPosition The position of the item in the old list
         * @param newItemPosition The position of the item in the new list
         * @return True if the two items represent the same object or false if they are different.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? ChannelBook
            val newItem = newList.getOrNull(newItemPosition)
            // Two entries count as the same item when their bookId values are equal.
            return newItem?.bookId == oldItem?.bookId
        }

        /**
         * Called by the DiffUtil to decide whether two objects contain the same data.
         * You always need to implement this method but can trigger a false return if necessary.
         * Because of internal optimization, DiffUtil will not call this for items where "areItemsTheSame" returns false
         *
         * @param oldItemPosition The position of the item in the old list
         * @param newItemPosition The position of the item in the new list which replaces the oldItem
         * @return True if it contains the same data or false otherwise.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? ChannelBook
            val newItem = newList.getOrNull(newItemPosition)
            // Falls back to ChannelBook's equals, so any field it compares that differs causes a
            // rebind.
            return newItem == oldItem
        }

    }


    override fun onPause() {
        super.onPause()
        exposeViewWhenResume = true
    }

    override fun onResume() {
        super.onResume()

        // Posted so the check runs after the view's pending layout. The flag is cleared before
        // checking, so each pause causes at most one resume check.
        view?.post {
            if (exposeViewWhenResume) {
                exposeViewWhenResume = false
                ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)?.checkExpose(ExposedSource.generateRandomPageResume())
            }
        }
    }


    /**
     * Adds the category name and the current status and tag names only where those keys are
     * absent, so values set by the caller win. Null params are left untouched.
     */
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        params.also {
            it?.apply {
                putIfAbsent("genres", categoryName)
                putIfAbsent("bookstatus", curBookStatusName)
                putIfAbsent("tag", curBookTagName)
            }
        }
        return false
    }


    /**
     * Returns an empty string when there are no arguments or the key is missing.
     */
    private fun getArgument(key: String): String {
        return arguments?.getString(key).run { this ?: "" }
    }

    /**
     * Both getters read the arguments on every access rather than caching them.
     */
    private val categoryId
        get() = getArgument(PARAM_ID)

    private val categoryName
        get() = getArgument(PARAM_NAME)

}
