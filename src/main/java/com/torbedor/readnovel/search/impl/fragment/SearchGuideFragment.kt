/*
 * Shows the search guide list, which holds history labels, section titles and recommended books,
 * through a MultiTypeAdapter fed by SearchGuideViewModel. load() asks the view model for
 * recommendations and local history, and data passed to notifyListBindData is diffed off the main
 * thread before the adapter is updated. A label click is forwarded to the parent SearchFragment to
 * run a search, and clearing history first asks for confirmation in a dialog. Recommendation rows
 * report exposure only once they are measured and pass the over-half visibility check. A pause
 * sets a flag so that the next resume re-checks exposure across the list.
 */
package com.torbedor.readnovel.search.impl.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.resources.StringIds
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListItemExposeHelper
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.dialog.OverseaCommonDialog
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.readnovel.search.impl.model.SearchLabelInfo
import com.torbedor.readnovel.search.impl.model.SearchRecItem
import com.torbedor.readnovel.search.impl.viewbinder.SearchGuideLabelItemView
import com.torbedor.readnovel.search.impl.viewbinder.SearchGuideRecItemView
import com.torbedor.readnovel.search.impl.viewbinder.SearchGuideTitleItemView
import com.torbedor.readnovel.search.impl.viewmodel.SearchGuideViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SearchGuideFragment : StaticListFragment<List<Any>>(), ITrackPage {

    companion object {
        const val TAG = "SearchDefaultFragment"

        fun newInstance() = SearchGuideFragment()
    }

    private val viewModel by viewModels<SearchGuideViewModel>()

    /**
     * No loader object is used; load() drives the view model directly and results arrive through
     * dataResultLiveData.
     */
    override val dataLoader: Loadable? = null

    override val dataResultLiveData: LiveData<DataResult<List<Any>>> by lazy { viewModel.dataResultLiveData }

    /**
     * 页面暂停后，恢复时需要重新检查曝光
     */
    private var exposeViewWhenResume = false

    override fun lazyLoadUntilResume(): Boolean {
        return false
    }

    override fun load(from: Loadable.From, params: Bundle?) {
        viewModel.requestRecHotData(from)
        viewModel.pullLocalHistoryLabel()
    }

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder?>) {
        super.onAdapterCreated(adapter)
        if (adapter is MultiTypeAdapter) {
            // Any String in the data renders as a title row, so label and recommendation rows must
            // use their own types to avoid matching here.
            adapter.register(SearchLabelInfo::class.java, SearchGuideLabelItemView(::onClearClick, ::onLabelClick))
            adapter.register(String::class.java, SearchGuideTitleItemView())
            // Clicks go straight to the view model, while exposure passes through onViewExposed's
            // visibility filter first.
            adapter.register(SearchRecItem::class.java, SearchGuideRecItemView(viewModel::onRecItemClick, ::onViewExposed))
        }
    }

    override fun onPause() {
        super.onPause()
        exposeViewWhenResume = true
    }

    override fun onResume() {
        super.onResume()
        doTrackEvent(getEnterPageEvent("search"), JSONObject())
        if (exposeViewWhenResume) {
            // Finds the helper created in onViewCreated through the same list layout; if none is
            // found, the check is skipped.
            ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)?.checkExpose(ExposedSource.generateRandomPageResume())
            exposeViewWhenResume = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Picks one placeholder entry at random as the parent's input hint, using an empty string
        // when its word is null.
        viewModel.repo._searchPlaceList.observe(this, {
            (parentFragment as? SearchFragment)?.updateEditHint(it.shuffled().take(1)[0].word ?: "")
        })
        ListLayoutExposeHelper(refreshList.listLayout)
    }

    private fun onViewExposed(view: View, source: ExposedSource) {
        val itemVisibleRect = ListItemExposeHelper.copyItemVisibleRect(view)
        // A zero width or height means layout has not happened yet, so reporting now would count
        // an item that was never seen.
        if (itemVisibleRect.width() == 0 || itemVisibleRect.height() == 0) {
            ILog.d(TAG, "View 未测量完成，不产生曝光")
            return
        }
        val listVisibleRect = ListItemExposeHelper.copyListVisibleRect(refreshList.listLayout)
        val itemLocationRect = ListItemExposeHelper.copyItemLocationRect(view)
        // Exposure is reported only when the helper judges more than half of the item to be inside
        // the list's visible area.
        if (!ListItemExposeHelper.isItemVisibleAreaOverHalf(listVisibleRect, itemVisibleRect, itemLocationRect)) {
            return
        }
        viewModel.onViewExposed(view, source)
    }

    /**
     * Lets callers reload the history labels without a full load.
     */
    fun pullLocalHistoryLabel() {
        viewModel.pullLocalHistoryLabel()
    }

    private fun onLabelClick(label: String, position: String, fromType: Int) {
        (parentFragment as? SearchFragment)?.let {
            doTrackEvent(getClickContentEvent("search"), JSONObject().apply {
                putIfAbsent("position", position)
                putIfAbsent("content", label)
            })
            it.requestSearchData(label, fromType)
        }
    }

    private fun onClearClick() {
        val title = getString(StringIds.stringUpperU0)
        val contentStr = getString(StringIds.stringUpperG2)
        val dialog = OverseaCommonDialog.create(title, contentStr, null, getString(StringIds.stringLowerL0), getString(StringIds.stringLowerM0))
        dialog.onCancelClickListener = { dialog.dismiss() }
        // History is cleared only on confirmation; cancel just closes the dialog.
        dialog.onOkClickListener = {
            viewModel.onClearClick()
            dialog.dismiss()
        }
        dialog.show(childFragmentManager, "")
    }

    class GuideDiffCallBack(private val oldList: List<Any>?, private val newList: List<Any>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            // A null old list counts as empty, so the first bind inserts every new row.
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            // Rows of the same class count as the same item, so a change of type at a position is
            // handled as a remove plus an insert.
            return oldItem != null && newItem != null && oldItem.javaClass == newItem.javaClass
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            return when {
                oldItem is String && newItem is String -> oldItem == newItem
                // Recommendations compare by bookId only, and labels fall into the else branch, so
                // label rows are rebound on every update.
                oldItem is SearchRecItem && newItem is SearchRecItem -> oldItem.bookId == newItem.bookId
                else -> false
            }
        }
    }

    override suspend fun notifyListBindData(data: List<Any>) {
        val listAdapter = adapter as? MultiTypeAdapter ?: return
        // The copy keeps the adapter's list separate from the caller's list, so later changes to
        // data do not reach the adapter.
        val newList = data.toMutableList()
        // The diff runs on IO against the adapter's current items, then is applied on Main, where
        // adapter changes must happen.
        val diffResult = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(GuideDiffCallBack(listAdapter.items, newList))
        }
        withContext(Dispatchers.Main) {
            diffResult.dispatchUpdatesTo(listAdapter)
            listAdapter.items = newList
        }
    }

    override val pageType: String
        get() = "search"

    override val pageName: String
        get() = "搜索"

    // 数据获取完成后，不显示空状态 UI
    override fun showStateViewEmpty() {

    }
}
