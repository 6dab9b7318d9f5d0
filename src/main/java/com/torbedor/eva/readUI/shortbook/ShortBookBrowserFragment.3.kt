package com.torbedor.eva.readUI.shortbook

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.runtime.AppContext
import com.torbedor.ad.ReadInsertInterstitialShowHelper
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserActivity
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.BookCommonHandler
import com.torbedor.eva.readUI.shortbook.presenter.ShortBookBrowserPresenter
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.chap.UIChapListManager
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.util.BrightUtil
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.wallet.api.IVipProvider
import kotlinx.coroutines.launch
import tracking.SkippedTrackPage

class ShortBookBrowserFragment : AbsBaseBookFragment<ShortBookBrowserPresenter>(), ITrackPage, ITrackable,
    BookCommonHandler, SkippedTrackPage {

    companion object

    private var isFold = false
    private var isVip = false
    internal var readInsertPendingPageIndex = -1
    private var parentViewmodel: ShortBookContainerViewModel? = null
    private var argBookId = -1
    private var inParentPos = -1
    private val uiChapListManager: UIChapListManager by lazy { UIChapListManager() }

    internal var readInsertAwaitingFirstNormalPageChapter = -1
    internal var readInsertPendingChapter = -1


    /**
     * Gates the read-insert interstitial after a fee unlock, so it fires once and only on a real
     * page turn. -1 in the tracking fields means nothing is pending. Example: awaiting chapter 5;
     * page 0 shown sets baseline (5, 0); page 0 again is skipped; page 1 triggers.
     */
    internal fun handleReadInsertOnPageShowAfterFeeUnlock(
        catalogIndex: Int,
        pageIndex: Int
    ) {
        ILog.i(
            "SBB_F",
            "NormalInterstitial handleReadInsertOnPageShowAfterFeeUnlock start $catalogIndex $pageIndex"
        )
        // A fee page is still locked, so it only records that the fee page was shown and never
        // counts as a turn.
        if (isFeePage()) {
            ILog.i("SBB_F", "NormalInterstitial feepage  ")
            markReadInsertFeePageShown(catalogIndex)
            return
        }

        // The chapter waiting for its first normal page wins over an already set baseline chapter.
        val awaitingChapter = when {
            readInsertAwaitingFirstNormalPageChapter != -1 -> readInsertAwaitingFirstNormalPageChapter
            readInsertPendingChapter != -1 -> readInsertPendingChapter
            else -> -1
        }
        if (awaitingChapter == -1) {
            return
        }
        // Moving to another chapter drops all pending state instead of carrying it across
        // chapters.
        if (awaitingChapter != catalogIndex) {
            ILog.i(
                "SBB_F",
                "NormalInterstitial resetReadInsertAfterFeeUnlockState chapter awaiting_chapter_changed"
            )
            resetReadInsertAfterFeeUnlockState(reason = "awaiting_chapter_changed:$catalogIndex")
            return
        }
        if (pageIndex < 0) {
            ILog.i(
                "SBB_F",
                "NormalInterstitial skip read_insert after fee unlock, reason=invalid_page_index, chapter:$catalogIndex, pageIndex:$pageIndex"
            )
            return
        }
        // The first valid page of the awaited chapter only sets the baseline; nothing is shown
        // yet.
        if (readInsertPendingChapter != catalogIndex) {
            readInsertPendingChapter = catalogIndex
            readInsertPendingPageIndex = pageIndex
            ILog.i(
                "SBB_F",
                "NormalInterstitial refreshReadInsertAfterFeeUnlockBaseline chapter:$catalogIndex, pageIndex:$pageIndex"
            )
            return
        }

        // Re-showing the baseline page, such as after a relayout, is not a page turn.
        if (pageIndex == readInsertPendingPageIndex) {
            ILog.i(
                "SBB_F",
                "NormalInterstitial skip read_insert after fee unlock, reason=not_real_page_turn, chapter:$catalogIndex, pageIndex:$pageIndex, pendingPage:$readInsertPendingPageIndex"
            )
            return
        }
        // Only the selected, unfolded reader may show the ad; any other reader keeps its pending
        // state.
        if (isSelectedInParent() && !isFold) {
            ILog.i(
                "SBB_F",
                "trigger read_insert after fee unlock, chapter:$catalogIndex, pageIndex:$pageIndex, inParentPos:$inParentPos"
            )
            // State is cleared before showing, so a later page turn cannot trigger a second show.
            resetReadInsertAfterFeeUnlockState(reason = "trigger_read_insert")
            ReadInsertInterstitialShowHelper.tryShowOnPageChangeAfterFeeUnlock(
                activity = activity,
                isAllShow = true,
                reason = "short_reader_onPageChange_after_fee_unlock"
            )
            return
        }
        ILog.i(
            "SBB_F",
            "NormalInterstitial skip read_insert after fee unlock, reason=not_active_reader, chapter:$catalogIndex, isSelected:${isSelectedInParent()}, isFold:$isFold"
        )
    }

    @SuppressLint("RestrictedApi")
    private fun initViewModel() {
        // parentViewmodel is scoped to the activity and shared by every reader in it. viewModel is
        // scoped to the parent fragment.
        activity?.let { activity ->
            this.parentViewmodel = ViewModelProvider(
                activity,
                ViewModelProvider.AndroidViewModelFactory(AppContext.getContext())
            ).get(ShortBookContainerViewModel::class.java).apply {
                // Several readers can observe the same shared model, so only the initialised,
                // selected, unfolded one reacts.
                this.menuStatus.observe(this@ShortBookBrowserFragment) { isMenuShow ->
                    if (isCoreInited && isSelectedInParent() && !isFold) {
                        if (isMenuShow) {
                            menu.show(false)
                            showEditButton()
                            showSwitchView()
                            setStatusBar(BookBrowserActivity.BAR_ICON_BACK_LIGHT)
                        } else {
                            menu.hide(false)
                            hideEditButton()
                            hideSwitchView(false)
                            setStatusBar(ReadUIConfig.getBarIconState())
                        }
                    }
                }
                this.fanModeChangeRequest.observe(this@ShortBookBrowserFragment) { isFan ->
                    if (isFan != isFanMode()) {
                        containerFrag?.menu?.setLanguageText(isFan)
                        changeFanMode(isFan)
                    }
                }
            }

            // Requires a parent fragment that is a ViewModelStoreOwner; the cast throws otherwise.
            val parentViewModelStoreOwner = parentFragment as ViewModelStoreOwner
            this.viewModel = ViewModelProvider(
                parentViewModelStoreOwner.viewModelStore,
                ViewModelProvider.AndroidViewModelFactory(AppContext.getContext())
            ).get(BookBrowserViewModel::class.java).apply {
                this.menuStatus.observe(this@ShortBookBrowserFragment) { isMenuShow ->
                    if (isCoreInited && isSelectedInParent() && !isFold) {
                        if (isMenuShow) {
                            showActivityBar()
                            model.barLiveData.value?.run { setStatusBarByConfig(this) }
                        } else {
                            hideActivityBar()
                            hideEditButton()
                            hideBottomMenu()
                            setStatusBar(ReadUIConfig.getBarIconState())
                        }
                    }
                }

                // An operation event takes priority over the renewal ball and reuses the same ball
                // view.
                this.readerOperateEventData.observe(this@ShortBookBrowserFragment) {
                    it?.also { data ->
                        showRenewalBall(
                            text = null,
                            img = data.imageResId,
                            shouldProbe = true,
                            clickListener = {
                                data.routePath?.let { routePath ->
                                    RouteDispatcher.dispatch(routePath)
                                }
                                trackReaderActivityFloatClick(data)
                            },
                            closeListener = {
                                trackReaderActivityFloatClose(data)
                                ReadUIConfig.closeReaderActivityFloatToday()
                                this@ShortBookBrowserFragment.viewModel?.readerOperateEventData?.value =
                                    null
                            }
                        )
                        trackReaderActivityFloatExpose(data)
                    } ?: run {
                        // On null, the ball stays visible if renewal data still needs it.
                        if (this.renewalData.value == null) {
                            renewalBall?.hideSelf()
                        }
                    }
                }

                this.renewalData.observe(this@ShortBookBrowserFragment) {
                    // Renewal data is ignored while an operation event holds the ball.
                    if (this.readerOperateEventData.value != null) {
                        return@observe
                    }
                    if (it != null) {
                        containerFrag?.setRenewalData(it)
                        val discount = it.discountText?.trim().orEmpty()
                        showRenewalBall(
                            text = if (it.discountPercentFromText() > 0 && discount.isNotBlank()) discount else null
                        )
                    } else {
                        renewalBall?.hideSelf()
                    }
                }

                parentViewmodel?.vipEntranceRepo?.data?.observe(this@ShortBookBrowserFragment) {
                    if (it?.infoData != null) {
                        // VIP users get no operation float, so the pending event is dropped.
                        if (IVipProvider.instOrNull()?.isVip == true && this.readerOperateEventData.value != null) {
                            this.readerOperateEventData.value = null
                            renewalBall?.hideSelf()
                        }
                        // isVip guards this, so the purchase-success path runs at most once per
                        // fragment while on a fee page.
                        if (IVipProvider.instOrNull()
                                ?.isFreeVip() == true && isVip == false && isCoreInited && isFeePage()
                        ) {
                            isVip = true
                            presenter?.feePresenter?.onVipPurchaseSuccess(
                                currentChapIndex
                            )
                        }
                    }
                }
            }
            viewModel?.apply {
                this.windowCatalogData.observe(this@ShortBookBrowserFragment) { data ->
                    //更新目录
                    if (isSelectedInParent() && !isFold) {
                        parentViewmodel?.lastChapItemData?.value = data
                    }
                }
                this.isShortBook = true
                this.setBrowserData(this@ShortBookBrowserFragment)
                this.setShortBookName(
                    parentViewmodel?.findBookName(
                        argBookId?.toString().orEmpty()
                    ).orEmpty()
                )
                this.setShortBookCover(
                    parentViewmodel?.findBookCover(
                        argBookId?.toString().orEmpty()
                    ).orEmpty()
                )
                this.bookItemLiveData?.observe(this@ShortBookBrowserFragment, bookItemObserver(this))
                this.bookStatus.observe(this@ShortBookBrowserFragment) {
                    if (it == BookBrowserViewModel.BookStatus.OpenSuccess) {
                        // Runs in lifecycleScope, so the block is cancelled when the fragment's
                        // lifecycle is destroyed.
                        lifecycleScope.launch(block = initViewModelOpenSuccessBlock())
                    }
                }

                parentViewmodel?.browserSettingBrightNess?.observe(this@ShortBookBrowserFragment) {
                    // Applies the configured brightness unless the setting follows the system.
                    if (!ReadUIConfig.getBrightNessWithSystem()) {
                        BrightUtil.setBrightnessToConfig(this@ShortBookBrowserFragment.activity, it)
                    } else {
                        BrightUtil.setBrightnessToSystem(this@ShortBookBrowserFragment.activity)
                    }
                }

                parentViewmodel?.browserSettingFontFamily?.observe(this@ShortBookBrowserFragment) {
                    onFontFamilyChanged(this@ShortBookBrowserFragment, it)
                }

                this.reReportChapter.observe(this@ShortBookBrowserFragment) {
                    onReReportChapter(this@ShortBookBrowserFragment, it)
                }

                this.windowCatalogDataStatus.observe(this@ShortBookBrowserFragment) {
                    onWindowCatalogDataStatusChanged(this@ShortBookBrowserFragment, it)
                }

                this.originChapterAsset.observe(this@ShortBookBrowserFragment) {
                    onOriginChapterAssetChanged(this@ShortBookBrowserFragment, it)
                }

                this.balanceDetainmentRewardLiveData.observe(this@ShortBookBrowserFragment) {
                    onBalanceDetainmentRewardChanged(this@ShortBookBrowserFragment, it)
                }

                observeAccount()

                this.browserSettingTheme.observe(this@ShortBookBrowserFragment) {
                    onThemeChanged(this, this@ShortBookBrowserFragment, it)
                }

                this.outReadDetainmentLiveData.observe(this@ShortBookBrowserFragment) {
                    onOutReadDetainmentChanged(this@ShortBookBrowserFragment, it)
                }
            }
        }
    }

}
