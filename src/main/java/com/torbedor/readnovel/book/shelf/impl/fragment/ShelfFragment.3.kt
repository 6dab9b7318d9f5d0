package com.torbedor.readnovel.book.shelf.impl.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.book.shelf.impl.BookShelf
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfLayoutMainBinding
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfExpandActionUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI
import com.torbedor.readnovel.general.res.databinding.LayoutNotifyGuideTipBinding
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@Route(path = "/main/book_shelf/fragment/")
class ShelfFragment : StaticListFragment<List<ShelfUI>>(), ITrackPage {

    companion object {
        private const val TAG = "BookShelf_Fragment"

        /**
         * Companion handlers have no instance, so the fragment is passed in as self.
         */
        private fun onSearchClick(self: ShelfFragment, view: View) {
            ILog.i(TAG, "【ToolBar】点击搜索按钮，进入搜索页面")
            doTrackEvent(
                self,
                "click_bookshelf_content",
                JSONObject().apply { putIfAbsent("position", "search") }
            )
            Router.getInstance().build("/main/search/page_search").navigation(self.activity)
        }

        private fun onVipClick(self: ShelfFragment, view: View) {
            doTrackEvent(
                self,
                "click_bookshelf_content",
                JSONObject().apply { putIfAbsent("position", "vip") }
            )
            // When IMain is absent, the tap is still tracked but nothing navigates.
            IMain.insOrNull()?.goToVipTab()
        }

        private fun onRewardClick(self: ShelfFragment, view: View) {
            doTrackEvent(
                self,
                "click_bookshelf_content",
                JSONObject().apply { putIfAbsent("position", "reward") }
            )
            IMain.insOrNull()?.gotoTab("reward")
        }

        private fun onEditClick(self: ShelfFragment, view: View) {
            ILog.i(TAG, "【ToolBar】点击编辑按钮，进入编辑模式")
            self.viewModel.setEditMode(true)
            doTrackEvent(
                self,
                "click_bookshelf_content",
                JSONObject().apply { putIfAbsent("position", "edit") }
            )
        }

        private fun onEmptyClick(it: View) {
            // 空点击事件
        }

        private fun onLoginTipClick(self: ShelfFragment, view: View) {
            ILog.i(TAG, "【LoginTip】点击登录提示条，进入登录页面")
            Router.getInstance().build("/main/account/page_login")
                .withString("position", "book_shelf_login_tip")
                .navigation(self.activity)
            doTrackEvent(
                self,
                "click_bookshelf_content",
                JSONObject().apply { putIfAbsent("position", "login") }
            )
        }

        /**
         * The flag and the hidden login tip are set before checkNotifyGuideTip, so that check runs
         * with the login tip already closed.
         */
        private fun onLoginTipCloseClick(self: ShelfFragment, binding: ShelfLayoutMainBinding, it: View) {
            // 点击关闭登录提示条
            self.loginTipCloseClicked = true
            binding.loginTipView.visibility = View.GONE
            // 检查是否需要显示通知引导提示
            self.checkNotifyGuideTip()
            // 上报关闭按钮点击
            doTrackEvent(
                self,
                "click_bookshelf_content",
                JSONObject().apply { putIfAbsent("position", "bookshelf_login_close") }
            )
        }

        private fun onNotifyGuideEmptyClick(it: View) {
            // 空点击事件
        }

        private fun onNotifyGuideClick(self: ShelfFragment, view: View) {
            // 上报 click_window
            self.notifyReport("click_window")
            // With no attached activity, the click is tracked but no settings page opens.
            self.activity?.let { activity ->
                IPermissionManager.instOrNull()?.toNotifyPermissionSetPage(activity)
            }
        }

        /**
         * The close count is kept in InnerConfig, outliving this view, while hiding the tip
         * affects only this layout.
         */
        private fun onNotifyGuideCloseClick(binding: LayoutNotifyGuideTipBinding, it: View) {
            // 点击关闭引导提示，增加关闭次数
            InnerConfig.notifyGuideCloseCount++
            binding.root.visibility = View.GONE
        }
    }

    private var loginTipCloseClicked: Boolean = false

    private var bannerResume = false

    private var currentRecommendFeedLoadMoreState: ShelfViewModel.RecommendFeedLoadMoreState =
        ShelfViewModel.RecommendFeedLoadMoreState()

    fun onShelfExpandClick() {
        // The same params object feeds both the shelf log and the track event.
        val params = JSONObject().apply { putIfAbsent("position", "show_more") }
        logShelfTrack("click_bookshelf_content", params)
        doTrackEvent(this, "click_bookshelf_content", params)
        viewModel.onExpandShelf()
    }

    private fun maybeTriggerRecommendFeedLoadMore() {
        val state = currentRecommendFeedLoadMoreState
        // Loading more is skipped while the feed is hidden, exhausted, already loading or in
        // error, so one visible bottom never fires duplicate requests and a failed load is not
        // retried on its own.
        if (!state.visible || !state.hasMore || state.loading || state.error) {
            return
        }
        // canScrollVertically(1) is false once the list cannot move further down, either scrolled
        // to the end or too short to fill the screen, so both cases trigger the next page.
        if (!refreshList.listLayout.canScrollVertically(1)) {
            viewModel.loadMoreRecommendFeed()
        }
    }

    /**
     * null means no ad state is known yet, which is what triggers the ad error check on first
     * resume.
     */
    private var isWelfAdShowing: Boolean? = null

    private var isGoingReward: Boolean = false

    private fun notifyReport(what: String) {
        val map = JSONObject().apply { putIfAbsent("window_name", "openpush_banner") }
        doTrackEvent(this, what, map)
    }

    fun onBannerExposed(view: View, exposedSource: ExposedSource) {
        onViewExposed(refreshList.listLayout, view, exposedSource)
    }

    private var viewBinding: ShelfLayoutMainBinding? = null

    private var isFirstResume = false

    private fun resumeShelf(self: ShelfFragment) {
        // This block runs only while isFirstResume is true and clears it at the end, so later
        // resumes skip banner setup and the ad check.
        if (self.isFirstResume) {
            // 书架 banner 只设置一次
            if (!self.bannerResume) {
                BookShelf.bannerShelfItems.value = InnerConfig.getShelfBanner()
                self.bannerResume = true
            }
            if (self.isWelfAdShowing == null) {
                // 检查广告错误
                self.checkAndReportWelfAdError()
            }
            self.isFirstResume = false
        }
        // Exposure events for visible tips are sent on every resume, not only the first.
        if (self.viewBinding?.notifyGuideTip?.root?.visibility == View.VISIBLE) {
            self.notifyReport("pop_window")
        }
        if (self.viewBinding?.loginTipView?.visibility == View.VISIBLE) {
            doTrackEvent(self, "get_bookshelf_content", JSONObject().apply { putIfAbsent("position", "login") })
        }
        doTrackEvent(self, "enter_bookshelf_page", JSONObject())
        // Every resume clears isGoingReward, so it holds only until the page comes back.
        self.isGoingReward = false
    }

    fun onShelfBookClick(index: Int, item: ShelfBookUI) {
        viewModel.onShelfBookClick(index, item)
        // Tracking runs on the IO dispatcher in the fragment's lifecycleScope, so it is cancelled
        // when that lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            trackBook(item, true)
        }
    }

    fun onShelfBookTtsClick(index: Int, item: ShelfBookUI) {
        viewModel.onShelfBookTtsClick(index, item)
        lifecycleScope.launch(Dispatchers.IO) {
            trackBookTtsEntry(item, true)
        }
    }

    fun onShelfItemExposed(view: View, exposedSource: ExposedSource) {
        onViewExposed(refreshList.listLayout, view, exposedSource)
    }

    fun onShelfRecBookClick(item: ShelfRecBookUI) {
        viewModel.onShelfRecBookClick(item)
        lifecycleScope.launch(Dispatchers.IO) {
            trackBook(item, true)
        }
    }

    fun onShelfRecBookTtsClick(item: ShelfRecBookUI) {
        viewModel.onShelfRecBookTtsClick(item)
        lifecycleScope.launch(Dispatchers.IO) {
            trackBookTtsEntry(item, true)
        }
    }

    fun onShelfRecommendFeedBookClick(item: ShelfRecommendFeedBookUI) {
        viewModel.onShelfRecommendFeedBookClick(item)
        lifecycleScope.launch(Dispatchers.IO) {
            trackBook(item, true)
        }
    }

    private fun scrollToTopIfNeeded(self: ShelfFragment) {
        val layoutManager = self.refreshList.listLayout.layoutManager as? GridLayoutManager
        // An empty list gives -1 and a missing GridLayoutManager counts as 0, so neither scrolls;
        // only a list already moved past item 0 jumps back.
        if ((layoutManager?.findFirstVisibleItemPosition() ?: 0) > 0) {
            self.refreshList.listLayout.scrollToPosition(0)
        }
    }

    fun onExpandActionExposed(view: View) {
        val shelfExpandActionUI = UITrack.getUiTrackable(view) as? ShelfExpandActionUI
        if (shelfExpandActionUI != null) {
            // The expand action's exposure is reported once per session; a view without a
            // ShelfExpandActionUI skips this dedupe and reports every time.
            if (isTrackableExposedInSession(shelfExpandActionUI)) {
                debugShelfExpose("skip expand expose in same session")
                return
            }
            markTrackableExposedInSession(shelfExpandActionUI)
        }
        reportShowMoreExpose()
    }
}
