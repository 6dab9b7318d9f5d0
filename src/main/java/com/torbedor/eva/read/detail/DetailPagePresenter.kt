/*
 * Builds the book detail page layout inside a PageView when its JNI ad item is drawn, and relays
 * that item's show, hide and destroy callbacks to the layout. The draw listener calls
 * createDetailPageLayout, which replaces any earlier layout, binds book detail and theme data from
 * the fragment's view model, and shows the layout at once if it belongs to the current chapter.
 * The draw listener and the item callback share two fields: the live layout and the item that
 * produced it. A destroy is acted on only for that item. Shelf and TTS refreshes are forwarded to
 * whichever layout is live.
 */
package com.torbedor.eva.read.detail

import android.graphics.RectF
import android.os.Bundle
import android.view.ViewGroup
import app.runtime.MessageObserverHub
import com.torbedor.app.log.api.ILog
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.eva.read.detail.ui.DetailPageLayout
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback

/**
 * 章节详情页 Presenter，管理详情页 View 的创建和销毁
 */
class DetailPagePresenter(
    private val bookFragment: BookFragment<out BrowserPresenter>
) : IBrowserPresenter, IDetailPageHandler {

    companion object {
        private const val TAG = "DetailPagePresenter"
    }

    /**
     * The layout currently attached to a page; each successful createDetailPageLayout call
     * replaces it.
     */
    private var detailPageLayout: DetailPageLayout? = null

    /**
     * The item whose draw created the current layout. onDestory compares against it, so a destroy
     * for an older item leaves a newer layout untouched.
     */
    private var detailPageAdItem: JNIAdItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ILog.d(TAG, "DetailPagePresenter onCreate")
    }

    override fun onDestroy() {
        ILog.d(TAG, "DetailPagePresenter onDestroy")
        detailPageLayout?.onDestroy()
    }

    override fun onPause() {
        ILog.d(TAG, "DetailPagePresenter onPause")
    }

    override fun onResume() {
        ILog.d(TAG, "DetailPagePresenter onResume")
    }

    /**
     * The reader obtains the listener and the callback through these getters; the same two
     * instances are returned for the presenter's whole lifetime.
     */
    override fun getDetailPageDrawListener(): IAdDrawListener = detailPageDrawListener
    override fun getDetailPageItemCallback(): JNIAdItemCallback = detailPageItemCallback

    override fun setView(view: IBrowserViewBase) {
    }

    private val detailPageDrawListener: IAdDrawListener = object : IAdDrawListener {
        override fun onDrawPageAdItem(header: PageView?, adItem: JNIAdItem?) {
            if (header == null || adItem == null) {
                return
            }
            val adDataSourceType = adItem.adDataSourceType
            val previousLayout = detailPageLayout
            createDetailPageLayout(header, adDataSourceType)   // header = pageView
            // createDetailPageLayout returns without replacing the layout when the fragment has no
            // context. The reference comparison therefore shows whether a new layout was made, and
            // only then is adItem recorded as its owner.
            if (detailPageLayout !== previousLayout) {
                detailPageAdItem = adItem
            }
            // The hash code in the log tells layout instances apart; it is 0 when no layout
            // exists.
            val logHashCode = detailPageLayout?.hashCode() ?: 0
            ILog.d(TAG, "DetailPageLayout detailPageDrawListener: chapIndex=$adDataSourceType ==> onDrawPageAdItem $logHashCode")
        }

        override fun activeAdImageRect(rectF: RectF?) {
            // no-op
        }
    }

    private val detailPageItemCallback: JNIAdItemCallback = object : JNIAdItemCallback {
        override fun onDestory(adItem: JNIAdItem) {
            val logHashCode = detailPageLayout?.hashCode() ?: 0
            ILog.d(TAG, "DetailPageLayout onDrawPageAdItem ==> onDestory  $logHashCode")
            // The destroy is posted to the layout's queue, so it runs on the UI thread after work
            // already queued there. The field is cleared, so later show/hide calls no longer
            // reach this layout.
            if (adItem !== detailPageAdItem) {
                return
            }
            val layout = detailPageLayout ?: return
            detailPageLayout = null
            detailPageAdItem = null
            layout.post {
                layout.onDestroy()
            }
        }

        override fun onHide(adItem: JNIAdItem) {
            ILog.d(TAG, "onDrawPageAdItem ==> onHide")
            // Both hide and show read the field only when the posted block runs on the UI thread.
            // They act on whatever layout is current at that moment, or on nothing if a destroy
            // has cleared it.
            MessageObserverHub.runOnUiThread {
                detailPageLayout?.onHide()
            }
        }

        override fun onManageDetailPage() {
            ILog.d(TAG, "onDrawPageAdItem ==> onManageDetailPage")
        }

        override fun onShow(adItem: JNIAdItem) {
            ILog.d(TAG, "onDrawPageAdItem ==> onShow ")
            MessageObserverHub.runOnUiThread {
                detailPageLayout?.onShow()
            }
        }
    }
    /**
     * 创建详情页 Layout
     * 在 PageView 中添加详情页 View，并设置数据
     */
    fun createDetailPageLayout(pageView: PageView, chapIndex: Int) {
        // Any previous layout is detached from its parent and destroyed first, so only the newly
        // created layout stays referenced and attached.
        ILog.d(TAG, "createDetailPageLayout")
        val context = bookFragment.context ?: return
        detailPageLayout?.let { old ->
            (old.parent as? ViewGroup)?.removeView(old)
            old.onDestroy()
        }
        
        // 创建详情页 Layout
        detailPageLayout = DetailPageLayout(context)
        
        // 获取 ViewModel 和数据
        val fragment = bookFragment as? BookBrowserFragment
        // If the fragment is not a BookBrowserFragment, the cast yields null. viewModel,
        // bookDetail and theme are then all null, bindData receives nulls, and the retry listener
        // does nothing.
        val viewModel: BookBrowserViewModel? = fragment?.viewModel
        val bookDetail: BookDetailModel? = viewModel?.bookDetail?.value
        val theme: ThemeBean? = viewModel?.browserSettingTheme?.value
        
        ILog.i(TAG, "【$chapIndex】获取书籍数据: viewModel=$viewModel, bookDetail=$bookDetail, currentTheme=$theme")
        
        // 绑定数据到 DetailPageLayout
        detailPageLayout?.bindData(bookDetail, bookFragment as AbsBaseBookFragment<out BrowserPresenter>, theme)
        // On retry, the view model is asked to request book detail for this fragment's book id,
        // passing true.
        detailPageLayout?.setOnRetryListener { viewModel?.requestBookDetailIfNeed(bookFragment.mBookId, true) }
        
        // 将 Layout 添加到 PageView
        detailPageLayout?.let {
            pageView.addView(it)
        }
        // The layout is shown immediately only when chapIndex matches the reader's current chapter
        // index. For example, 3 against a current index of 3 shows it now, while 4 against 3 waits
        // for an onShow callback.
        ILog.d(TAG, "currentChapIndex=${bookFragment.browserData.currentChapIndex}")
        // 当前章节立即显示详情页
        if (chapIndex == bookFragment.browserData.currentChapIndex) {
            ILog.d(TAG, "【$chapIndex】当前章节，立即显示详情页")
            MessageObserverHub.runOnUiThread {
                detailPageLayout?.onShow()
            }
        }
    }

    fun refreshShelfState(addedToShelf: Boolean) {
        // Does nothing when no layout exists.
        detailPageLayout?.refreshShelfState(addedToShelf)
    }

    /**
     * 刷新听书入口的指示标记。
     */
    fun refreshTtsEntryIndicators() {
        // Likewise does nothing without a live layout.
        detailPageLayout?.refreshTtsEntryIndicators()
    }
}
