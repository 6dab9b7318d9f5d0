package com.torbedor.readnovel.book.shelf.impl.fragment

import android.view.View
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.base.api.DataResult
import com.torbedor.base.banner.BannerInfo
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.readnovel.account.api.model.UserStatusModel
import com.torbedor.readnovel.book.shelf.impl.ShelfCheckboxIcons
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfLayoutMainBinding
import com.torbedor.readnovel.book.shelf.impl.manager.ShelfTaskManager
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBannerUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import com.torbedor.readnovel.sdk.layout.list.api.LoadMore
import com.torbedor.readnovel.vip.model.VipEntranceData
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.welfare.api.model.TaskItemModel
import com.torbedor.router.annotation.Route
import app.resources.StringIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

@Route(path = "/main/book_shelf/fragment/")
class ShelfFragment : StaticListFragment<List<ShelfUI>>(), ITrackPage {

    private var viewBinding: ShelfLayoutMainBinding? = null

    private var currentRecommendFeedLoadMoreState: ShelfViewModel.RecommendFeedLoadMoreState =
        ShelfViewModel.RecommendFeedLoadMoreState()

    private var hasCoin = false
    private var isVip = false
    private var adTaskItem: TaskItemModel? = null

    private var welfAccountChanged = false

    private var exposeViewWhenResume = true
    private var loginTipCloseClicked = false//登录引导关闭按钮点击了吗
    private var editModeTransitionVersion = 0
    private var pendingExitEditModeExposeVersion: Int? = null

    companion object

    override fun onViewCreated() {
        viewBinding?.list?.apply {
            setOnLoadMoreListener { _: ListLayout ->
                viewModel.loadMoreRecommendFeed()
            }
            setOnLoadMoreRetryListener { _: LoadMore ->
                viewModel.loadMoreRecommendFeed()
            }
        }
        viewBinding?.goTopButton?.withDebounceClick {
            goToListTop()
        }

        LiveEventBus.accountStatus.received(this) {
            // The apply block binds only to View.VISIBLE in the else branch, so the close flag is
            // reset exactly when the tip is shown again for a logged-out user; logging in just
            // hides it.
            ILog.i("BookShelf_Fragment", "【LoginTip】用户状态发生变化，最新用户状态为：$it")
            // 若用户登录后，则需要不得再显示登录引导条了
            viewBinding?.loginTip?.visibility = if (isLogin(account())) View.GONE else View.VISIBLE
                .apply { if (this == View.VISIBLE) loginTipCloseClicked = false }
            checkNotifyGuideTip()
            
            // 账号切换时请求新数据
            if (it == IAccount.AccountStatus.VISIT || it == IAccount.AccountStatus.LOGIN) {
                // Each async is awaited at once, so shelf state, then the bound ad account, then
                // VIP info are requested strictly one after another.
                CoroutineScope(Dispatchers.IO).launch {
                    async { viewModel.requestShelfState() }.await()
                    async { viewModel.loadBindAdAcount() }.await()
                    requestVipAccountInfo()
                }
            }
            if (isResumed) {
                viewModel.ensureRecommendDataLoaded()
            }
        }
        
        LiveEventBus.welfAccountChange.received(this) {
            // Off screen, only the flag is set; the welfare task fetch is not made here.
            if (isResumed) {
                ShelfTaskManager.getWelfShelfTask()
                welfAccountChanged = false
                viewModel.ensureRecommendDataLoaded()
            } else {
                welfAccountChanged = true
            }
        }
        
        LiveEventBus.selectedBookshelfStyle.received(this) { data ->
            viewModel.onBookshelfStyleChanged(data ?: "")
            checkGotoTopStatus()
        }
        
        LiveEventBus.recommendFeedLoadMoreState.received(this) {
            currentRecommendFeedLoadMoreState=it
            renderRecommendFeedLoadMore(currentRecommendFeedLoadMoreState)
        }
        
        LiveEventBus.shelfCurrentTab.received(this) {
            debugShelfExpose("currentTab changed: $it, isResumed=$isResumed")
            // Leaving the bookshelf tab clears exposure state and arms re-exposure, so returning
            // exposes items again.
            if (it == "bookshelf") {
                viewModel.ensureRecommendDataLoaded()
                exposeViewWhenResume = true
                requestShelfExposeCheck()
                checkGotoTopStatus()
            } else {
                resetShelfExposeState()
                viewModel.clearExposureState()
                clearShelfExposeSession("tab_changed:$it")
                exposeViewWhenResume = true
                showGotoTop(false)
            }
        }

        viewModel.uiState.observe(viewLifecycleOwner) { result ->
            (result as? DataResult.Success<List<ShelfUI>>)?.data?.let { list ->
                val context = context ?: return@let
                var checkedCount = 0
                var bookCount = 0
                // Only ShelfBookUI items are counted; banners and other rows are ignored.
                for (ui in list) {
                    if (ui is ShelfBookUI) {
                        if (ui.isChecked) {
                            checkedCount++
                        }
                        bookCount++
                    }
                }
                ILog.i("BookShelf_Fragment", "【编辑模式】书架列表发生变化，选中的书籍有 $checkedCount / $bookCount 本")
                // With nothing selected, the bottom actions are dimmed to 0.35 alpha.
                if (checkedCount == 0) {
                    shelfEditBottomBinding.selectionAction.alpha = 0.35f
                    shelfEditBottomBinding.selectionCountAction.alpha = 0.35f
                } else {
                    shelfEditBottomBinding.selectionAction.alpha = 1.0f
                    shelfEditBottomBinding.selectionCountAction.alpha = 1.0f
                }
                // 全部书籍都已选中
                if (bookCount != 0 && checkedCount == bookCount) {
                    viewBinding?.selectAllIcon?.setImageResource(ShelfCheckboxIcons.allChecked)
                    viewBinding?.selectAllText?.text = context.getString(StringIds.selectAllCheckedLabel)
                } else {
                    viewBinding?.selectAllIcon?.setImageResource(ShelfCheckboxIcons.notAllChecked)
                    viewBinding?.selectAllText?.text = context.getString(StringIds.selectAllUncheckedLabel)
                }
                if (checkedCount <= 0) {
                    shelfEditBottomBinding.selectionCountAction.text =
                        resources.getString(StringIds.selectionCountActionLabel)
                } else {
                    // For example, 3 checked books show the label followed by "(3)".
                    shelfEditBottomBinding.selectionCountAction.text =
                        resources.getString(StringIds.selectionCountActionLabel) + "(" + checkedCount + ")"
                }
                // Listeners are rebound on every emission so they capture the latest counts. For
                // example, with 3 of 5 checked, a click selects all; with 5 of 5 checked, it
                // deselects all.
                viewBinding?.selectAllIcon?.withDebounceClick {
                    viewModel.setEditModeSelectAll(checkedCount != bookCount)
                }
                viewBinding?.selectAllText?.withDebounceClick {
                    viewModel.setEditModeSelectAll(checkedCount != bookCount)
                }
            }
        }

        viewModel.editMode.observe(viewLifecycleOwner) {
            ILog.i("BookShelf_Fragment", "【编辑模式】编辑态发生变更，当前编辑状态为：$it")
            when (it) {
                true->{
                    // Entering edit mode bumps the version and drops any pending exit exposure.
                    // For example, exit makes version 4 and pending 4; re-entering makes version 5
                    // and pending null, so the earlier exit no longer counts.
                    editModeTransitionVersion++
                    pendingExitEditModeExposeVersion = null
                    resetShelfExposeState()
                    viewModel.clearExposureState()
                    clearShelfExposeSession("enter_edit_mode")
                    enterEditMode()
                    showGotoTop(false)
                }
                false->{
                    // The pending value equals the version of this exit, so it stays matched only
                    // until the next edit-mode change.
                    pendingExitEditModeExposeVersion = ++editModeTransitionVersion
                    exitEditMode()
                    resetExpandActionExposeState()
                    exposeViewWhenResume = true
                    checkGotoTopStatus()
                }
                else->{

                }
            }
        }

        LiveEventBus.shelfBannerInfo.received(this) { info: BannerInfo? ->
            if (info != null && !InnerConfig.shelfBannerGone) {
                // An empty item list removes the banner; the config switch hides it regardless of
                // data.
                if (info.bannerItems?.isEmpty() == true) {
                    viewModel.updateBanner(null)
                } else {
                    viewModel.updateBanner(ShelfBannerUI(info.bannerItems ?: emptyList()))
                }
                // A banner that arrives while paused is exposed later rather than now.
                if (!isResumed) {
                    exposeViewWhenResume = true
                }
            } else {
                viewModel.updateBanner(null)
            }
        }

        LiveEventBus.userStatus.received(this) { _: UserStatusModel? ->
            updateSearchEntranceVisibility()
        }

        LiveEventBus.vipEntranceData.received(this) { _: VipEntranceData? ->
            showVipEntranceOrRewardEntrance()
        }

        viewBinding?.editExit?.withDebounceClick {
            ILog.i("BookShelf_Fragment", "【编辑模式】点击退出按钮")
            viewModel.setEditMode(false)
        }

        LiveEventBus.unreadMessageCount.received(this) { count: Int ->
            viewBinding?.let {
                // Only zero hides the badge; any other count shows it.
                if (count == 0) {
                    it.messageBadge.visibility = View.GONE
                } else {
                    it.messageBadge.visibility = View.VISIBLE
                    it.messageBadge.setBadgeNumber(count)
                }
            }
        }

        LiveEventBus.welfAdTaskItem.received(this) { item: TaskItemModel? ->
            adTaskItem = item
            changeWelfAd()
        }

        LiveEventBus.vipStatus.received(this) { status: Int? ->
            ILog.i("BookShelf_Fragment", "VIP状态发生变化: $status")
            // VIP state comes from the provider, not the event payload; a missing provider counts
            // as not VIP.
            isVip = IVipProvider.instOrNull()?.isVip() == true
            changeWelfAd()
        }

        LiveEventBus.coinCount.received(this) { coin: Int ->
            hasCoin = coin > 0
            changeWelfAd()
        }
    }
}
