package com.torbedor.eva.readUI.shortbook

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.ad.AdFreeManager
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.base.FragmentBase
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.read.fee.FeeCustomServiceProvider
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.shortbook.componet.ShortBookBrowserMenu
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.view.PageRecyclerView
import com.torbedor.eva.readUI.util.BrightUtil
import com.torbedor.readnovel.ads.ReadBannerManager
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookContainerBinding
import com.torbedor.readnovel.sdk.ext.CancellableAnimator
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.model.RenewalData
import com.torbedor.utils.LOG
import kotlin.math.abs

class ShortBookContainerFragment : FragmentBase(), ITrackPage {
    var binding: LayoutShortBookContainerBinding? = null
        private set
    var viewmodel: ShortBookContainerViewModel? = null
        private set
    private var adapter: ShortBookPageAdapter? = null
    var renewalData: RenewalData? = null
        private set
    var cancellableAnimator: CancellableAnimator? = null
        private set
    private var scrollTipDelayRunnable: Runnable? = null
    private var hasLoadChapterAssets = false
    var isUnFoldPageEnd: Boolean = false
        private set
    var notShowedMenu: Boolean = false
        private set
    var gotoScrollPos: Int = -1
        private set
    var isHandledScroll: Boolean = false
        private set
    private var readBannerManager: ReadBannerManager? = null
    var lastReadIndex = 0
        private set
    private var argBookId = -1
    private var pendingTtsReturnSync = false
    private var pendingTtsReturnBookId = 0
    var isShowScrollTip: Boolean = false
        private set
    var reportedPageIndex: Int = 0
        private set
    var currentSelect: Int = 0
        private set
    internal var menu: ShortBookBrowserMenu? = null
        private set
    private var bannerView: View? = null
    /**
     * Read from the arguments once, on first access.
     */
    val localBookDetail: BookDetailModel? by lazy {
        arguments?.getSerializable("localBookDetail") as? BookDetailModel
    }
    val containerPager: PageRecyclerView
        get() = binding!!.bookList
    override fun getPageName(): String = "短篇阅读器"
    override fun getPageType(): String = "shortread"

    fun getChildRootView(pos: Int): View? {
        return binding?.bookList?.layoutManager?.findViewByPosition(pos)
    }

    val viewPageView: PageRecyclerView?
        get() = binding?.bookList

    fun hideMenu() {
        viewmodel?.getMenuStatus()?.postValue(BookBrowserViewModel.MenuStatus.Hide)
    }

    val currentPageIndex: Int
        get() = binding?.bookList?.currentItem ?: 0

    /**
     * Index 0 never has an algorithm id. A later position maps to the recommend list one slot
     * back, so currentSelect 3 reads recommend entry 2. A missing entry yields an empty string.
     */
    val currentAlgorithmId: String
        get() {
            if (currentSelect > 0) {
                return viewmodel?.getRecommendList()
                    ?.getOrNull(currentSelect - 1)?.algorithmId ?: ""
            }
            return ""
        }

    fun onBookPageChange(isLastPage: Boolean, isFee: Boolean) {
        // Any earlier delayed tip is cancelled first, so at most one runnable is pending and a
        // quick page change cannot fire a stale tip.
        cancelScrollTipDelay()
        if (isLastPage) {
            if (isFee) {
                scrollTipDelayRunnable = Runnable {
                    onBookPageChangeDelayed(this)
                }
                // On a fee page the tip waits 2 * 60 * 1000 = 120000 ms. A non-fee last page shows
                // it at once.
                view?.postDelayed(scrollTipDelayRunnable!!, 2 * 60 * 1000L)
            } else {
                showScrollTip()
            }
        }
    }

    val isFoldStatus: Boolean
        get() = getCurrentPage()?.isFold() ?: false

    fun onChapterChange(inParentPos: Int, chapterNameCur: String?) {
        if (inParentPos == currentPageIndex) {
            menu?.updateReadProgressInfo()
        }
    }

    fun getChapterAssetType(chapter: Int): String {
        return getCurrentPage()?.getChapterAssetType(chapter) ?: ""
    }

    val currentChapIndex: Int
        get() = getCurrentPage()?.getCurrentChapIndex() ?: 0

    fun gotoChildChapter(chapterId: Int, pos: Int) {
        getPage(currentSelect)?.gotoChapter(chapterId)
    }

    fun hasBookAsset(): Boolean {
        return getCurrentPage()?.hasBookAssert() == true
    }

    fun hasLoadChapterAssets(): Boolean {
        return getCurrentPage()?.hasLoadChapterAssets ?: false
    }

    fun getCurrentPage(): ShortBookBrowserFragment? {
        // Returns null once the fragment has no activity, so callers see "no page" rather than
        // touching the adapter.
        if (this.activity == null) return null
        return (adapter?.getFragment(binding!!.bookList.currentItem) as? ShortBookWrapperFragment)?.bookBrowserFragment
    }

    val isTouchMovingDown: Boolean
        get() = binding?.bookList?.moveDirection == PageRecyclerView.down
    val isTouchMovingUp: Boolean
        get() = binding?.bookList?.moveDirection == PageRecyclerView.up

    fun getPage(pos: Int): ShortBookBrowserFragment? {
        if (this.activity == null) return null
        return (adapter?.getFragment(pos) as? ShortBookWrapperFragment)?.bookBrowserFragment
    }

    fun onChildScrollEnd() {
        // Touch stays disabled while the current page is folded.
        if (!isFoldStatus) {
            setUserTouchEnable(true)
        }
    }

    fun getScrollState(): Int {
        return binding?.bookList?.scrollState ?: 0
    }

    lateinit var pageSelectCallBack: PageRecyclerView.OnPageChangeCallback

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutShortBookContainerBinding.inflate(inflater, container, false)
        (binding!!.linearLayout?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Pushes the content below the status bar. This needs an attached activity, which the
            // !! assumes.
            it.topMargin = ImmersionBar.getStatusBarHeight(activity!!)
        }
        // Deferred until the root's posted queue runs, after this view has been returned and
        // attached.
        binding!!.root.post {
            onCreateViewPosted()
        }
        return binding!!.root
    }

    override fun onDestroy() {
        binding?.bookList?.clearAllDelayedTasks()
        readBannerManager?.onDestroy()
        bannerView?.let {
            it.parent?.let { p ->
                if (p is ViewGroup) {
                    p.removeView(it)
                }
            }
        }
        viewmodel?.onDestroy()
        // The shared short-book id collection is emptied whenever this fragment is destroyed.
        FeeCustomServiceProvider.getShortBookIds().clear()
        // Runs before super.onDestroy while the activity is still reachable, since getPage returns
        // null without one.
        for (i in 0 until bookCount()) {
            val page = getPage(i)
            page?.getPayDetainmentBall()?.destroy()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        cancelScrollTipDelay()
        cancellableAnimator?.cancel()
        cancellableAnimator = null
        // The banner is detached here and again in onDestroy. Once it has no parent, the second
        // removal does nothing.
        bannerView?.let {
            it.parent?.let { p ->
                if (p is ViewGroup) {
                    p.removeView(it)
                }
            }
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        viewmodel?.getVipEntranceData(argBookId)
        viewmodel?.fetchAdFreeInfo()
        menu?.refreshCurrentBookTtsEntry()
        syncReaderPositionFromTtsReturnIfNeeded("short_reader_resume")

        viewmodel?.getBrowserSettingBrightNess()?.value?.let {
            if (!ReadUIConfig.brightNessWithSystem) {
                BrightUtil.setBrightnessToConfig(activity, it)
            } else {
                BrightUtil.setBrightnessToSystem(activity)
            }
        }
        // The previously reported page only resumes reporting when it is not the selected page;
        // onPause mirrors this check.
        if (reportedPageIndex != currentSelect) {
            val oldPage = getPage(reportedPageIndex)
            oldPage?.getBookBrowserPresenter()?.resumeReport()
        }
        //广告
        readBannerManager?.resume()
    }

    override fun onPause() {
        super.onPause()
        if (reportedPageIndex != currentSelect) {
            val oldPage = getPage(reportedPageIndex)
            oldPage?.getBookBrowserPresenter()?.pauseReport()
        }
        //广告
        readBannerManager?.pause()
    }

    fun markPendingTtsReturnSync(targetBookId: Int) {
        pendingTtsReturnSync = true
        // A non-positive target id falls back to the book id from the arguments.
        pendingTtsReturnBookId = targetBookId.takeIf { it > 0 } ?: argBookId
    }

    fun onReaderContentScrolled(distance: Int) {
        // Scrolls shorter than 8dp are ignored, so small movements do not collapse the floating
        // player.
        if (abs(distance) < dpToPx(8)) return
        collapseTtsFloatPlayerToEdge()
    }

    fun getBannerOccupiedHeight(): Int {
        // Before the banner is laid out its height is 0, so a 54dp estimate is returned instead.
        return bannerView?.height?.takeIf { it > 0 } ?: dpToPx(54)
    }

    fun isLeftTopFloatShowing(): Boolean {
        return getCurrentPage()?.isLeftTopFloatShowing() == true
    }

    fun isBannerShow(): Boolean {
        return bannerView?.visibility == View.VISIBLE
    }

    fun loadBannerPageChanged(from: String, isFold: Boolean) {
        ILog.i("SBC_F", "loadBannerPageChanged tag:${readBannerManager?.TAG}, from:$from, isFold:$isFold")
        readBannerManager?.setBannerReportData(getAdExtraParams())
        // While the page is folded the banner state is left as it was.
        if (!isFold) {
            // VIP users and ad-free sessions never reach the banner manager's own check.
            val canShowBanner = if (IVipProvider.instOrNull()?.isVip == true || AdFreeManager.isAdFree()) false else {
                readBannerManager?.isShowBannerAd(
                    from, hasLoadChapterAssets(),
                    hasBookAsset(), getChapterAssetType(currentChapIndex),
                    false,
                    getCurrentPage()?.isFeePage() ?: false
                ) ?: false
            }
            LOG.I("BB_F", "checkBannerShow canShowBanner:$canShowBanner")
            // The show flag must be set before checkBannerShow reads it.
            readBannerManager?.setShowAd(canShowBanner, "onPageChange")
            checkBannerShow()
        }
    }
}
