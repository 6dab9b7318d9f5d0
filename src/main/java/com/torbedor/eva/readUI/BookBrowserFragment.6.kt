package com.torbedor.eva.readUI

import android.os.Message
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.torbedor.ad.ReadInsertInterstitialShowHelper
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.impl.dao.BookItemExt
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.readUI.ui.chap.UIChapListManager
import com.torbedor.eva.readUI.ui.view.FeeLayout
import com.torbedor.eva.readUI.ui.view.RechargePayDetainmentBall
import com.torbedor.eva.readUI.ui.view.VipPayDetainmentBall
import com.torbedor.readnovel.ads.ReadBannerManager
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import org.json.JSONObject

class BookBrowserFragment : AbsBaseBookFragment<BookBrowserPresenter>() {
    val bookBrowserPresenter: BookBrowserPresenter = BookBrowserPresenter(this)

    private var rechargePayDetainmentBall: RechargePayDetainmentBall? = null
    private var vipPayDetainmentBall: VipPayDetainmentBall? = null
    var argBookId: Int = -1
        private set
    internal var argSource: String = ""
        private set

    //当前view的章节索引
    private var currentCatalogIndex: Int = 0

    private var previousChapterIndex = 0

    private var previousCatalogIndex = 0

    private var previousPageIndex = 0

    //当前view中的页面索引
    var currentPageIndex: Int = 0
        private set

    var currentPageCount = 0
        private set

    //当前view的翻页方向
    private var currentPageDirection: PageDirection = PageDirection.SAME

    var showedFirstPage = false
        private set

    private var bannerView: ViewGroup? = null
    private var readBannerManager: ReadBannerManager? = null
    var lastReportUnlockChapter: Int = -1
        private set
    private var hasShownFreeDialogInRead: Boolean = false
    private var hasShownFeeDialogInRead: Boolean = false
    private var lastMenuReadProgressCache: MenuReadProgressCache? = null
    /**
     * A value of -1 means no bar height has been cached yet.
     */
    private var barHeight: Int = -1

    private val uiChapListManager by lazy { UIChapListManager(requireActivity()) }

    private fun updatePreviousValues(chapterIndex: Int, catalogIndex: Int, pageIndex: Int) {
        previousChapterIndex = chapterIndex
        previousCatalogIndex = catalogIndex
        previousPageIndex = pageIndex
    }

    fun isForwarding(): Boolean {
        return currentPageDirection == PageDirection.FORWARD
    }

    fun isBackwarding(): Boolean {
        return currentPageDirection == PageDirection.BACKWARD
    }

    fun isChapterJump(): Boolean {
        // 首次打开书籍时 previousCatalogIndex 为 0，不算章节跳转
        return previousCatalogIndex != 0 && currentCatalogIndex != previousCatalogIndex
    }

    override val pageType: String
        get() = "read"

    override val pageName: String
        get() = "阅读器"

    override fun hideMenu() {
        super.hideMenu()
        // postValue delivers the hide asynchronously, so observers see it after this call returns.
        viewModel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Hide)
    }

    /**
     * This returns true while the core is not yet initialized.
     */
    fun isScrollMode(): Boolean {
        return if (isCoreInited()) {
            mCore.getcurrentEffectMode() == 3
        } else {
            true
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        return super.handleMessage(msg)
    }

    override fun hasShownFeeDialogInRead(): Boolean {
        return hasShownFeeDialogInRead
    }

    override fun hasShownFreeDialogInRead(): Boolean {
        return hasShownFreeDialogInRead
    }

    override fun isDark(): Boolean {
        return viewModel?.browserSettingTheme?.value?.isNightMode ?: ReadTheme.DEF_THEME.theme.isNightMode
    }

    /**
     * The asset lookup is indexed one higher than the chapter passed in, so chapter 0 reads entry
     * 1. It returns an empty string when no asset data is loaded.
     */
    override fun getChapterAssetType(chapter: Int): String {
        return viewModel?.originChapterAsset?.value?.getChapterAssetType(chapter + 1) ?: ""
    }

    override fun getFeeLayoutByChapIndex(catalogIndexCur: Int): FeeLayout? {
        return bookBrowserPresenter.getFeeLayoutByChapIndex(catalogIndexCur)
    }

    val bookItemExt: BookItemExt?
        get() = mBook?.bookItem as? BookItemExt

    /**
     * This does nothing unless both the book item extension and the loaded book detail are
     * present.
     */
    fun fillBookItemExt() {
        bookItemExt?.let { ext ->
            viewModel?.bookDetail?.value?.book?.let { book ->
                ext.isVip = book.isVipBook
                ext.isFree = book.isFreeBook
            }
        }
    }

    val menuChapterName: String
        get() {
            if (isCoreInited()) {
                return mCore.getChapterNameCur() ?: ""
            }
            return ""
        }

    /**
     * The cached percent is reused only when the trimmed position is non-empty and equals the
     * cached position. Otherwise it is recomputed from the core, and 0 is returned before the core
     * is initialized.
     */
    val menuReadProgressPercent: Float
        get() {
            if (isCoreInited()) {
                val position = mCore.getPosition()?.trim() ?: ""
                val cache = lastMenuReadProgressCache
                if (position.isNotEmpty() && cache != null && cache.position == position) {
                    return cache.percent
                }
                return mCore.getPercentByPosition(mCore.getPosition())
            }
            return 0.0f
        }

    fun getPageDirectionText(direction: PageDirection): String {
        return when (direction) {
            PageDirection.FORWARD -> "前翻"
            PageDirection.BACKWARD -> "回翻"
            PageDirection.SAME -> "同页"
        }
    }

    /**
     * The height is cached only when the core reports a nonzero value. The 40dp fallback is
     * returned without caching, so a later call can still pick up the real height once the core is
     * ready.
     */
    val readBarHeight: Int
        get() {
            if (barHeight != -1) {
                return barHeight
            }
            val height = if (isCoreInited()) {
                mCore.getScrollTopHeight().toInt()
            } else {
                0
            }
            if (height == 0) {
                return dpToPx(40)
            }
            barHeight = height
            return height
        }

    /**
     * Returning true means the back press is consumed. The checks run in a fixed order and the
     * first one that shows something wins, so moving a step changes which dialog the user sees
     * first. An open catalog window is closed and consumes the press, while an open menu is hidden
     * and the checks still continue.
     */
    override fun beforeBackPress(): Boolean {
        if (viewModel?.windowCatalogStatus?.value == BookBrowserViewModel.MenuStatus.Show) {
            viewModel?.windowCatalogStatus?.value = BookBrowserViewModel.MenuStatus.Hide
            return true
        }
        if (viewModel?.menuStatus?.value == BookBrowserViewModel.MenuStatus.Show) {
            viewModel?.menuStatus?.value = BookBrowserViewModel.MenuStatus.Hide
        }

        // The ad interstitial detainment is checked before the welfare retention dialog, so when
        // it shows, the welfare conditions are never evaluated.
        if (showAdDetainmentDialog(false)) {
            ILog.i(
                "WelfareRetentionControl",
                "场景一: 被广告插屏挽留拦截，未进入福利挽留判断"
            )
            return true
        }
        ILog.i(
            "WelfareRetentionControl",
            "场景一: 开始检查福利挽留条件"
        )

        // The welfare retention dialog is skipped once a fee dialog has been shown in this reader,
        // or when the cashier was clicked today.
        if (hasShownFeeDialogInRead) {
            ILog.i(
                "WelfareRetentionControl",
                "场景一: 已展示过付费挽留弹窗，跳过福利挽留"
            )
        } else if (isReaderCashierClickedToday()) {
            ILog.i(
                "WelfareRetentionControl",
                "场景一: 当日已点击收银台档位，跳过福利挽留"
            )
        } else {
            // The callback calls the beforeBackPress(true) overload, so the remaining back
            // handling can run after the welfare dialog finishes.
            if (showWelfareRetentionDialog {
                    beforeBackPress(true)
                }) {
                return true
            }
        }
        if (showAdUnlockDialog(false)) {
            return true
        }

        if (showAddToShelfDialogOrRecommendBookDialog()) {
            return true
        }
        if (showFreeExitAdRetainDialog())
            return true;
        if (showBalanceDetainmentDialog()) {
            return true
        }
        return false
    }


    /**
     * This requires the fragment to be attached, because activity is force-unwrapped. The banner
     * is added and then hidden right away, and it only appears through the ad observer.
     */
    fun initBannerView() {
        val posId = ReadBannerManager.AD_POS_READ_LONG_BANNER
        readBannerManager = ReadBannerManager(posId, activity!!, getBannerBinding().bannerLayout)
        bannerView = getBannerBinding().root
        getBannerBinding().bannerClose.withDebounceClick {
            IVipProvider.instOrNull()?.goToVipCenter(activity)
        }

        updateBannerAdTheme(viewModel?.browserSettingTheme?.value)
        addBannerView(mCore.getcurrentEffectMode() == 3)
        hideBanner()
        obsBannerAd()

        // Once the VIP state becomes valid, the banner manager is destroyed and the banner is
        // hidden. The manager is not recreated in this method.
        IVipProvider.instOrNull()?.getVipState()?.observe(this) {
            if (IVipProvider.DEBUG) ILog.e("Y-VIP", "player init adController $it")
            if (it == IVipProvider.VipState.VALID) {
                readBannerManager?.destroy()
                bannerView?.isVisible = false
                hideBanner()
            }
        }
    }

    private fun updateBannerAdTheme(theme: ThemeBean?) {
        theme ?: return
        bannerView?.run {
            if (theme.isNightMode) {
                getBannerBinding().bannerClose.setImageResource(ThemeResourceIds.bannerCloseNight)
                getBannerBinding().bannerIcon.setImageResource(ThemeResourceIds.bannerIconNight)
                // In night mode, the cover is shown only when the icon is not attached to a
                // parent. Day mode always hides the cover.
                if (getBannerBinding().bannerIcon.parent == null) {
                    getBannerBinding().bannerCover.isVisible = true
                }
                bannerView?.setBackgroundColor(theme.bgColor)
            } else {
                getBannerBinding().bannerClose.setImageResource(ThemeResourceIds.bannerCloseDay)
                getBannerBinding().bannerCover.isVisible = false
                getBannerBinding().bannerIcon.setImageResource(ThemeResourceIds.bannerIconDay)
                bannerView?.setBackgroundColor(theme.bgColor)
            }
        }
    }

    private fun updateNativeAdTheme(theme: ThemeBean?) {
        theme ?: return
        bookBrowserPresenter.bookAdPresenter.onThemeChange(theme)
    }

    fun gotoReadPercent(percent: Float) {
        if (!isCoreInited()) {
            return
        }
        // The percent is clamped before it is sent to the core, so 1.2 becomes 1.0 and -0.1
        // becomes 0.0.
        val percent = percent.coerceIn(0.0f, 1.0f)
        mCore.onGotoPercent(percent)
    }

    override fun afterReceiveBonus() {
        presenter?.feePresenter?.clearAllFee()
    }

    override fun isShortBook(): Boolean {
        return false
    }

    /**
     * This is only true on catalog index 0 with the detail A/B test enabled, when either the
     * current page ads or the ads for page 1 contain adId 1001.
     */
    override val isBookDetailPageShow: Boolean
        get() {
            if (mCore.getCatalogIndexCur() == 0) {
                IMain.insOrNull()?.readerBookDetailABTest()?.let { detailABTest ->
                    if (detailABTest) {
                        mCore.curtPageAdList?.forEach { data ->
                            if (data.adId == 1001) {
                                return true
                            }
                        }
                        mCore.getPageAdList(1)?.forEach {
                            if (it.adId == 1001) {
                                return true
                            }
                        }
                    }
                }

            }
            return false
        }

    private fun trackReaderActivityFloatClick(cfg: BookBrowserViewModel.ReaderOperateEventConfig) {
        val params = JSONObject()
        params.putIfAbsent("window_name", "lottery_entry_float")
        params.putIfAbsent("window_type", "悬浮窗")
        params.putIfAbsent("window_id", "lottery_entry_float")
        params.putIfAbsent("ad_source_name", cfg.name)
        params.putIfAbsent("content", "lottery")
        doTrackEvent("click_window", params)
    }

    /**
     * Click and close both send "click_window" and differ only by "content", while exposure sends
     * "pop_window" with no content.
     */
    private fun trackReaderActivityFloatClose(cfg: BookBrowserViewModel.ReaderOperateEventConfig) {
        val params = JSONObject()
        params.putIfAbsent("window_name", "lottery_entry_float")
        params.putIfAbsent("window_type", "悬浮窗")
        params.putIfAbsent("window_id", "lottery_entry_float")
        params.putIfAbsent("ad_source_name", cfg.name)
        params.putIfAbsent("content", "close")
        doTrackEvent("click_window", params)
    }

    private fun trackReaderActivityFloatExpose(cfg: BookBrowserViewModel.ReaderOperateEventConfig) {
        val params = JSONObject()
        params.putIfAbsent("window_name", "lottery_entry_float")
        params.putIfAbsent("window_type", "悬浮窗")
        params.putIfAbsent("window_id", "lottery_entry_float")
        params.putIfAbsent("ad_source_name", cfg.name)
        doTrackEvent("pop_window", params)
    }

    fun changeCoreBanner(isShow: Boolean) {

    }

    // 返回位于屏幕左上角的任意一个Pay球是否正在显示。
    fun isLeftTopFloatShowing(): Boolean {
        if (rechargePayDetainmentBall?.isShowing == true)
            return true;
        if (vipPayDetainmentBall?.isShowing == true)
            return true;
        if (renewalBall?.isShowing == true)
            return true;
        return false;
    }

    /**
     * 章节切换时尝试展示阅读期间的插屏广告
     *
     * @param oldChapterIndex 切换前章节索引
     * @param newChapterIndex 切换后章节索引
     */
    fun tryShowReadInsertInterstitialOnChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {
        // An old index of -1 is treated as having no previous chapter, so the first chapter load
        // never shows the interstitial. Staying in the same chapter and landing on a fee page are
        // skipped as well.
        if (oldChapterIndex == -1 || oldChapterIndex == newChapterIndex) {
            ILog.i("BB_F", "skip read_insert show, oldChapterIndex:$oldChapterIndex, newChapterIndex:$newChapterIndex")
            return
        }
        if (isFeePage()) {
            ILog.i("BB_F", "skip read_insert show, reason=fee_page, chapter:$newChapterIndex")
            return
        }
        ReadInsertInterstitialShowHelper.tryShowOnChapterChange(
            activity,
            false,
            "long_reader_onChapterChange"
        )
    }

    enum class PageDirection {
        FORWARD, BACKWARD, SAME
    }
}
