/*
 * Shows the books of one author, whose id and title come from the fragment arguments. Loading goes
 * through the view model, whose result live data feeds the list base class. New data is diffed off
 * the main thread by book id and item equality. Each item binder reports clicks to the view model
 * and exposures back here, where an item is counted only if it is measured and overlaps the list.
 * After a pause, the next resume re-checks exposures, and every resume sends an enter event.
 */
package com.torbedor.readnovel.book.store.impl.fragment.author

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.ListFragment
import com.torbedor.readnovel.book.store.impl.model.AuthorBookInfo
import com.torbedor.readnovel.book.store.impl.viewbinder.AuthorBookItemBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 作者书籍列表页
 */
class BookAuthorFragment : ListFragment<List<AuthorBookInfo>>(), ITrackPage {

    /**
     * No separate loader is supplied; requests go through load, which forwards to the view model.
     */
    override val dataLoader: Loadable? = null
    /**
     * Lazy, so the view model's live data is looked up on first use rather than when the fragment
     * is constructed.
     */
    override val dataResultLiveData: LiveData<DataResult<List<AuthorBookInfo>>> by lazy {
        viewModel.authorBookResultLiveData
    }
    private val viewModel by viewModels<BookAuthorViewModel>()

    // 这个表示当页面退到后台时，曝光没有实际执行
    private var exposeViewWhenResume = false

    companion object {
        private const val TAG = "BookAuthor_Fragment"
    }


    ////////////////////////////////////////////////////////////////////////////////////////////
    /// 参数获取
    ////////////////////////////////////////////////////////////////////////////////////////////

    private val authorId: String
        get() = arguments?.get("author_id") as? String ?: ""

    /**
     * Becomes the page title in onViewCreated; empty when the argument is missing or not a String.
     */
    private val tagId: String
        get() = arguments?.get("param_title") as? String ?: ""

    ////////////////////////////////////////////////////////////////////////////////////////////
    /// 作者书籍列表数据加载
    ////////////////////////////////////////////////////////////////////////////////////////////

    override fun load(from: Loadable.From, bundle: Bundle?) {
        // With a missing or empty author id no request is made, so the list keeps whatever it
        // already shows.
        if (!TextUtils.isEmpty(authorId)) {
            viewModel.getAuthorBookList(authorId, from)
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    /// 列表初始化
    ////////////////////////////////////////////////////////////////////////////////////////////

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterCreated(adapter)
        (adapter as? MultiTypeAdapter)?.apply {
            // Each book row gets two callbacks: clicks go straight to the view model, and exposure
            // checks go through onViewExposed for the geometry test.
            register(
                AuthorBookInfo::class.java,
                AuthorBookItemBinder(
                    viewModel::onBookClick,
                    this@BookAuthorFragment::onViewExposed
                )
            )
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    /// 生命周期
    ////////////////////////////////////////////////////////////////////////////////////////////

    override fun onPause() {
        super.onPause()
        // Set on every pause so the next resume knows exposures may have been missed while the
        // page was hidden.
        exposeViewWhenResume = true
    }

    override fun onResume() {
        super.onResume()
        // Posted to the view's queue so it runs after the current pass; if the view is already
        // gone nothing runs, not even the enter event.
        view?.post {
            if (exposeViewWhenResume) {
                exposeViewWhenResume = false
                ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)?.apply {
                    checkExpose(ExposedSource.generateRandomPageResume())
                }
            }
            // Unlike the exposure re-check, this enter event is sent on every resume, including
            // the first.
            doTrackEvent(mViewTrack, "enter_authorbooklist_page", JSONObject())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = tagId
        // Created here for the list layout; onResume later fetches it with getExposeHelper and
        // skips the re-check if none is returned.
        ListLayoutExposeHelper(refreshList.listLayout)
    }


    ////////////////////////////////////////////////////////////////////////////////////////////
    /// 数据更新
    ////////////////////////////////////////////////////////////////////////////////////////////

    override suspend fun notifyListBindData(data: List<AuthorBookInfo>) {
        (adapter as? MultiTypeAdapter)?.let {
            // 在 IO 线程计算差异，再回到主线程刷新列表
            val diffResultDeferred =
                withContext(Dispatchers.IO) { DiffUtil.calculateDiff(DiffCallBack(it.items, data)) }
            // Items are swapped and updates dispatched together on the main thread, so the adapter
            // never reports changes against a list it does not hold. For example, old [A, B] and
            // new [B, C] dispatch a removal of A and an insertion of C.
            withContext(Dispatchers.Main) {
                it.items = data
                diffResultDeferred.dispatchUpdatesTo(it)
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    /// DiffUtil
    ////////////////////////////////////////////////////////////////////////////////////////////
    class DiffCallBack(
        private val oldList: List<Any?>?,
        private val newList: List<AuthorBookInfo>
    ) : DiffUtil.Callback() {
        /**
         * A null old list counts as empty, so the first result is dispatched purely as insertions.
         */
        override fun getOldListSize(): Int = oldList?.size ?: 0

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Old items are untyped; anything that is not an AuthorBookInfo becomes null, and two
            // nulls compare as the same item.
            val oldItem = oldList?.getOrNull(oldItemPosition) as? AuthorBookInfo
            val newItem = newList.getOrNull(newItemPosition)
            return newItem?.bookId == oldItem?.bookId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? AuthorBookInfo
            val newItem = newList.getOrNull(newItemPosition)
            // Relies on AuthorBookInfo's equals to decide whether a row is redrawn.
            return oldItem == newItem
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    /// Cell Exposed
    ////////////////////////////////////////////////////////////////////////////////////////////
    fun onViewExposed(view: View, exposedSource: ExposedSource) {
        // The list's on-screen rectangle is the visible area that each item is tested against.
        val listRect = ListLayoutExposeHelper.getExpose(refreshList.listLayout).locationRect
        val expose = ListLayoutExposeHelper.getExpose(view)
        // Refreshes the item's rectangle first so a stale position is not used.
        expose.updateExposeRectIfDirty()
        val targetRect = expose.locationRect
        // view 测量未完成
        if (targetRect.width() == 0 || targetRect.height() == 0) {
            ILog.d(TAG, "View 未测量完成，不产生曝光")
            return
        }
        // 与列表可见区域相交时才曝光
        if (Rect.intersects(listRect, targetRect)) {
            val uiTrackable = UITrack.getUiTrackable(view)
            // The view's tracked object is passed along only if it is an AuthorBookInfo, otherwise
            // null.
            viewModel.onViewExposed(view, exposedSource, uiTrackable as? AuthorBookInfo)
        }
    }

    /**
     * Page name and type reported to tracking for this page.
     */
    override val pageName get() = "作者列表页"
    override val pageType get() = "authorbooklist"
}
