/*
 * Shows the search results for one keyword as a list and reports which rows the user actually saw.
 * A caller sets the word and its type through requestSearchData, which triggers load, and load
 * asks the view model to fetch. Results arrive through dataResultLiveData and are diffed into the
 * MultiTypeAdapter by notifyListBindData. The result and recommendation binders report row
 * exposure to onViewExposed, which filters it before passing it to the view model. Every tracking
 * event gets the current keyword and type added, and a pause followed by a resume re-runs the
 * exposure check.
 */
package com.torbedor.readnovel.search.impl.fragment

import android.graphics.Rect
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
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListItemExposeHelper
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.page.list.ListFragment
import com.torbedor.readnovel.search.impl.model.SearchRecItem
import com.torbedor.readnovel.search.impl.model.SearchResultEmptyItem
import com.torbedor.readnovel.search.impl.model.SearchResultItem
import com.torbedor.readnovel.search.impl.viewbinder.SearchGuideRecItemView
import com.torbedor.readnovel.search.impl.viewbinder.SearchResultEmptyItemView
import com.torbedor.readnovel.search.impl.viewbinder.SearchResultItemViewBinder
import com.torbedor.readnovel.search.impl.viewmodel.SearchResultViewModel
import com.torbedor.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SearchResultFragment : ListFragment<List<Any>>(), ITrackPage {

    companion object {
        const val TAG = "SearchResultFragment"
        const val KEY_SEARCH_WORD = "key_search_word"
        fun newInstance(): SearchResultFragment {
            return SearchResultFragment()
        }

    }

    /**
     * 当前搜索词
     */
    private var currentKeyWord: String? = null

    /**
     * 用户当前选择的搜索词类型
     */
    private var currentFromType: Int = -1

    /**
     * 当 Fragment 的 onPause 方法执行后，会将此值设为 true；onResume 中根据值决定是否触发曝光检测
     */
    private var exposeViewWhenResume = false

    /**
     * No separate loader is supplied; fetching goes through the load override and the view model.
     */
    override val dataLoader: Loadable? = null

    private val viewModel: SearchResultViewModel by viewModels()

    override val dataResultLiveData: LiveData<DataResult<List<Any>>>
        get() = viewModel.dataResultLiveData

    override val pageName: String get() {
        return "搜索结果"
    }

    override val pageType: String get() {
        return "searchresult"
    }

    override fun lazyLoadUntilResume(): Boolean {
        return false
    }

    /**
     * Does nothing while currentKeyWord is null, so calls made before requestSearchData are
     * no-ops. The incoming args are ignored, and the word is passed in a fresh bundle under
     * KEY_SEARCH_WORD.
     */
    override fun load(from: Loadable.From, args: Bundle?) {
        currentKeyWord?.run {
            ILog.i(TAG, "load = $from  不拦截")
            viewModel.loadSearchData(from, Bundle().apply {
                putString(KEY_SEARCH_WORD, currentKeyWord)
            })
        }
    }

    /**
     * Maps each of the three item types to its binder. The result and recommendation binders get
     * click handlers from the view model and onViewExposed as their exposure callback, while the
     * empty item gets neither.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterCreated(adapter)

        (adapter as? MultiTypeAdapter)?.apply {

            register(
                SearchResultItem::class.java,
                SearchResultItemViewBinder(viewModel::onResultItemClick, ::onViewExposed)
            )

            register(SearchResultEmptyItem::class.java, SearchResultEmptyItemView())
            register(
                SearchRecItem::class.java,
                SearchGuideRecItemView(viewModel::onRecItemClick, ::onViewExposed)
            )
        }
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        // The base content view is built first so it can be placed below the blank 10dp spacer in
        // a new vertical wrapper.
        val create = super.onCreateContentView(inflater, container, savedInstanceState)

        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            //中间增加一个分隔的类似banner的，高度10
            val margin = Util.dipToPixel2(10)
            addView(View(context), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin))
            addView(create)
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks that the next onResume should recheck exposure, since the rows may have been
        // hidden while paused.
        exposeViewWhenResume = true
    }

    override fun onResume() {
        super.onResume()
        // The enter-page event is sent on every resume, not only the first one.
        doTrackEvent(getEnterPageEvent("searchresult"), JSONObject())

        // Skipped on the first resume because the flag is only set by onPause.
        if (exposeViewWhenResume) {
            //页面恢复时重新检测列表曝光
            ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)
                ?.checkExpose(ExposedSource.generateRandomPageResume())
            exposeViewWhenResume = false
        }
    }

    override fun onTrackEvent(track: ITrackable, event: String, params: JSONObject?): Boolean {
        //埋点放在自己这里，通过外部传入的String进行保存
        if (params != null) {
            // putIfAbsent keeps any value the caller already set. currentFromType stays -1 and the
            // keyword stays null until requestSearchData runs.
            params.putIfAbsent("search_terms_type", currentFromType.toString())
            params.putIfAbsent("search_terms", currentKeyWord)
        }

        return super.onTrackEvent(track, event, params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The instance is not stored in a field; onResume looks up a helper for the same list
        // layout and skips the check when none is found.
        ListLayoutExposeHelper(refreshList.listLayout)
    }

    /**
     * @param word 搜索词
     * @param fromType 搜索词类型
     */
    fun requestSearchData(word: String, fromType: Int) {
        // Clears a leftover pause flag so that a new search does not trigger an extra resume
        // check, then shows the loading state before fetching.
        exposeViewWhenResume = false
        currentKeyWord = word
        currentFromType = fromType
        showStateViewLoading()
        load(Loadable.From.PAGE_CREATE, null)
    }

    /**
     * Drops exposures from rows that are not yet measured, meaning a zero-width or zero-height
     * visible rect. It forwards a row only when isItemVisibleAreaOverHalf accepts the list's
     * visible rect, the row's visible rect and its location rect.
     */
    internal fun onViewExposed(view: View, source: ExposedSource) {
        val visibleRect: Rect = ListItemExposeHelper.copyItemVisibleRect(view)

        if(visibleRect.width() == 0 || visibleRect.height() == 0){
            //未测量完成
            ILog.d(TAG, "View 未测量完成，不产生曝光")
            return
        }

        //如果此View曝光区域大于View本身一半才被认为是有效曝光
        val parentRect = ListItemExposeHelper.copyListVisibleRect(refreshList.listLayout)
        val itemRect = ListItemExposeHelper.copyItemLocationRect(view)
        if (!ListItemExposeHelper.isItemVisibleAreaOverHalf(
                parentRect,
                visibleRect,
                itemRect
            )
        ) {
            return
        }
        viewModel.onViewExposed(view, source)
    }

    /**
     * A null old list counts as empty. Result items match by bookId, so a book whose other fields
     * changed is updated in place rather than removed and reinserted; all other items match only
     * by equals.
     */
    private class DiffCallBack(private val oldList: List<Any>?, private val newList: List<Any>) : DiffUtil.Callback() {

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            if (oldItem is SearchResultItem && newItem is SearchResultItem) {
                return oldItem.bookId == newItem.bookId
            }
            return oldItem == newItem
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

    }

    /**
     * Returns without binding if the adapter is not a MultiTypeAdapter. The diff runs on the IO
     * dispatcher against the current adapter.items, which are replaced before the updates are
     * dispatched on the main thread.
     */
    override suspend fun notifyListBindData(data: List<Any>) {
        val adapter = adapter as? MultiTypeAdapter ?: return
        val result = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(DiffCallBack(adapter.items, data))
        }
        adapter.items = data
        withContext(Dispatchers.Main) {
            result.dispatchUpdatesTo(adapter)
        }
    }
}
