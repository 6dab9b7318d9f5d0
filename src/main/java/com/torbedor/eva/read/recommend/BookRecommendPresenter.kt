/*
 * Connects a reader fragment's native page drawing to a list of recommended books on the last
 * chapter, plus a tip bar at the page bottom. onCreate must run first: it starts the presenter's
 * own lifecycle, fetches the view models and caches every list update, pushing it into a
 * BookRecommendViewProvider. afterFragmentCreate then gathers shelf ids off the main thread and
 * requests recommendations. The draw listener mounts the list or tip when the engine draws the
 * matching ad item, and the item callback swaps in a fresh lifecycle and provider when that item
 * is destroyed. Page-change and vertical-scroll hooks decide when the list is exposed or the float
 * view shows.
 */
package com.torbedor.eva.read.recommend

import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import app.runtime.AppContext
import app.runtime.MessageObserverHub
import com.torbedor.base.ExposedSource
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.eva.read.ADConst
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.read.recommend.model.RecommendViewModel
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.BookCommonHandler
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookItem
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookRecommendPresenter(val bookFragment: BookFragment<out BrowserPresenter>) : IRecommendHandler,
    IBrowserPresenter, LifecycleOwner, BookCommonHandler {

    /**
     * Null until onCreate; it is scoped to the fragment, so every call site null-checks it.
     */
    var viewModel: RecommendViewModel? = null
    /**
     * Scoped to the activity, so fragments of the same activity get this same instance.
     */
    var bookBookBrowserViewModel: BookBrowserViewModel? = null
    /**
     * Replaced in onDestory. Code that holds the old provider keeps a destroyed one.
     */
    private var recommendViewProvider = BookRecommendViewProvider(this)
    /**
     * Comma-joined shelf book ids, written by afterFragmentCreate. It stays empty until then, or
     * when the shelf is empty.
     */
    private var shelfIds = ""

    /**
     * Last list emitted by the view model, kept so a replacement provider can be filled without a
     * new request.
     */
    private var recommendBean: List<RecommendBean>? = null

    /**
     * A var so onDestory can start a new lifecycle. The getter below reads it on every access, so
     * later observers attach to the current one.
     */
    private var lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry

    override fun onCreate(savedInstanceState: Bundle?) {

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        viewModel = ViewModelProvider(bookFragment).get(RecommendViewModel::class.java)
        // Registered with the fragment as owner, so updates stop with the fragment's view of the
        // lifecycle, not this presenter's. A null emission turns load-more off but leaves the
        // provider's old data in place.
        viewModel?.listData?.observe(bookFragment) {
            this.recommendBean = it
            if (it == null) {
                recommendViewProvider.enableLoadMore(false)
            } else {
                recommendViewProvider.setData(it)
                // canLoadMore is read only here, so changing it takes effect on the next emission.
                recommendViewProvider.enableLoadMore(canLoadMore)
            }
        }
        bookBookBrowserViewModel = ViewModelProvider(
            bookFragment.requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(AppContext.getContext())
        ).get(BookBrowserViewModel::class.java)
    }

    override fun setView(view: IBrowserViewBase) {
    }

    private val bookRecommendPatchDrawListener: IAdDrawListener = object :
        IAdDrawListener {
        override fun activeAdImageRect(imgRect: RectF?) {
        }

        override fun onDrawPageAdItem(pageView: PageView?, adItem: JNIAdItem?) {
            // Each ad id mounts a different view. Other ids fall through and draw nothing.
            if (adItem?.adId == ADConst.JNI_AD_ITEM_ID_BOOK_RECOMMEND) {
                // 挂载列表: it fills the page's text area, between the top and bottom info bars.
                val core = bookFragment.mCore
                val listView = createRecommendListView().apply {
                    pageView?.addView(
                        this,
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, core.pageLayoutHeight.toInt())
                            .apply { topMargin = core.scrollTopHeight.toInt() }
                    )
                }
                recommendViewProvider.initDataAndView()
                // Only a BookBrowserFragment host toggles its menu. Clicks on other hosts do
                // nothing.
                listView.withDebounceClick(1000L) {
                    (bookFragment as? BookBrowserFragment)?.switchMenuStatus()
                }
            } else if (adItem?.adId == ADConst.JNI_AD_ITEM_ID_BOOK_RECOMMEND_TIP) {
                // 挂载提示
                recommendViewProvider.createTipView(pageView!!).apply {
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(48)
                    )
                    layoutParams.gravity = Gravity.BOTTOM
                    pageView.addView(this, layoutParams)
                }
                // The tip is unlocked unless the current page is an HTML fee page.
                recommendViewProvider.unlock = !bookFragment.mCore.isHtmlFeePageCur
                // Stays null when the view three parents up is not a FrameLayout.
                recommendViewProvider.pageParentView = pageView.parent.parent.parent as? FrameLayout
                recommendViewProvider.show()
            }
        }
    }

    private val bookRecommendPatchItemCallback: JNIAdItemCallback = object :
        JNIAdItemCallback {
        override fun onManageDetailPage() {

        }

        override fun onShow(adItem: JNIAdItem?) {

        }

        override fun onHide(adItem: JNIAdItem?) {
        }

        override fun onDestory(adItem: JNIAdItem?) {
            // Run later through the handler rather than inside this callback, so ON_DESTROY and
            // the provider teardown happen after the current callback returns. Only the tip and
            // lists drawn so far end: those drawn before then (the page laid out again, the last
            // chapter's fee page bought) take a new lifecycle and a new provider with the list's data.
            val ended = lifecycleRegistry
            val endedProvider = recommendViewProvider
            lifecycleRegistry = LifecycleRegistry(this@BookRecommendPresenter)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            recommendViewProvider = BookRecommendViewProvider(this@BookRecommendPresenter)
            // With data cached, the next drawn list can show books at once. Without it, the new
            // provider starts empty until the view model emits again.
            recommendBean?.let { recommendViewProvider.setData(it) }
            MessageObserverHub.getCurrHandler().post {
                ended.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                endedProvider.destroy()
            }
        }
    }

    /**
     * Both getters return the single instance created with the presenter, so the engine always
     * talks to the same listener and callback.
     */
    override fun getBookRecommendPatchDrawListener(): IAdDrawListener = bookRecommendPatchDrawListener
    override fun getBookRecommendPatchItemCallback(): JNIAdItemCallback = bookRecommendPatchItemCallback

    override fun createRecommendListView(): View {
        return recommendViewProvider.createRecommendListView()
    }

    var canLoadMore = true
    /**
     * The argument id wins unless it is -1. For example, argBookId -1 and mBookId 42 give "42".
     * Hosts other than BookBrowserFragment use bookFragment.mBookId.
     */
    fun getBookId() = (bookFragment as? BookBrowserFragment)?.run {
        val fromArg = argBookId
        if (fromArg != -1) fromArg else mBookId
    }?.toString() ?: bookFragment.mBookId.toString()

    override fun onPageChange(eventTypeOrdinal: Int, chapterIndex: Int, catalogIndex: Int, pageIndex: Int, pageCount: Int) {
        val mCore = bookFragment.mCore
        val effectMode = mCore.getcurrentEffectMode()
        // In effect mode 3 the method stops early without an attached tip. With one, the
        // last-chapter check below still requires mode other than 3, so mode 3 never exposes here
        // and is handled by onBookPageScrollV.
        if (effectMode == 3
            && (recommendViewProvider.tip == null || recommendViewProvider.tip?.parent == null)
        ) {
            return
        }

        val bookChapNum = bookFragment.mBook?.chapterCount ?: 0
        val mCurChapID = bookFragment.mBook?.currChapIndex ?: 0
        // An index of 0 is treated like a missing book and skips exposure.
        if (bookChapNum == 0 || mCurChapID == 0) return

        // catalogIndexCur equal to chapterCount - 1 means the last chapter. With 20 chapters,
        // index 19 qualifies.
        if (effectMode != 3 && mCore.catalogIndexCur == bookChapNum - 1 && !mCore.isHtmlFeePageCur && hasRecommendList()) {
            // Exposes only when the two forms of the last-page check disagree in this order.
            if (!mCore.isChapterLastPageCur(true) && mCore.isChapterLastPageCur(false)) {
                recommendViewProvider.exposeList()
            }
        }
    }

    /**
     * A null loadedListNull counts as not empty, so the list is assumed present until the view
     * model says otherwise.
     */
    override fun hasRecommendList(): Boolean {
        if ((bookFragment as? BookBrowserFragment) == null) return false
        return viewModel != null && viewModel?.loadedListNull != true
    }

    override fun afterFragmentCreate() {
        // Requests only once per empty state: skipped when data already arrived or a load came
        // back empty.
        if (viewModel != null && viewModel?.listData?.value == null && viewModel?.loadedListNull != true) {
            CoroutineScope(Dispatchers.IO).launch {
                // At most 10 top shelf items are used. Ids 5 and 9 become "5,9", with no trailing
                // comma thanks to the lastIndex check.
                val shelfItems = IBookShelf.insOrNull()?.queryAllShelfItemsTop(10)
                if (shelfItems.isNullOrEmpty()) {
                    shelfIds = ""
                } else {
                    val builder = StringBuilder()
                    shelfItems.forEachIndexed { index, shelfItem ->
                        builder.append((shelfItem as? IShelfBookItem)?.bookItem?.id)
                        if (index != shelfItems.lastIndex) {
                            builder.append(",")
                        }
                    }
                    shelfIds = builder.toString()
                }
                // Runs on the IO coroutine, so the view model request is issued from a background
                // thread.
                loadMoreRecommendBook()
            }
        }
    }

    /**
     * Sends the current book id with whatever shelfIds holds at call time, which is empty before
     * afterFragmentCreate finishes.
     */
    fun loadMoreRecommendBook() {
        viewModel?.getRecommendBookList(getBookId(), shelfIds)
    }

    override fun onBookPageScrollV(core: LayoutCore, chapterIndex: Int, chapterCount: Int) {
        // Does nothing until a tip view is attached to a parent.
        if (recommendViewProvider.tip == null || recommendViewProvider.tip?.parent == null) return

        if (chapterIndex == chapterCount - 1 && !core.isHtmlFeePageCur && hasRecommendList()) {
            // When updateFloatView returns false, exposure is checked as a scroll instead. Off the
            // last chapter, or on a fee page, the float view is hidden.
            if (!recommendViewProvider.updateFloatView()) {
                recommendViewProvider.listLayoutExposeHelper?.checkExpose(ExposedSource.Scroll)
            }
        } else {
            recommendViewProvider.showFloatView(false)
        }
    }
}
