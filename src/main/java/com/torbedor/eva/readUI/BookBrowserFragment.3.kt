package com.torbedor.eva.readUI

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.runtime.AppContext
import com.torbedor.ad.ReadInsertInterstitialShowHelper
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.api.LoadStatus
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.eva.readUI.ui.chap.UIChapListManager
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.util.BrightUtil
import com.torbedor.readnovel.ads.ReadBannerManager
import com.torbedor.readnovel.wallet.api.IVipProvider
import kotlinx.coroutines.launch

internal class BookBrowserFragment : AbsBaseBookFragment<BookBrowserPresenter>() {

    companion object;

    enum class PageDirection {
        FORWARD,  // 翻到后面的页
        BACKWARD, // 翻到前面的页
        SAME      // 同一页
    }

    private var previousChapterIndex:Int = 0
    private var previousCatalogIndex:Int = 0
    private var previousPageIndex:Int = 0
    private var currentCatalogIndex:Int = 0

    // 付费解锁后阅读插屏的状态，-1 表示未设置
    private var readInsertAwaitingFirstNormalPageChapter: Int = -1
    private var readInsertPendingChapter: Int = -1
    private var readInsertPendingPageIndex: Int = -1

    private var showedFirstPage: Boolean = false
    private var hasLoadChapterAssets: Boolean = false
    private var hasCheckedChapterAssets: Boolean = false
    private var adFreeStatusFetched: Boolean = false
    private var lastVipReadableState: Boolean? = null
    private val bookBrowserPresenter: BookBrowserPresenter = BookBrowserPresenter(this)
    private var readBannerManager: ReadBannerManager? = null
    private var bannerView: ViewGroup? = null
    private lateinit var currentPageDirection: PageDirection

    /**
     * The manager is built on first access, not when the fragment is constructed.
     */
    private val uiChapListManager: UIChapListManager by lazy {
        initUIChapListManager()
    }

    /**
     * This returns false when the view model is not set.
     */
    private fun hasBookAssert(): Boolean = viewModel?.hasAsset ?: false

    /**
     * 获取章节的上一页 , 下一页方向
     */
    private fun getPageDirection(
        chapterIndex: Int,
        catalogIndex: Int,
        pageIndex: Int
    ): PageDirection {
        // 初始化检查
        if (previousChapterIndex == 0 && previousCatalogIndex == 0 && previousPageIndex == 0) {
            previousChapterIndex = chapterIndex
            previousCatalogIndex = catalogIndex
            previousPageIndex = pageIndex
            currentCatalogIndex = catalogIndex
            return PageDirection.SAME
        }

        // 比较 catalogIndex
        if (catalogIndex != previousCatalogIndex) {
            val direction =
                if (catalogIndex > previousCatalogIndex) PageDirection.FORWARD else PageDirection.BACKWARD
            updatePreviousValues(chapterIndex, catalogIndex, pageIndex)
            currentPageDirection = direction
            currentCatalogIndex = catalogIndex
            return direction
        }

        // 比较 pageIndex
        if (pageIndex != previousPageIndex) {
            val direction =
                if (pageIndex > previousPageIndex) PageDirection.FORWARD else PageDirection.BACKWARD
            updatePreviousValues(chapterIndex, catalogIndex, pageIndex)
            currentPageDirection = direction
            currentCatalogIndex = catalogIndex
            return direction
        }
        // 页码未变化
        currentPageDirection = PageDirection.SAME
        return currentPageDirection
    }


    internal fun handleReadInsertOnPageShowAfterFeeUnlock(
        catalogIndex: Int,
        pageIndex: Int,
        pageDirection: PageDirection
    ) {
        // Any stored state belongs to one chapter. Showing a page in a different chapter drops it
        // without an ad, so an unlock in one chapter never fires an ad in another.
        if (readInsertAwaitingFirstNormalPageChapter != -1
            && readInsertAwaitingFirstNormalPageChapter != catalogIndex
        ) {
            resetReadInsertAfterFeeUnlockState("awaiting_chapter_changed:$catalogIndex")
            return
        }
        if (readInsertPendingChapter != -1 && readInsertPendingChapter != catalogIndex) {
            resetReadInsertAfterFeeUnlockState("pending_chapter_changed:$catalogIndex")
            return
        }

        // While a fee page is still shown, the awaiting or pending state is kept so it can be
        // armed later.
        if (isFeePage()) {
            markReadInsertFeePageShown(catalogIndex)
            return
        }

        // The first normal page after the unlock only arms the ad and records that page. No ad is
        // shown yet. Example: unlock in chapter 5 sets awaiting to 5, the fee page keeps it, and
        // normal page 0 then sets pending to 5 with page 0.
        if (readInsertAwaitingFirstNormalPageChapter == catalogIndex) {
            readInsertAwaitingFirstNormalPageChapter = -1
            readInsertPendingChapter = catalogIndex
            readInsertPendingPageIndex = pageIndex
            ILog.i("BB_F", "armReadInsertAfterFeeUnlock chapter:$catalogIndex, pageIndex:$pageIndex")
            return
        }

        // There is no pending state for this chapter, so ordinary page turns do nothing here.
        if (readInsertPendingChapter != catalogIndex) {
            return
        }
        // Showing the recorded page again, such as a re-show of page 0, is not a page turn and
        // must not fire. Page 1 in chapter 5 would fire.
        if (pageIndex == readInsertPendingPageIndex) {
            ILog.i(
                "BB_F",
                "skip read_insert after fee unlock, reason=not_real_page_turn, chapter:$catalogIndex, pageIndex:$pageIndex, pendingPage:$readInsertPendingPageIndex, pageDirection:$pageDirection"
            )
            return
        }
        ILog.i(
            "BB_F",
            "trigger read_insert after fee unlock, chapter:$catalogIndex, pageIndex:$pageIndex, pageDirection:$pageDirection"
        )
        // The state is cleared before the show call, so a single unlock triggers at most one
        // interstitial.
        resetReadInsertAfterFeeUnlockState("trigger_read_insert")
        ReadInsertInterstitialShowHelper.tryShowOnPageChangeAfterFeeUnlock(activity, false, "long_reader_onPageChange_after_fee_unlock")
    }

    private fun hideBanner() {
        bannerView?.visibility = View.GONE
    }

    // 点击 banner 关闭：弹出广告充值弹窗并上报点击
    private fun onBannerCloseClick(view: View) {
        showAdRechargeDialog("banner_ad")
        doTrackEvent("click_read_content", bannerTraceJson().apply {
            putIfAbsent("content", "close")
        })
    }

    // 会员状态变化时刷新章节资源与 banner 广告
    private fun onVipStateChanged(state: Int?) {
        val currentVipReadable = IVipProvider.instOrNull()?.isVip() == true
        // The last state starts as null, so the first call always counts as a change and reloads
        // the TTS asset.
        val unchanged = lastVipReadableState == currentVipReadable
        ILog.i(
            "BB_F",
            "vipState changed in reader, state:$state, lastVipReadableState:$lastVipReadableState, currentVipReadable:$currentVipReadable, shouldRefreshChapterAsset:${!unchanged}"
        )
        lastVipReadableState = currentVipReadable
        if (!unchanged) {
            viewModel?.loadTtsChapterAssetIfNeed(true)
            refreshTtsEntryIndicators()
        }
        // A free-VIP user who is not VIP-readable still needs the origin chapter asset.
        if (IVipProvider.instOrNull()?.isFreeVip() == true && !currentVipReadable) {
            viewModel?.loadOriginChapterAssetIfNeed()
        }
        // A VIP hides the banner and cancels the pending book ad. A non-VIP re-runs the banner
        // check.
        if (currentVipReadable) {
            viewModel?.bannerAdStatus?.value = false
            readBannerManager?.setShowAd(false, "vipState-yes")
            bookBrowserPresenter.bookAdPresenter.cancelAd()
        } else {
            checkBannerShow("vipState-no")
        }
    }

    private fun initViewModel() {
        val fragment = this
        val activity: FragmentActivity = fragment.requireActivity()
        // The model is scoped to the activity, so other fragments of the same activity share the
        // same instance.
        viewModel =
            ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory(AppContext.getContext()))[BookBrowserViewModel::class.java].apply {
                this.browserData = fragment
                this.bookItemLiveData?.observe(fragment, BookBrowserBookItemObserver(this))
                menuStatus.observe(fragment, BookBrowserMenuObserver(fragment))
                windowCatalogStatus.observe(fragment, BookBrowserCatalogObserver(fragment))
                bookStatus.observe(fragment) { status ->
                    when(status){
                        BookBrowserViewModel.BookStatus.OpenSuccess -> {
                            // It runs in the fragment's lifecycleScope and is cancelled when that
                            // lifecycle ends.
                            fragment.lifecycleScope.launch {
                                openSuccessBlock(fragment)
                            }
                        }
                        else ->{

                        }
                    }
                }
                browserSettingBrightNess.observe(fragment) { aFloat ->
                    if (!ReadUIConfig.brightNessWithSystem) {
                        // A null brightness value posted here throws.
                        BrightUtil.setBrightnessToConfig(fragment.activity, aFloat!!)
                    } else {
                        BrightUtil.setBrightnessToSystem(fragment.activity)
                    }
                }
                reReportChapter.observe(fragment) {
                    if (it>0){
                        fragment.traceChapterExposeEvent()
                    }
                }

                // A failed catalog load still marks assets as loaded, so afterChapterAssetLoad
                // runs and readiness does not wait forever.
                windowCatalogDataStatus.observe(fragment){
                    if (it == LoadStatus.Fail){
                        hasLoadChapterAssets = true
                        afterChapterAssetLoad()
                    }
                }

                originChapterAsset.observe(fragment) {
                    hasLoadChapterAssets = true
                    afterChapterAssetLoad()
                }

                // This is ignored until chapter assets have loaded. The native and banner checks
                // also wait for the first page to be shown.
                allChapCanRead.observe(fragment){
                    if (hasLoadChapterAssets){
                        hasCheckedChapterAssets = true
                        if (showedFirstPage) {
                            checkNativeLoadIfReady()
                            checkBannerShow("allChapCanRead.observe")
                        }
                    }
                }

                adFreeChanged.observe(fragment) {
                    if (it) {
                        fragment.viewModel?.bannerAdStatus?.value = false
                        fragment.readBannerManager?.setShowAd(false, "adFree")
                        fragment.bookBrowserPresenter.bookAdPresenter.cancelAd()
                    }
                }
                // The native load check runs only after both the ad-free status fetch and the
                // first page have happened, whichever comes last.
                adFetchDone.observe(fragment) {
                    adFreeStatusFetched = true
                    if (showedFirstPage) {
                        checkNativeLoadIfReady()
                    }
                }
                balanceDetainmentRewardLiveData.observe(fragment) {
                    it?.takeIf { reward -> reward > 0 }?.let { reward ->
                        fragment.rewardToast(reward)
                    }
                }
                observeAccount()
                // Only codes 1, 2 and 3 act. Any other value is ignored.
                onCashierClosed.observe(fragment) {
                    when (it) {
                        1 -> {
                            fragment.showPayDetainmentDialog("PAY_DETAINMENT_FROM_CLOSE_CASHIER")
                        }
                        2 -> {
                            val readChapterItem = fragment.getFeeLayoutByChapIndex(fragment.mCore.catalogIndexCur)
                            readChapterItem?.bookUnlockAdViewProvider?.updateView(true)
                            readChapterItem?.bookUnlockAdViewProvider?.trackShowByCashierClosed()
                            fragment.showAdUnlockDialog(true)
                        }
                        3 -> {
                            // This applies only when the current fee page is an HTML fee page.
                            if (isHtmlFeePageCur) {
                                fragment.bookBrowserPresenter.onCashierClosed(fragment.currentChapIndex)
                            }
                        }
                        else -> {}
                    }
                }
                this.vipEntranceRepo.data.observe(fragment){
                    it?.let {
                        if (canShowPayLayout){
                            fragment.feeLayout?.updateVipEntrance(it)
                        }
                    }
                }

                readerOperateEventData.observe(fragment){
                    it?.let {
                        if(it.productType == 10 && ChapterRepo.getInstance().isAllChapCanRead(uiBook.id.toString())) {
                            fragment.feeLayout?.collectProduct?.updateSub(
                                it.operateState == 1,
                                needCallback = false
                            )
                        } else {
                            fragment.feeLayout?.payActionGroup?.updateReaderEvent(it)
                        }
                    }
                }

                renewalData.observe(fragment) { data ->
                    if (canShowPayLayout) {
                        // && binds tighter than ||, so a DRM chapter alone is enough to update
                        // renewal info. Otherwise the status must be ON or OFF and the content
                        // must not be a book.
                        if (ChapterRepo.getInstance()
                                .isDrmChapter(fragment.currentChapIndex) || (data.renewalStatus == RenewalStatus.ON || data.renewalStatus == RenewalStatus.OFF) && !isBook()
                        ) {
                            fragment.feeLayout?.updateRenewalInfo(data)
                        }
                    }
                }

                browserSettingTheme.observe(fragment){bean ->
                    bookBrowserPresenter.taskHelper.setThemeId(bean)
                    val useSysTheme = Settings.getInstance().get(Settings.KEY_USE_SYSTEM_VERSION, true)
                    if (!useSysTheme && bean.colorModel == ThemeBean.ColorModel.NIGHT){
                        val windContext = (fragment.activity as com.torbedor.base.ui.activity.AbsBaseActivity?)?.windContext
                        windContext?.also {
                            virtualAdultStatusModel.showAdultContentAlert(windContext.activity,windContext.lifecycleOwner)
                        }
                    }
                }
            }
    }


}
