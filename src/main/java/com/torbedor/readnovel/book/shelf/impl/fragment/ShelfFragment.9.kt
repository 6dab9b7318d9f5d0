package com.torbedor.readnovel.book.shelf.impl.fragment

import android.animation.Animator
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.runtime.ForegroundMonitor
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.readnovel.account.api.api.IUsrStatusApi
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.ads.util.AdEventReporter
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfLayoutMainBinding
import com.torbedor.readnovel.book.shelf.impl.manager.ShelfTaskManager
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.general.res.databinding.GeneralLayoutGoTopBinding
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.annotation.Route
import org.json.JSONObject

@Route(path = "/main/book_shelf/fragment/")
class ShelfFragment : StaticListFragment<List<ShelfUI>>(), ITrackPage {

    private var viewBinding: ShelfLayoutMainBinding? = null

    private var gotoTopBinding: GeneralLayoutGoTopBinding? = null
    private var gotoTopAnimator: Animator? = null

    private var myLifecycleListener: ForegroundMonitor.ForegroundListener? = null

    private var rewardObserver: ((Int) -> Unit)? = null
    private var welfAccountChanged = false
    private var canShowWelf = false
    private var exposeViewWhenResume = true
    internal var pendingExitEditModeExposeVersion: Int? = null

    override fun onDestroy() {
        ForegroundMonitor.instance.unregister(myLifecycleListener)
        myLifecycleListener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The observer is removed here, with the view, because it is added again in every
        // onViewCreated.
        rewardObserver?.let { observer ->
            IWelfare.insOrNull()?.removeRewardObserver(observer)
        }
        rewardObserver = null
        // The animator is cancelled so it stops driving the go-top view after that view is
        // released.
        gotoTopAnimator?.cancel()
        gotoTopAnimator = null
        gotoTopBinding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        showGotoTop(false)
        // 如果正在显示编辑模式，隐藏编辑模式 Layout 和 BottomView
        if (viewModel.editModeLiveData.value == true && shelfEditBottomBinding.root.parent != null) {
            ILog.i("BookShelf_Fragment", "【编辑模式】离开书架页面，隐藏编辑模式 View")
            shelfEditBottomBinding.root.visibility = View.GONE
            viewBinding?.editModeLayout?.visibility = View.GONE
        }

        val currentTab = IMain.insOrNull()?.currentTab
        // A pause counts as leaving the shelf when another tab is current or the activity has lost
        // window focus. Only then are the exposure state and session cleared, so a pause while the
        // shelf stays on screen keeps what was already exposed.
        val leftBookshelf = currentTab != "bookshelf" || activity?.hasWindowFocus() != true

        // The per-view expose state is reset on every pause, whether or not the shelf was left.
        resetShelfExposeState()
        if (leftBookshelf) {
            viewModel.clearExposureState()
            clearShelfExposeSession("onPause currentTab=$currentTab hasWindowFocus=${activity?.hasWindowFocus()}")
        }
        exposeViewWhenResume = true
    }

    override fun onResume() {
        super.onResume()
        viewModel.ensureRecommendDataLoaded()
        // While an exit-from-edit-mode exposure is pending, the recovery pass is scheduled with a
        // resume source first. Both branches then run the normal expose check.
        if (pendingExitEditModeExposeVersion != null) {
            schedulePostEditModeRecoveryExposeIfReady(
                refreshList.listLayout,
                ExposedSource.generateRandomPageResume(),
                "resume",
            )
            requestShelfExposeCheck()
        } else {
            requestShelfExposeCheck()
        }

        checkGotoTopStatus()
        view?.post {
            if (isResumed && view != null) {
                ILog.i("BookShelf_Fragment", "[曝光] ShelfFragment onResume 触发重新曝光（不清除状态）")
            }
        }
        if (viewModel.editModeLiveData.value == true && shelfEditBottomBinding.root.parent != null) {
            ILog.i("BookShelf_Fragment", "【编辑模式】回到书架页面，显示编辑模式 View")
            viewBinding?.editModeLayout?.visibility = View.VISIBLE
            shelfEditBottomBinding.root.visibility = View.VISIBLE
        }

        updateLoginTip()
        checkNotifyGuideTip()
        updateSearchEntranceVisibility()

        viewModel.getVipEntranceData()
        // These events fire on every resume while the entry is visible, not just the first time it
        // is shown.
        if (viewBinding?.welfare?.visibility == View.VISIBLE) {
            doTrackEvent("get_bookshelf_content", JSONObject().apply {
                putIfAbsent("position", "reward")
            })
        }
        if (viewBinding?.vevShelf?.visibility == View.VISIBLE) {
            doTrackEvent("get_bookshelf_content", JSONObject().apply {
                putIfAbsent("position", "vip")
            })
        }

        IWelfare.insOrNull()?.requestAvailableReward()
        // The flag is cleared before the task is touched, so later resumes skip this until the
        // account changes again.
        if (canShowWelf && welfAccountChanged) {
            welfAccountChanged = false
            ShelfTaskManager.welfShelfTask
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showLoadingView()

        //1.1,RecyclerView上拉触发加载更多
        refreshList.listLayout.onLoadMore {
            // There is nothing to do without a load-more footer. A request is skipped while one is
            // already running or when no more data is expected, which avoids duplicate feed
            // requests from repeated scroll callbacks.
            val refreshState = loadMore?.status ?: return@onLoadMore
            if (!refreshState.isRefreshing && refreshState.needRefresh) {
                viewModel.requestRecommendFeeds(isLoadMore = true)
            }
        }

        // A retry after an error goes straight to the request, without the status check used by
        // the scroll trigger.
        loadMore?.onErrorClick {
            viewModel.requestRecommendFeeds(isLoadMore = true)
        }
        //监听recyclerview滚动
        refreshList.listLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                maybeTriggerRecommendFeedLoadMore()
                reportVisibleShelfContent(ExposedSource.Scroll, "scroll_listener")
                handleScrollForGotoTop()
            }
        })

        gotoTopBinding?.root?.withDebounceClick {
            onGotoTopClick(it)
        }

        // The tab observer is bound to the view lifecycle, so it stops when the view is destroyed.
        IMain.insOrNull()?.currentTabLiveData?.observe(viewLifecycleOwner) {
            onCurrentTabChanged(it)
        }

        viewBinding?.let {
            it.edit.withDebounceClick { view ->
                onEditClick(view)
            }
            it.search.withDebounceClick { view ->
                onSearchClick(view)
            }
            it.vevShelf.withDebounceClick { view ->
                onVipEntranceClick(view)
            }
            it.welfare.withDebounceClick { view ->
                onWelfareClick(view)
            }
        }

        viewBinding?.let { binding ->
            updateLoginTip()
            // 登录提示点击
            binding.clShelfLoginTip.withDebounceClick { view ->
                onLoginTipClick(view)
            }
            binding.btn.withDebounceClick { view ->
                onLoginTipButtonClick(view)
            }
            binding.ivShelfLoginTipClose.withDebounceClick { view ->
                onLoginTipCloseClick(binding, view)
            }
        }
        viewBinding?.let {
            it.notifyGuideTip?.let { guideBinding ->
                // 整个区域点击
                guideBinding.root.withDebounceClick { view ->
                    onNotifyGuideTipClick(view)
                }
                // "去设置"按钮点击
                guideBinding.btnNotifyGuideGo.withDebounceClick { view ->
                    onNotifyGuideButtonClick(view)
                }
                // "关闭"按钮点击
                guideBinding.ivNotifyGuideClose.withDebounceClick { view ->
                    onNotifyGuideCloseClick(guideBinding, view)
                }
            }
        }

        account().loginStatusLiveData.observe(this) {
            onAccountStatusChanged(it)
        }

        account().liveName.observe(this) {
            onAccountNameChanged(it)
        }

        IMain.insOrNull()?.bookshelfStyleABGroup?.observe(this) {
            onBookshelfStyleChanged(it)
        }

        viewModel.recommendFeedLoadMoreState.observe(this) {
            onRecommendFeedLoadMoreStateChanged(it)
        }

        viewModel.dataResultLiveData.observe(this) {
            onDataResultChanged(it)
        }

        viewModel.editModeLiveData.observe(this) {
            onEditModeChanged(it)
        }

        //曝光
        ListLayoutExposeHelper(refreshList.listLayout)

        IBookShelf.insOrNull()?.bannerShelfItems?.observe(this) {
            onBannerChanged(it)
        }

        IUsrStatusApi.instOrNull()?.userStates?.observe(this) {
            onUserStatusChanged(it)
        }

        viewModel.vipEntranceRepo.data.observe(this) { data ->
            onVipEntranceDataChanged(data)
        }

        viewBinding?.tvMore?.withDebounceClick { view ->
            onMoreClick(view)
        }

        rewardObserver = { wid ->
            onRewardObserved(wid)
        }

        // The same lambda instance is kept in rewardObserver so that onDestroyView can remove it.
        // A fresh lambda would not match the registered one.
        IWelfare.insOrNull()?.addRewardObserver(rewardObserver!!)

        // Worked out once per view creation, and a missing main module counts as having no reward
        // tab. The task, VIP and read-coin observers are registered only when this is true.
        canShowWelf = GlobalSwitch.isSafeAudit() && (IMain.insOrNull()?.haveRewardTab() ?: false)

        if (canShowWelf) {
            ShelfTaskManager.currentTaskModelData.observe(this) {
                onTaskItemChanged(it)
            }
            IVipProvider.instOrNull()?.vipState?.observe(this) {
                onVipStateChanged(it)
            }
            IWalletBalance.insOrNull()?.readCoin?.observe(this) {
                onReadCoinChanged(it)
            }
        }
    }


    private val adPos = ""

    fun reportAdPos() {
        AdSDKInit.reportVideoEntranceExpose(adPos, null)
    }

    fun reportErrorReason(reason: String) {
        AdEventReporter.adNotShowReason(adPos, reason)
    }

    /**
     * The empty state is held back until book insertion has finished. Until then the current view
     * stays as it is.
     */
    override fun showStateViewEmpty() {
        // 插入书籍完成后才显示空态
        if (InnerConfig.completeInsertBook) {
            super.showStateViewEmpty()
        }
    }

    companion object
}
