/*
 * Shows a list of book items on a static list page whose data comes from a view model's LiveData
 * instead of a loader. One view binder draws every item and passes its delete, add-to-shelf,
 * open-book and TTS clicks straight to the view model. The binder also reports item exposure back
 * here, and the fragment forwards it only when more than half the item is visible. Each new list
 * is diffed by book id on the IO dispatcher and applied on the main thread. A pause sets a flag,
 * so the next resume checks the exposure of visible items again after tracking the enter-page
 * event.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.resources.StringIds
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListItemExposeHelper
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.base.util.FeedBackUtil
import com.torbedor.base.view.FeedbackEntryView
import com.torbedor.readnovel.account.impl.model.IBookItemUI
import com.torbedor.readnovel.account.impl.viewbinder.BookViewedHistoryViewBinder
import com.torbedor.readnovel.account.impl.viewmodel.BookViewedHistoryViewModel
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BookViewedHistoryFragment : StaticListFragment<List<IBookItemUI>>(), ITrackPage {

    // Set on pause so that visible items are exposed again on the next resume
    private var exposeViewWhenResume = false

    /**
     * No loader is supplied, so the list's data is taken from the view model's LiveData below.
     */
    override val dataLoader: Loadable? = null

    private val viewModel by viewModels<BookViewedHistoryViewModel>()

    /**
     * Read lazily, so the view model is first reached when the base class asks for the LiveData,
     * not while the fragment is being constructed.
     */
    override val dataResultLiveData: LiveData<DataResult<List<IBookItemUI>>> by lazy { viewModel.dataResultLiveData }

    fun onViewExposed(view: View, exposedSource: ExposedSource) {
        // The view model hears about an exposure only when the item's visible rect covers more
        // than half of its area inside the list's visible rect.
        if (ListItemExposeHelper.isItemVisibleAreaOverHalf(
                ListItemExposeHelper.copyListVisibleRect(refreshList.listLayout),
                ListItemExposeHelper.copyItemVisibleRect(view),
                ListItemExposeHelper.copyItemLocationRect(view)
            )
        ) {
            viewModel.onViewExposed(view, exposedSource)
        }
    }

    override fun getFeedbackViewStyle(): FeedbackEntryView.Style? {
        // The feedback entry is hidden (null style) when no settings instance exists or when
        // feedback is switched off for this page key.
        val openSettings = IOpenSettings.instOrNull() ?: return null
        return if (openSettings.isFeedbackVisible("my_reading_page")) {
            FeedBackUtil.feedBackViewStyle()
        } else null
    }

    override val pageName get() = "阅读历史"

    override val pageType get() = "readhistory"

    override fun initStateView(view: View, target: View?, showLoading: Boolean) {
        super.initStateView(view, target, showLoading)
        mStateView?.setEmptyText(getString(StringIds.viewedHistoryEmptyText))
    }

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterCreated(adapter)
        (adapter as? MultiTypeAdapter)?.register(IBookItemUI::class.java, BookViewedHistoryViewBinder(
            clickDeleteViewed = viewModel::deleteViewedHistory,
            clickAddBookShelf = viewModel::addBookShelf,
            clickToBookBrowser = viewModel::goToBookBrowser,
            clickToTtsPlayer = viewModel::goToTtsPlayer,
            viewExposedListener = ::onViewExposed
        ))
    }

    override fun onFeedbackViewClickTrack() {
        FeedBackUtil.trackFeedBackViewEvent(
            mViewTrack,
            "click_readhistory_content",
            "阅读记录页",
            "readhistory"
        )
    }

    override fun onFeedbackViewTrack() {
        FeedBackUtil.trackFeedBackViewEvent(
            mViewTrack,
            "get_readhistory_content",
            "阅读记录页",
            "readhistory"
        )
    }

    override fun onPause() {
        super.onPause()
        exposeViewWhenResume = true
    }

    override fun onResume() {
        super.onResume()
        doTrackEvent(
            getEnterPageEvent("readhistory"),
            JSONObject()
        )
        // The first resume after creation does not check exposure here; the check runs only on
        // resumes that follow a pause.
        if (exposeViewWhenResume) {
            ListLayoutExposeHelper.getExposeHelper(
                refreshList.listLayout
            )?.checkExpose(
                ExposedSource.generateRandomPageResume()
            )
            exposeViewWhenResume = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = getString(StringIds.viewedHistoryTitle)
        // The instance is not kept here; onResume looks it up again through getExposeHelper with
        // the same list layout.
        ListLayoutExposeHelper(refreshList.listLayout)
    }

    override suspend fun notifyListBindData(data: List<IBookItemUI>) {
        // If the adapter is not a MultiTypeAdapter, the new data is dropped without any update.
        val adapter = adapter as? MultiTypeAdapter ?: return
        // The diff is computed off the main thread, then applied on it
        val result = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(DiffCallBack(adapter.items, data))
        }
        withContext(Dispatchers.Main) {
            result.dispatchUpdatesTo(adapter)
            adapter.items = data
        }
    }

    companion object {

        const val TAG = "BookViewedHistoryFragment"

        fun newInstance(): BookViewedHistoryFragment {
            return BookViewedHistoryFragment()
        }

    }

    /**
     * Compares the adapter's current items with the new list; a null old list counts as empty, so
     * every new item is reported as inserted.
     */
    class DiffCallBack(
        private val oldList: List<Any>?,
        private val newList: List<IBookItemUI>
    ) : DiffUtil.Callback() {

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            // Contents match only when the old item is an IBookItemUI that equals the new item; a
            // position missing from either list gives false.
            return (
                oldList?.getOrNull(
                    oldItemPosition
                ) as? IBookItemUI
            )?.let {
                newList.getOrNull(
                    newItemPosition
                ) == it
            } ?: false
        }

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            // Items count as the same when their book ids are equal. For example, old [id1, id2]
            // and new [id2] gives one removal at position 0, and id2 is then checked for content
            // changes. Two items with a null iBookItem or id also match, because null equals null.
            return (
                oldList?.getOrNull(
                    oldItemPosition
                ) as? IBookItemUI
            )?.let {
                newList.getOrNull(
                    newItemPosition
                )?.iBookItem?.id == it.iBookItem?.id
            } ?: false
        }

        override fun getNewListSize() = newList.size

        /**
         * An old list of null is reported as size 0.
         */
        override fun getOldListSize() = oldList?.size ?: 0

    }

}
