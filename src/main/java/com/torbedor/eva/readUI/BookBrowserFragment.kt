package com.torbedor.eva.readUI

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torbedor.ad.AdFreeManager
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.component.reader.impl.ReaderTtsEngineRegistrar
import com.torbedor.eva.readUI.ui.menu.BookBrowserMenu
import com.torbedor.eva.readUI.ui.tts.TtsProgressSyncManager
import com.torbedor.eva.readUI.ui.view.RechargePayDetainmentBall
import com.torbedor.eva.readUI.ui.view.VipPayDetainmentBall
import com.torbedor.readnovel.ads.ReadBannerManager
import com.torbedor.readnovel.ads.ReadNativeAdManager
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.reader.ui.databinding.BookAdBannerLayoutBinding
import com.torbedor.readnovel.wallet.api.IVipProvider
import org.json.JSONObject
import app.runtime.ActivityStack
import app.runtime.ForegroundMonitor

class BookBrowserFragment: AbsBaseBookFragment<BookBrowserPresenter>()  {

    companion object {
        const val BOOK_BROWSER_ACTIVITY_CLASS_NAME = "com.torbedor.readnovel.reader.ui.BookBrowserActivity"
        const val TAG = "BB_F"
        private const val TTS_SYNC_LOG = "[TTS_SYNC]"
    }

    enum class PageDirection {
        FORWARD,
        BACKWARD,
        SAME
    }

    private val bookBrowserPresenter: BookBrowserPresenter = BookBrowserPresenter(this)

    private var menu: BookBrowserMenu? = null

    private var bannerView: ViewGroup? = null

    private var showedFirstPage = false

    private val uiChapListManager: UIChapListManager by lazy {
       uiChapListManagerDelegate(this)
    }

    /*
    * fragment参数
    * */
    private var argBookId = -1
    private var argSource: String = ""
    private var argDeepLink: String? = null
    private var argDeepLinkSource: String? = null
    private var argDirectRead = false
    private var argOpenChapId: Int? = null
    private var argFirstRead = true

    private var previousCatalogIndex = 0 // 上一次的目录索引
    private var previousChapterIndex = 0
    private var previousPageIndex = 0
    private var currentCatalogIndex = 0
    private var currentPageIndex = 0
    private var currentPageCount = 0

    private var hasShownFeeDialogInRead = false
    private var hasShownFreeDialogInRead = false

    private var lastMenuReadProgressCache: MenuReadProgressCache? = null

    // CP章节unlock_type：上次上报的章节索引
    private var lastReportUnlockChapter = -1

    private var lastVipReadableState: Boolean? = null

    private var ttsProgressSyncManager: TtsProgressSyncManager? = null

    private var lastHandledTtsPlaybackSignature: TtsPlaybackSyncSignature? = null
    private var hasCheckedChapterAssets = false

    internal var trackChapterAfterAssetsLoad = false
    private var mViewTrack: IViewTrack? = null

    /**
     * 广告透传参数
     */
    private val adExtraParams: Map<String, Any?> get() = mutableMapOf(
        "book_id" to mBookId.toString(),
        "cid" to (currentChapIndex + 1).toString()
    )

    // 标记是否已获取过免广告状态
    private var adFreeStatusFetched = false
    /**
     * -1 means the height has not been set yet.
     */
    private var barHeight = -1

    // 前后台切换监听：退到后台时展示继续阅读通知
    private var myLifecycleListener: ForegroundMonitor.ForegroundListener? = object : ForegroundMonitor.ForegroundListener {
        override fun onForeground() {
            // 如果有通知就取消展示
            IPush.instOrNull()?.hideCustomNotification()
        }

        override fun onBackground() {
            ILog.d("MainActivity", "BBA onBackground")
            
            val topActivity = ActivityStack.getInstance().topActivity
            // Acts only when the top activity is also the last entry of the activity stack.
            if (ActivityStack.activities?.lastOrNull() == topActivity) {
                
                // 检查挽留通知是否正在展示
                if (IPush.instOrNull()?.currentCustomNotificationType == CustomNotificationType.DETAINMENT) {
                    ILog.d(TAG, "挽留弹窗已弹出，不显示继续阅读")
                    return
                }
                
                // 阅读页退到后台时推送继续阅读通知
                if (topActivity?.javaClass?.name == BOOK_BROWSER_ACTIVITY_CLASS_NAME &&
                    isAdded && !isDetached && isVisible
                ) {
                    // 关闭可能存在的自定义通知
                    IPush.instOrNull()?.hideCustomNotification()
                    
                    // VIP用户不展示继续阅读自定义通知
                    val vipProvider = IVipProvider.instOrNull()
                    if (vipProvider != null && vipProvider.isVip) {
                        ILog.d(TAG, "VIP用户不展示继续阅读自定义通知")
                        return
                    }
                    // 获取阅读信息
                    val readPercent = if (isCoreInited()) mCore.pageEndPercentInBook else 0
                    
                    var params = hashMapOf<String, Any?>().apply {
                        // Prefers the view model's book detail, then the local book item, then an
                        // empty string.
                        put("book_name", viewModel?.bookDetail?.value?.book?.name ?: mBook?.bookItem?.mName ?: "")
                        // Catalog index is zero-based, so index 0 is sent as chapter 1.
                        put("book_chapter", (mBook?.bookItem?.mReadCatalogIndex ?: 0) + 1) // 从1开始算第一章
                        put("book_cover", viewModel?.bookDetail?.value?.book?.cover ?: mBook?.bookItem?.mCoverPath ?: "")
                        put("book_id", viewModel?.bookDetail?.value?.book?.bookId ?: mBook?.bookItem?.mBookID ?: "")
                        put("read_percent", readPercent)
                    }
                    // 显示继续阅读通知
                    IPush.instOrNull()?.showCustomNotification(CustomNotificationType.CONTINUE_READING, params)
                }
            }
        }
    }


    private var rechargePayDetainmentBall: RechargePayDetainmentBall? = null

    private var userVipStatusWhenCreate = false
    // VIP付费挽留球
    private var vipPayDetainmentBall: VipPayDetainmentBall? = null

    // 标记章节资源是否已加载
    private var hasLoadChapterAssets = false

    private var readBannerManager: ReadBannerManager? = null
    
    // 广告banner布局
    private val bannerBinding by lazy {
        BookAdBannerLayoutBinding.inflate(LayoutInflater.from(context))
    }

    // 当前翻页方向
    private var currentPageDirection: PageDirection = PageDirection.SAME
    // 阅读插入收费页已展示过的章节索引
    private var readInsertFeePageShownChapter = -1
    // 等待第一个正常页的章节，以及待插入的章节和页索引
    internal var readInsertAwaitingFirstNormalPageChapter = -1
    internal var readInsertPendingChapter = -1
    internal var readInsertPendingPageIndex = -1

    // 上次内核banner展示状态
    private var lastCoreBannerShowState = false

    private fun addBannerView(isVertical: Boolean) {
        // Vertical mode puts the banner at the bottom of mBookView; horizontal mode puts it in
        // mAdReadEnd.
        if (isVertical) {
            // 竖翻时banner贴在阅读视图底部
            mBookView?.addView(
                bannerView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.BOTTOM
                }
            )
        } else {
            mAdReadEnd?.addView(bannerView)
        }
    }

    private fun afterChapterAssetLoad() {
        // One-shot flag, cleared before reporting so one set causes at most one report.
        if (trackChapterAfterAssetsLoad) {
            trackChapterAfterAssetsLoad = false
            val chapAsset = viewModel?.originChapterAsset?.value
            // Reports only when the loaded chapter asset says the current chapter is readable.
            if (chapAsset != null && chapAsset.chapterCanRead(currentChapIndex)) {
                reportUnlockType()
            }
        }
    }

    private fun bannerTraceJson(): JSONObject {
        val json = JSONObject()
        json.putIfAbsent("position", "read_ad_banner_chapter")
        return json
    }

    private fun changeBannerPos(isVertical: Boolean) {
        val banner = bannerView ?: return
        // A view can have only one parent, so the banner is removed from its old parent before it
        // is re-added.
        val parent = banner.parent as? ViewGroup
        // Moves only when the parent differs from the target, so repeated calls leave the banner
        // in place.
        if (isVertical && parent != mBookView) {
            parent?.removeView(banner)
            addBannerView(true)
            return
        }
        if (!isVertical && parent != mAdReadEnd) {
            parent?.removeView(banner)
            addBannerView(false)
        }
    }

    internal fun changeBannerReportData() {
        readBannerManager?.setBannerReportData(adExtraParams)
    }

    internal fun checkBannerShow(from: String) {
        // VIP is checked first, then ad-free. Both set the banner status to false, hide the banner
        // and tell the manager why.
        val vipProvider = IVipProvider.instOrNull()
        if (vipProvider != null && vipProvider.isVip) {
            ILog.d(TAG, "checkBannerShow blocked by vip, from:$from")
            viewModel?.bannerAdStatus?.value = false
            hideBanner()
            readBannerManager?.setShowAd(false, "vip")
        } else if (AdFreeManager.isAdFree()) {
            ILog.d(TAG, "checkBannerShow blocked by adFree, from:$from")
            viewModel?.bannerAdStatus?.value = false
            hideBanner()
            readBannerManager?.setShowAd(false, "adFree")
        } else {
            // 首章在书籍详情实验下，当前页是否带有广告位1001
            var hasBookDetailAd = false
            // Checks for ad id 1001 only on catalog index 0 with the book-detail experiment on.
            if (mCore.catalogIndexCur == 0 && IMain.insOrNull()?.readerBookDetailABTest() == true) {
                hasBookDetailAd = mCore.curtPageAdList?.any { it.adId == 1001 } == true
            }
            val canShowBanner = readBannerManager?.isShowBannerAd(
                from,
                hasLoadChapterAssets,
                hasBookAssert(),
                getChapterAssetType(mCore.catalogIndexCur),
                hasBookDetailAd,
                isFeePage()
            ) == true
            val lastChapterShowBanner = viewModel?.bannerAdStatus?.value == true
            ILog.i(TAG, "checkBannerShow canShowBanner:$canShowBanner, lastChapterShowBanner:$lastChapterShowBanner")
            // Writes the status only when it changes, which avoids a redundant update.
            if (canShowBanner != lastChapterShowBanner) {
                viewModel?.bannerAdStatus?.value = canShowBanner
            }
            // The manager is told the result on every call, even when the status did not change.
            readBannerManager?.setShowAd(canShowBanner, "onPageChange")
        }
    }

    private fun checkNativeLoad() {
        val vipProvider = IVipProvider.instOrNull()
        if (vipProvider != null && vipProvider.isVip) {
            ILog.d(TAG, "checkNativeLoad: vip期间，跳过 native ad 加载")
            // VIP cancels pending ads; the ad-free branch below returns without cancelling.
            bookBrowserPresenter.bookAdPresenter.cancelAd()
            return
        }
        if (AdFreeManager.isAdFree()) {
            ILog.d(TAG, "checkNativeLoad: 免广告期间，跳过 native ad 加载")
            return
        }
        ReadNativeAdManager.tryLoadAdOnOpenBook(
            activity,
            "enter_long_read_native",
            adExtraParams,
            hasLoadChapterAssets,
            hasBookAssert(),
            getChapterAssetType(mCore.catalogIndexCur)
        )
        // After the load request, ads are cancelled when the view model has an asset and effect
        // mode is 3.
        if (viewModel?.hasAsset == true && mCore.getcurrentEffectMode() == 3) {
            bookBrowserPresenter.cancelAd()
        }
    }

    private fun checkNativeLoadIfReady() {
        // Needs both the ad-free status and the chapter assets, so whichever arrives last starts
        // the load.
        if (adFreeStatusFetched && hasLoadChapterAssets) {
            checkNativeLoad()
        }
    }

    private fun clearTtsSyncSessionIfNeed(reason: String, chapterId: Int? = null) {
        val syncManager = ttsProgressSyncManager
        // Returns early when there is no sync manager or no session for this book and chapter.
        if (syncManager == null || !syncManager.hasSession(mBookId, chapterId)) {
            return
        }
        ILog.i(
            TAG,
            "$TTS_SYNC_LOG clearTtsSyncSessionIfNeed, reason=$reason, bookId=$mBookId, chapterId=${chapterId ?: -1}"
        )
        // The engine playback session and the local sync session are cleared with the same book
        // and chapter.
        ReaderTtsEngineRegistrar.clearPlaybackSession(mBookId, chapterId, reason)
        syncManager.clearSession(mBookId, chapterId)
    }

}
