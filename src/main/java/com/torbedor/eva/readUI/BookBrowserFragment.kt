/*
 * Hosts the long-form book reader and ties the reading engine, the shared BookBrowserViewModel,
 * the presenter and the ad, TTS and payment helpers together. onCreate reads the bundle arguments,
 * builds the view model's observers and registers a foreground listener. The engine then reports
 * back through engineCallback, and its open-success branch creates the TTS sync manager, the
 * banner and further observers. Ad loading waits on three flags, hasLoadChapterAssets,
 * adFreeStatusFetched and showedFirstPage, and page-change callers drive getPageDirection and the
 * interstitial state machine that follows a fee unlock. A back press runs a fixed chain of
 * retention dialogs, and onDestroy releases the banner, balls, listener and TTS session in a set
 * order.
 */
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
import android.annotation.SuppressLint
import androidx.lifecycle.lifecycleScope
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.drm.DRMHelperPlugin
import com.torbedor.eva.read.recommend.FooterPatchProvider
import com.torbedor.eva.read.ADConst
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.readFunc.drm.DrmError
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.FeeManagerImpl
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.reader.ui.event.ChapDrmErrorTechEvent
import com.torbedor.readnovel.reader.ui.event.OpenBookResultTechEvent
import com.torbedor.readnovel.reader.ui.event.OpenBookTraceTechEvent
import com.torbedor.readnovel.tts.api.ITts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import epub.EpubPathUtil
import app.runtime.FileUtils
import fee.ChapFeeIntent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.runtime.AppContext
import com.torbedor.ad.ReadInsertInterstitialShowHelper
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.api.LoadStatus
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.eva.readUI.ui.chap.UIChapListManager
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.util.BrightUtil
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.track.ITrackable
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.vip.model.VipEntranceData
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.api.model.RenewalData
import com.torbedor.readnovel.wallet.api.model.RenewalStatus
import com.torbedor.base.ui.activity.windContext
import app.resources.ColorIds
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.widget.Toast
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.MessageObserverHub
import app.callback.TaskCallback
import com.google.gson.reflect.TypeToken
import com.torbedor.config.ReadCommonConfig
import com.torbedor.dialog.BalanceDetainmentDialog
import com.torbedor.dialog.data.BalanceDetainmentBean
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.tts.ReadTtsFloatPlayerHelper
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.ui.databinding.ToastBookBrowserRewardBinding
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import java.util.Locale
import android.os.Message
import androidx.core.view.isVisible
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.impl.dao.BookItemExt
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.readUI.ui.view.FeeLayout
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import android.os.Bundle
import com.torbedor.ad.ReadInsertInterstitialControl
import com.torbedor.ad.ReadRewardAdControl
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.iReader.JNI.UICore
import com.torbedor.readnovel.ads.ReadInterstitialAdManager
import com.torbedor.readnovel.ads.ReadNormalInterstitialAdManager
import com.torbedor.readnovel.reader.ui.event.OpenBookBookIdErrorTechEvent
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.router.api.Router
import app.download.facade.DownloadHelper
import reader.book.ExtraKeys
import com.torbedor.app.track.PageTrack
import com.torbedor.dialog.FreeExitAdRetainManager
import com.torbedor.eva.readUI.font.ReadTurnPage
import com.torbedor.eva.readUI.ui.dialog.RechargeDialog

/**
 * 主阅读
 */
class BookBrowserFragment: AbsBaseBookFragment<BookBrowserPresenter>()  {
    /**
     * The bundle keys here are read back in onCreate. BOOK_BROWSER_ACTIVITY_CLASS_NAME is compared
     * with the top activity's class name when the app goes to the background, so that the
     * continue-reading notification is shown only for this reader.
     */
    companion object {
        const val BOOK_BROWSER_ACTIVITY_CLASS_NAME = "com.torbedor.readnovel.reader.ui.BookBrowserActivity"
        const val TAG = "BB_F"
        private const val TTS_SYNC_LOG = "[TTS_SYNC]"
    
        const val BUNDLE_SOURCE = "source"
        const val BUNDLE_DirectRead = "direct_read"
        const val BUNDLE_FirstRead = "first_read"
        const val BUNDLE_ORIGIN_DEEPLINK = "origin_deeplink"
        const val BUNDLE_DEEPLINK_SOURCE = "deeplink_source"
        const val BUNDLE_EVENT_OPEN_CID = "event_open_cid"
    
        private const val LOG_TAG = "BB_F"
        /**
         * Event name sent by trackReadBackgroundEvent, with an empty JSON body that onTrackEvent
         * then fills with the page and book fields.
         */
        private const val TRACK_EVENT_READER_BACKGROUND = "task_read_background"
    
    }


    /**
     * Created eagerly with this fragment. buildPresenter returns this same instance, so every
     * presenter call in the fragment reaches one object.
     */
    val bookBrowserPresenter: BookBrowserPresenter = BookBrowserPresenter(this)

    /**
     * Non-null only while the menu is shown. onMenuStatusChanged builds it on Show only when it is
     * null, and drops it after hiding, so a repeated Show does not stack menus.
     */
    private var menu: BookBrowserMenu? = null

    /**
     * Root view of bannerBinding, set by initBannerView. Its parent is either mBookView (vertical
     * mode) or mAdReadEnd, and changeBannerPos moves it between the two.
     */
    private var bannerView: ViewGroup? = null

    /**
     * Set through setShowedFirstPage. The allChapCanRead and adFetchDone observers run native-ad
     * and banner checks only after it is true.
     */
    internal var showedFirstPage = false


    /*
    * fragment参数
    * */
    var argBookId = -1
        private set
    /**
     * Open source from the bundle. It is sent as "open_book_type", passed to the open-book tech
     * events, and used as the TTS snapshot source when the playback source is blank.
     */
    var argSource: String = ""
        private set
    private var argDeepLink: String? = null
    private var argDeepLinkSource: String? = null
    private var argDirectRead = false
    /**
     * Null when the fragment has no arguments, otherwise the bundle value with -1 as its default.
     * insertDetailPageOnBookOpened treats only values of 1 or more as a real chapter to jump to.
     */
    private var argOpenChapId: Int? = null
    /**
     * Defaults to true. shouldShowDetailPage returns this flag once the AB test and book detail
     * checks pass.
     */
    private var argFirstRead = true

    /**
     * State for getPageDirection. While all three previous values are 0, the next call is treated
     * as the first one and only records the position.
     */
    private var previousCatalogIndex = 0 // 上一次的目录索引
    private var previousChapterIndex = 0
    private var previousPageIndex = 0
    private var currentCatalogIndex = 0
    /**
     * Written by setCurrentPageIndex and setCurrentPageCount. Other code reads them as the page
     * position inside the current chapter.
     */
    internal var currentPageIndex = 0
    internal var currentPageCount = 0

    /**
     * Set by the onFee/onFreeInReadDialogShown callbacks. The fee flag blocks a second balance
     * detainment dialog and skips the welfare retention dialog on back press.
     */
    private var hasShownFeeDialogInRead = false
    private var hasShownFreeDialogInRead = false

    /**
     * Last position and percent recorded by recordMenuReadProgressSnapshot.
     * menuReadProgressPercent returns the cached percent while the engine position still equals
     * the cached one.
     */
    private var lastMenuReadProgressCache: MenuReadProgressCache? = null

    // CP章节unlock_type：上次上报的章节索引
    internal var lastReportUnlockChapter = -1

    /**
     * VIP state last seen by onVipStateChanged, seeded in onCreate. A change between calls
     * triggers a reload of the TTS chapter asset.
     */
    private var lastVipReadableState: Boolean? = null

    /**
     * Created in onBookOpenSuccess over mCore and cleared in onDestroy. While it is null, TTS
     * progress sync and session clearing do nothing.
     */
    private var ttsProgressSyncManager: TtsProgressSyncManager? = null

    /**
     * Last playback state handled by the TTS observer. An identical signature is skipped, so
     * repeated LiveData emissions of the same progress are not synced twice.
     */
    private var lastHandledTtsPlaybackSignature: TtsPlaybackSyncSignature? = null
    private var hasCheckedChapterAssets = false

    /**
     * One-shot request: afterChapterAssetLoad resets it and, when the current chapter is readable,
     * reports the unlock type once.
     */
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
     * Cache for readBarHeight. -1 means not yet resolved, and only a non-zero engine height is
     * stored.
     */
    private var barHeight = -1

    // 前后台切换监听：退到后台时展示继续阅读通知
    private var myLifecycleListener: ForegroundMonitor.ForegroundListener? = object : ForegroundMonitor.ForegroundListener {
        override fun onForeground() {
            // 如果有通知就取消展示
            IPush.instOrNull()?.hideCustomNotification()
        }

        // Only the top of the activity stack counts. A retention notification already showing
        // wins, and the book browser activity must be on top with this fragment added, attached
        // and visible. Any old custom notification is hidden first, VIP users get nothing, and the
        // rest get the continue-reading notification.
        override fun onBackground() {
            ILog.d("MainActivity", "BBA onBackground")
            
            val topActivity = ActivityStack.getInstance().topActivity
            if (ActivityStack.activities?.lastOrNull() == topActivity) {
                
                // 检查挽留通知是否正在展示
                if (IPush.instOrNull()?.getCurrentCustomNotificationType() == CustomNotificationType.DETAINMENT) {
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
                    val readPercent = if (isCoreInited) mCore.pageEndPercentInBook else 0
                    
                    // Each field prefers the view model's book detail, then the engine's book
                    // item, then an empty string.
                    var params = hashMapOf<String, Any?>().apply {
                        put("book_name", viewModel?.bookDetail?.value?.book?.name ?: mBook?.bookItem?.mName ?: "")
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


    /**
     * At most one of the two pay balls exists at a time: onPayDetainmentDialogCloseClicked
     * destroys both before creating one. Each ball's own dismiss lambda sets its field back to
     * null.
     */
    private var rechargePayDetainmentBall: RechargePayDetainmentBall? = null

    /**
     * VIP state captured in onCreate. onVipEntranceDataChanged runs the fee-page VIP unlock only
     * for users who were not VIP when the reader opened.
     */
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

    /**
     * Vertical mode pins the banner to the bottom of the reading view; the other modes put it in
     * the read-end ad container. The view must have no parent before this call, because Android
     * throws IllegalStateException when a view that already has a parent is added.
     */
    private fun addBannerView(isVertical: Boolean) {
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

    /**
     * Runs after chapter assets load and again in onDestroy. It consumes
     * trackChapterAfterAssetsLoad once and reports the unlock type only when the asset says the
     * current chapter can be read.
     */
    private fun afterChapterAssetLoad() {
        if (trackChapterAfterAssetsLoad) {
            trackChapterAfterAssetsLoad = false
            val chapAsset = viewModel?.originChapterAsset?.value
            if (chapAsset != null && chapAsset.chapterCanRead(currentChapIndex)) {
                reportUnlockType()
            }
        }
    }

    /**
     * Returns a new object on every call, so callers such as onBannerCloseClick can add keys
     * without touching other events.
     */
    private fun bannerTraceJson(): JSONObject {
        val json = JSONObject()
        json.putIfAbsent("position", "read_ad_banner_chapter")
        return json
    }

    /**
     * Does nothing when there is no banner or it already sits under the right parent. Otherwise it
     * detaches the banner first, so addBannerView never sees a parented view.
     */
    private fun changeBannerPos(isVertical: Boolean) {
        val banner = bannerView ?: return
        val parent = banner.parent as? ViewGroup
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

    /**
     * Pushes the current book id and 1-based cid into the banner manager so its reports follow the
     * chapter being read.
     */
    internal fun changeBannerReportData() {
        readBannerManager?.setBannerReportData(adExtraParams)
    }

    /**
     * VIP and ad-free users are checked first; both hide the banner and tell the manager why.
     * Everyone else gets the manager's verdict. bannerAdStatus is written only when the verdict
     * changes, because LiveData re-notifies on equal values and obsBannerAd would otherwise track
     * another banner exposure.
     */
    internal fun checkBannerShow(from: String) {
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
            // The detail-page ad check applies only on catalog index 0 with the detail AB test on.
            // It looks for ADConst.JNI_AD_ITEM_ID_BOOK_DETAIL among the ads on the current page.
            if (mCore.catalogIndexCur == 0 && IMain.insOrNull()?.readerBookDetailABTest() == true) {
                hasBookDetailAd = mCore.curtPageAdList?.any { it.adId == ADConst.JNI_AD_ITEM_ID_BOOK_DETAIL } == true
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
            if (canShowBanner != lastChapterShowBanner) {
                viewModel?.bannerAdStatus?.value = canShowBanner
            }
            readBannerManager?.setShowAd(canShowBanner, "onPageChange")
        }
    }

    /**
     * VIP cancels any native ad already loaded, while ad-free only skips loading. After a load
     * attempt, a book with an asset in effect mode 3 has its ad cancelled again.
     */
    private fun checkNativeLoad() {
        val vipProvider = IVipProvider.instOrNull()
        if (vipProvider != null && vipProvider.isVip) {
            ILog.d(TAG, "checkNativeLoad: vip期间，跳过 native ad 加载")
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
        if (viewModel?.hasAsset == true && mCore.getcurrentEffectMode() == 3) {
            bookBrowserPresenter.cancelAd()
        }
    }

    /**
     * Native loading waits for both the ad-free status fetch and the chapter asset load. Whichever
     * of the two arrives second triggers it.
     */
    private fun checkNativeLoadIfReady() {
        if (adFreeStatusFetched && hasLoadChapterAssets) {
            checkNativeLoad()
        }
    }

    /**
     * Does nothing unless the sync manager holds a session for this book and chapter. The engine
     * registrar's session is cleared before the manager's own copy.
     */
    private fun clearTtsSyncSessionIfNeed(reason: String, chapterId: Int? = null) {
        val syncManager = ttsProgressSyncManager
        if (syncManager == null || !syncManager.hasSession(mBookId, chapterId)) {
            return
        }
        ILog.i(
            TAG,
            "$TTS_SYNC_LOG clearTtsSyncSessionIfNeed, reason=$reason, bookId=$mBookId, chapterId=${chapterId ?: -1}"
        )
        ReaderTtsEngineRegistrar.clearPlaybackSession(mBookId, chapterId, reason)
        syncManager.clearSession(mBookId, chapterId)
    }


    /**
     * Each read of this property builds a new callback object; onInitEngineCallback hands one of
     * them to the engine.
     */
    private val engineCallback: IEngineCallback
        get() = object : IEngineCallback {
        // Recovery after a DRM problem is solved. If the book is open and the first open
        // succeeded, the engine is told the chapter download finished. If the book is open but
        // never succeeded, the saved position is reopened and a chapter fee flow starts for
        // chapId. If the book is not open, it is opened again.
        private fun onDrmFixed(chapId: Int) {
            if (mCore.isBookOpened) {
                if (mBookOpenSuccess) {
                    mCore.notifyDownLoadChapFinish(true)
                } else {
                    mBook?.openPosition()
                    val param = ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, false, mBookId, chapId, null)
                    FeeManagerImpl.getInstance().startFee(param)
                }
            } else {
                mBook?.openBook()
            }
        }

        // The server time for the DRM check: the engine takes it and the chapter is retried.
        private fun drmTimeStampListener(chapId: Int) = object : TaskCallback {
            // The engine takes the server time before DRMHelperPlugin reads it back, and the retry
            // is posted to the UI thread. onError only logs, so a failed time request leaves the
            // chapter unretried.
            override fun onComplete(result: String) {
                core.setMemTime(result)
                DRMHelperPlugin.setServerTime(core.getTimeStamp())
                MessageObserverHub.runOnUiThread { onDrmFixed(chapId) }
            }

            override fun onError(errorMsg: String) {
                ILog.e("BB_F", "DRM server time failed: $errorMsg")
            }
        }

        override fun getResourceString(id: Int): String {
            return getString(id)
        }

        override fun onBookClose() {
            ILog.i("BB_F", "onBookClose")
            viewModel?.saveContinueReadData(mBookId, mCore.chapterNameCur)
        }

        // Reports the failure reason to tech events and posts OpenFail. The result is always true.
        override fun onBookOpenFailed(reason: Int): Boolean {
            ILog.i("BB_F", "onBookOpenFailed")
            OpenBookResultTechEvent(argSource, argDeepLinkSource, argBookId.toString(), argDeepLink, "failed", reason.toString()).report()
            viewModel?.bookStatus?.postValue(BookBrowserViewModel.BookStatus.OpenFail)
            return true
        }

        override fun onBookOpenStart() {
            super.onBookOpenStart()
        }

        // The sync manager is created first so that the TTS playback already in progress can be
        // applied straight away. Open tracking, detail-page insertion, continue-read data and
        // catalog highlighting follow before OpenSuccess is posted, which starts loadBookOnOpen
        // through the bookStatus observer.
        override fun onBookOpenSuccess() {
            // 初始化 TTS 进度同步管理器
            ttsProgressSyncManager = TtsProgressSyncManager(mCore)
            ILog.i("BB_F", "[TTS_SYNC] onBookOpenSuccess init TtsProgressSyncManager, bookId=$mBookId")
            ITts.insOrNull()?.playbackInfoLiveData?.value?.let { syncTtsPlaybackProgress(it) }
            fillBookItemExt()
            OpenBookResultTechEvent(argSource, argDeepLinkSource, argBookId.toString(), argDeepLink, "success", "").report()
            traceChapterExposeEvent()
            ILog.i("BB_F", "开书成功")
            insertDetailPageOnBookOpened()
            viewModel?.saveContinueReadData(mBookId, mCore.chapterNameCur)
            (mCore.catalogItemCur as? ChapterItem)?.let {
                viewModel?.notifyCatalogChangeReadingChapter(it.id)
            }
            syncEnglishTtsMode(viewModel?.bookDetail?.value?.book)
            viewModel?.applyBookLanguageDefaultFontIfNeeded(viewModel?.bookDetail?.value?.book)
            viewModel?.isHtmlFeePageCur = mCore.isHtmlFeePageCur
            viewModel?.requestBookOpenIfNeed()
            viewModel?.bookStatus?.postValue(BookBrowserViewModel.BookStatus.OpenSuccess)
            // Deferred to the view's message queue so the rewards notice sees the state this
            // callback has just set up.
            view?.post {
                TtsReaderRewardsNoticeManager.handleLongReaderContextDidChange(this@BookBrowserFragment)
            }

            bookBrowserPresenter.feePresenter?.onChapterChanged(viewModel?.browserData?.currentChapIndex ?: 0)
            bookBrowserPresenter.feePresenter?.showRechargeDialog()
            // Every new book detail re-syncs the English TTS mode, the default font and the
            // VIP/free flags on the book item. It then updates the stored book item on
            // GlobalScope, off the fragment's lifecycle.
            viewModel?.bookDetail?.observe(this@BookBrowserFragment) { bookDetailModel ->
                bookDetailModel ?: return@observe
                val bookItem2 = bookDetailModel.book ?: return@observe
            syncEnglishTtsMode(bookItem2)
                viewModel?.applyBookLanguageDefaultFontIfNeeded(bookItem2)
                val isVip = bookItem2.isVip
                val isFree = bookItem2.isFree
                val isTtsEnable = bookItem2.listenAvailable
                fillBookItemExt()
                TtsReaderRewardsNoticeManager.handleLongReaderContextDidChange(this@BookBrowserFragment)
                GlobalScope.launch {
                    updateBookItemOnOpen(bookItem2, isFree, isVip, isTtsEnable)
                }
            }
            ReadTtsManager.currentUserSupportTtsLiveData.observe(viewLifecycleOwner) { _ ->
                syncEnglishTtsMode(viewModel?.bookDetail?.value?.book)
                TtsReaderRewardsNoticeManager.handleLongReaderContextDidChange(this@BookBrowserFragment)
            }
            viewModel?.attachTtsChapterAsset()
            viewModel?.loadTtsChapterAssetIfNeed()
            // Runs on the IO dispatcher inside lifecycleScope, so the request is cancelled when
            // the fragment's lifecycle ends.
            lifecycleScope.launch(Dispatchers.IO) {
                refreshBookInBackground()
            }

            // The banner is built only here because initBannerView reads the engine's effect mode,
            // which needs the opened core.
            initBannerView()
            // A "ZH-TW" app language switches the view model to the changeFanMode variant.
            if (IMine.insOrNull()?.getLanguage() == "ZH-TW") {
                viewModel?.changeFanMode(true)
            }
        }

        override fun onBookViewAnimation(animationType: Int) {
            super.onBookViewAnimation(animationType)
        }

        // The presenter gets the engine's current chapter and count (0 when there is no book), and
        // the activity gets the scrolled distance.
        override fun onBookViewScrollV(dir: Int, distance: Int, touchY: Float) {
            val currChapterIndex = mBook?.currChapIndex ?: 0
            val chapCount = mBook?.chapterCount ?: 0
            bookBrowserPresenter.onBookPageScrollV(mCore, currChapterIndex, chapCount)
            // 通知 Activity 阅读内容区域滚动
            (activity as? BookBrowserActivity)?.onReaderContentScrolled(distance)
            super.onBookViewScrollV(dir, distance, touchY)
        }

        override fun onChapContentVersionChange(oldVersion: Int, newVersion: Int) {
            viewModel?.onCatalogVersionChanged(activity)
        }

        // Chapter list and asset loading start only when the engine reports the book as open;
        // otherwise the event is logged as an error.
        override fun onChapListLoaded(chapCount: Int, isBookOver: Boolean) {
            ILog.i("BB_F", "阅读组件回调章节目录加载成功")
            super.onChapListLoaded(chapCount, isBookOver)
            if (mCore.isBookOpened) {
                viewModel?.setOriginChapterListIsLoaded(true)
                viewModel?.loadOriginChapterListIfNeed(true)
                viewModel?.loadOriginChapterAssetIfNeed()
            } else {
                ILog.e("BB_F", "阅读器未打开，组件返回章节加载成功")
            }
        }


        override fun onChapListVersionChange(oldVersion: Int, newVersion: Int) {
            viewModel?.onCatalogVersionChanged(activity)
        }

        // Binds one draw listener and one item callback per engine ad id. The detail-page pair is
        // bound only while the detail AB test is on, and no ad pair is bound at all when
        // getPresenter returns null.
        override fun onCoreDrawInit(coreDrawProvider: ICoreDrawListenerMgr) {
            ILog.i("BB_F", "onCoreDrawInit")
            coreDrawProvider.setHighLightUIListener(bookBrowserPresenter.highLightUiListener())
            getPresenter()?.let { presenter ->
                IMain.insOrNull()?.let { main ->
                    if (main.readerBookDetailABTest()) {
                        coreDrawProvider.addAdDrawListener(ADConst.JNI_AD_ITEM_ID_BOOK_DETAIL, presenter.detailPageDrawListener)
                        coreDrawProvider.addAdItemCallback(ADConst.JNI_AD_ITEM_ID_BOOK_DETAIL, presenter.detailPageItemCallback)
                    }
                }
                coreDrawProvider.addAdDrawListener(ADConst.JNI_AD_ITEM_ID_FEE_ORDER, presenter.feeOrderDrawListener)
                coreDrawProvider.addAdItemCallback(ADConst.JNI_AD_ITEM_ID_FEE_ORDER, presenter.feeOrderPageCallback)
                coreDrawProvider.addAdDrawListener(ADConst.JNI_AD_ITEM_ID_BOOK_RECOMMEND, presenter.bookRecommendPatchDrawListener)
                coreDrawProvider.addAdItemCallback(ADConst.JNI_AD_ITEM_ID_BOOK_RECOMMEND, presenter.bookRecommendPatchItemCallback)
                coreDrawProvider.addAdDrawListener(ADConst.JNI_AD_ITEM_ID_BOOK_RECOMMEND_TIP, presenter.bookRecommendPatchDrawListener)
                coreDrawProvider.addAdItemCallback(ADConst.JNI_AD_ITEM_ID_BOOK_RECOMMEND_TIP, presenter.bookRecommendPatchItemCallback)
                coreDrawProvider.addAdDrawListener(ADConst.JNI_AD_ITEM_ID_CHAPTER_END_ENTRY, presenter.chapterEndEntryPresenter.chapterEndEntryPatchDrawListener)
                coreDrawProvider.addAdItemCallback(ADConst.JNI_AD_ITEM_ID_CHAPTER_END_ENTRY, presenter.chapterEndEntryPresenter.chapterEndEntryPatchItemCallback)
                coreDrawProvider.addAdDrawListener(ADConst.JNI_AD_ITEM_ID_BOOK_NATIVE_AD, presenter.getAdDrawListener())
                coreDrawProvider.addAdItemCallback(ADConst.JNI_AD_ITEM_ID_BOOK_NATIVE_AD, presenter.getAdPatchItemCallback())
            }
            mCore.setEnableInPageAdStopInFling(true)
        }

        // getPresenter must be non-null here; the !! throws NullPointerException otherwise.
        override fun onCorePatchInit(corePatchProvider: ICorePatchListenerMgr) {
            ILog.i("BB_F", "onCorePatchInit")
            corePatchProvider.setFeePageListener(getPresenter()!!.feePageListener)
            corePatchProvider.addAdPatchListener(getPresenter()!!.getAdPatchListener())
        }

        // NetInvalid and ServiceFail delete the cached expanded DRM and chapter files for this
        // chapter and retry through onDrmFixed. TimeStampInvalid fetches the server time only
        // while DRMHelperPlugin.sServerTime is still 0, so an invalid stamp with a known time does
        // not retry. Every other error is only reported.
        override fun onDrmFailed(drmError: DrmError, chapterId: Int, extData: Any?) {
            ILog.i("BB_F", "【$chapterId】阅读组件回调 DRM 错误，错误原因：$drmError")
            super.onDrmFailed(drmError, chapterId, extData)
            ChapDrmErrorTechEvent(mBookId, chapterId, drmError.name).report()
            when (drmError) {
                DrmError.NetInvalid, DrmError.ServiceFail -> {
                    FileUtils.deleteFileSafe(EpubPathUtil.getSerializedEpubDrmExpandPath(mBookId, chapterId))
                    FileUtils.deleteFileSafe(EpubPathUtil.getSerializedEpubChapPathName(mBookId, chapterId))
                    onDrmFixed(chapterId)
                }

                DrmError.TimeStampInvalid -> {
                    if (DRMHelperPlugin.sServerTime == 0L) {
                        val helperPlugin = DRMHelperPlugin()
                        helperPlugin.setDRMTimeStampListener(drmTimeStampListener(chapterId))
                        helperPlugin.getTimeStamp()
                    }
                }

                else -> {}
            }
        }

        // A null message is dropped. Only error-level traces also send OpenBookTraceTechEvent with
        // the open arguments.
        override fun onEngineTrace(level: IEngineCallback.TraceLevel, message: String?) {
            message ?: return
            when (level) {
                IEngineCallback.TraceLevel.info -> {
                    ILog.i("BB_F", message)
                }

                IEngineCallback.TraceLevel.warn -> {
                    ILog.w("BB_F", message)
                }

                IEngineCallback.TraceLevel.error -> {
                    ILog.e("BB_F", message)
                    OpenBookTraceTechEvent(argSource, argDeepLinkSource, argBookId.toString(), argDeepLink, message).report()
                }
            }
        }

        // The cast requires footerPatchProvider to be a FooterPatchProvider; any other type throws
        // ClassCastException.
        override fun onFooterPatchInit() {
            super.onFooterPatchInit()
            (mBookBrowserPresenter.mProviderSet.footerPatchProvider as FooterPatchProvider).setFragment(
                this@BookBrowserFragment,
                mBook
            )
        }

        @SuppressLint("RestrictedApi")
        override fun onNavigateInit(navigate: Navigate) {
            ILog.i("BB_F", "onNavigateInit")
            navigate.setOnNavigateListener(bookBrowserPresenter.navigateListener())
        }

        // Runs when the engine's settings exist: the edition switch, the presenter's settings
        // hook, the banner position observer, then the font syncs that read those settings.
        override fun onSettingInit(setting: Setting) {
            ILog.i("BB_F", "初始化 阅读设置")
            core.enableHaiWaiEdition()
            bookBrowserPresenter.afterSettingCreate()
            obsBannerSetting()
            viewModel?.syncCurrentFontFamilyToCoreIfNeeded()
            viewModel?.applyBookLanguageDefaultFontIfNeeded(viewModel?.bookDetail?.value?.book)
        }

    }


    /**
     * Result of getPageDirection, also used for log text by getPageDirectionText.
     */
    enum class PageDirection {
        FORWARD,  // 翻到后面的页
        BACKWARD, // 翻到前面的页
        SAME      // 同一页
    }


    // 付费解锁后阅读插屏的状态，-1 表示未设置


    private val uiChapListManager by lazy { UIChapListManager(requireActivity()) }

    /**
     * False while the view model is missing.
     */
    private fun hasBookAssert(): Boolean = viewModel?.hasAsset ?: false

    /**
     * 获取章节的上一页 , 下一页方向
     */
    internal fun getPageDirection(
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
        if (catalogIndex != currentCatalogIndex) {
            val direction =
                if (catalogIndex > currentCatalogIndex) PageDirection.FORWARD else PageDirection.BACKWARD
            updatePreviousValues(chapterIndex, currentCatalogIndex, pageIndex)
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


    /**
     * Works on the fields set by onReadInsertFeeUnlockSuccess. A page in any other chapter resets
     * the state, and a fee page records its chapter. The first normal page after the unlock arms
     * pending with its index. Only a later page in that chapter with a different index fires the
     * interstitial, so the page reached by the unlock itself does not count as a page turn.
     */
    internal fun handleReadInsertOnPageShowAfterFeeUnlock(
        catalogIndex: Int,
        pageIndex: Int,
        pageDirection: PageDirection
    ) {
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

        // Checked after the chapter-change resets, so a fee page in a new chapter starts a fresh
        // cycle.
        if (isFeePage()) {
            markReadInsertFeePageShown(catalogIndex)
            return
        }

        if (readInsertAwaitingFirstNormalPageChapter == catalogIndex) {
            readInsertAwaitingFirstNormalPageChapter = -1
            readInsertPendingChapter = catalogIndex
            readInsertPendingPageIndex = pageIndex
            ILog.i("BB_F", "armReadInsertAfterFeeUnlock chapter:$catalogIndex, pageIndex:$pageIndex")
            return
        }

        if (readInsertPendingChapter != catalogIndex) {
            return
        }
        // Same index as the armed page: the engine re-showed that page rather than the user
        // turning it.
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
        // State is reset before the helper runs, so a second page event cannot fire the
        // interstitial again.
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
        val currentVipReadable = IVipProvider.instOrNull()?.isVip == true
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
        if (IVipProvider.instOrNull()?.isFreeVip == true && !currentVipReadable) {
            viewModel?.loadOriginChapterAssetIfNeed()
        }
        if (currentVipReadable) {
            viewModel?.bannerAdStatus?.value = false
            readBannerManager?.setShowAd(false, "vipState-yes")
            bookBrowserPresenter.bookAdPresenter.cancelAd()
        } else {
            checkBannerShow("vipState-no")
        }
    }

    /**
     * The view model is scoped to the activity, so the activity and this fragment share one
     * instance, and browserData points back at this fragment. Every observer below is bound to the
     * fragment's lifecycle.
     */
    private fun initViewModel() {
        val fragment = this
        val activity: FragmentActivity = fragment.requireActivity()
        viewModel =
            ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory(AppContext.getContext()))[BookBrowserViewModel::class.java].apply {
                this.browserData = fragment
                // The shelf's record of the book being read (its file), as the short-book reader hands it on too.
                setBookItemLiveData(IBookShelf.insOrNull()?.queryBookItemLiveDataByPath(fragment.arguments?.getString(ExtraKeys.filePathKey).orEmpty()))
                this.bookItemLiveData?.observe(fragment, BookItemAutoOrderUpdater(this))
                menuStatus.observe(fragment, BookBrowserMenuObserver(fragment))
                windowCatalogStatus.observe(fragment, BookBrowserCatalogObserver(fragment))
                // Only OpenSuccess starts loadBookOnOpen, in lifecycleScope; other statuses are
                // ignored here.
                bookStatus.observe(fragment) { status ->
                    when(status){
                        BookBrowserViewModel.BookStatus.OpenSuccess -> {
                            fragment.lifecycleScope.launch {
                                fragment.loadBookOnOpen()
                            }
                        }
                        else ->{

                        }
                    }
                }
                // The !! requires a non-null brightness value whenever the reader follows its own
                // brightness setting.
                browserSettingBrightNess.observe(fragment) { aFloat ->
                    if (!ReadUIConfig.brightNessWithSystem) {
                        BrightUtil.setBrightnessToConfig(fragment.activity, aFloat!!)
                    } else {
                        BrightUtil.setBrightnessToSystem(fragment.activity)
                    }
                }
                // Only a positive value sends the chapter exposure event again.
                reReportChapter.observe(fragment) {
                    if (it>0){
                        fragment.traceChapterExposeEvent()
                    }
                }

                // A failed catalog data load still marks the assets as loaded, so ad gating and
                // unlock tracking do not wait forever.
                windowCatalogDataStatus.observe(fragment){
                    if (it == LoadStatus.Fail){
                        hasLoadChapterAssets = true
                        afterChapterAssetLoad()
                    }
                }

                // Any asset emission, even a null value, marks the assets as loaded.
                originChapterAsset.observe(fragment) {
                    hasLoadChapterAssets = true
                    afterChapterAssetLoad()
                }

                // Banner and native checks run only after assets have loaded and the first page
                // has shown.
                allChapCanRead.observe(fragment){
                    if (hasLoadChapterAssets){
                        hasCheckedChapterAssets = true
                        if (showedFirstPage) {
                            checkNativeLoadIfReady()
                            checkBannerShow("allChapCanRead.observe")
                        }
                    }
                }

                // Only a change to ad-free acts; a false value leaves the ads as they are.
                adFreeChanged.observe(fragment) {
                    if (it) {
                        fragment.viewModel?.bannerAdStatus?.value = false
                        fragment.readBannerManager?.setShowAd(false, "adFree")
                        fragment.bookBrowserPresenter.bookAdPresenter.cancelAd()
                    }
                }
                // If the first page is already up, native loading can start now; otherwise the
                // first-page path is expected to start it.
                adFetchDone.observe(fragment) {
                    adFreeStatusFetched = true
                    if (showedFirstPage) {
                        checkNativeLoadIfReady()
                    }
                }
                // Only positive rewards show the toast.
                balanceDetainmentRewardLiveData.observe(fragment) {
                    it?.takeIf { reward -> reward > 0 }?.let { reward ->
                        fragment.rewardToast(reward)
                    }
                }
                observeAccount()
                // SHOW_DETAINMENT opens the pay detainment dialog. SHOW_AD refreshes the fee
                // layout's unlock-ad view for the current catalog, tracks it and opens the ad
                // unlock dialog. SHOW_NORMAL notifies the presenter only while an HTML fee page is
                // on screen.
                onCashierClosed.observe(fragment) {
                    when (it) {
                        BookBrowserViewModel.CASHIER_CLOSED_EVENT_SHOW_DETAINMENT -> {
                            fragment.showPayDetainmentDialog("PAY_DETAINMENT_FROM_CLOSE_CASHIER")
                        }
                        BookBrowserViewModel.CASHIER_CLOSED_EVENT_SHOW_AD -> {
                            val readChapterItem = fragment.getFeeLayoutByChapIndex(fragment.mCore.catalogIndexCur)
                            readChapterItem?.bookUnlockAdViewProvider?.updateView(true)
                            readChapterItem?.bookUnlockAdViewProvider?.trackShowByCashierClosed()
                            fragment.showAdUnlockDialog(true)
                        }
                        BookBrowserViewModel.CASHIER_CLOSED_EVENT_SHOW_NORMAL -> {
                            if (isHtmlFeePageCur) {
                                fragment.bookBrowserPresenter.onCashierClosed(fragment.currentChapIndex)
                            }
                        }
                        else -> {}
                    }
                }
                // The fee layout's VIP entrance is updated only while the pay layout can show, but
                // onVipEntranceDataChanged runs for every emission, null included.
                this.vipEntranceRepo.data.observe(fragment){
                    it?.let {
                        if (canShowPayLayout){
                            fragment.feeLayout?.updateVipEntrance(it)
                        }
                    }
                    onVipEntranceDataChanged(this, it)
                }

                // With product type 10 and every chapter readable, only the collect product's
                // subscription state changes, with operateState 1 meaning subscribed. Otherwise
                // the pay action group takes the event. The float ball handling runs either way.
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
                    onReaderOperateEventChanged(this, it)
                }

                // Renewal info reaches the fee layout on a DRM chapter, or when renewal is ON or
                // OFF and the open book is not a book per isBook.
                renewalData.observe(fragment) { data ->
                    if (canShowPayLayout) {
                        if (ChapterRepo.getInstance()
                                .isDrmChapter(fragment.currentChapIndex) || (data?.renewalStatus == RenewalStatus.ON || data?.renewalStatus == RenewalStatus.OFF) && !isBook()
                        ) {
                            fragment.feeLayout?.updateRenewalInfo(data)
                        }
                    }
                    onRenewalDataChanged(this, data)
                }

                // With the system-version setting off, the night color model makes the view model
                // show the adult content alert through the base activity's windContext.
                browserSettingTheme.observe(fragment){bean ->
                    bookBrowserPresenter.taskHelper.setThemeId(bean)
                    val useSysTheme = Settings.getInstance().get(Settings.KEY_USE_SYSTEM_VERSION, true)
                    if (!useSysTheme && bean.colorModel == ThemeBean.ColorModel.NIGHT){
                        val windContext = (fragment.activity as com.torbedor.base.ui.activity.AbsBaseActivity?)?.windContext
                        windContext?.also {
                            virtualAdultStatusModel.showAdultContentAlert(windContext.activity,windContext.lifecycleOwner)
                        }
                    }
                    onBrowserThemeChanged(bean)
                }
            }
    }

    // Store whether VIP status when fragment was created



    // 详情页相关参数

    /**
     * VIP 状态变化：有权益时关闭广告与运营浮层，当前在付费页时刷新解锁
     */
    private fun onVipEntranceDataChanged(model: BookBrowserViewModel, data: VipEntranceData?) {
        val infoData = data?.infoData ?: return
        val hasActiveVipPrivilege = VipUtils.hasActiveVipPrivilege(infoData.vipStatus, infoData.freeVipCountdown)
        if (hasActiveVipPrivilege) {
            viewModel?.bannerAdStatus?.value = false
            readBannerManager?.setShowAd(false, "vipEntranceRepo")
            if (model.readerOperateEventData.value != null) {
                model.readerOperateEventData.value = null
                renewalBall?.hideSelf()
            }
        }
        // The fee-page unlock runs only for users who became VIP after the reader opened and only
        // while an HTML fee page is on screen. A free VIP also gets the recharge dialog hidden.
        if (hasActiveVipPrivilege && !userVipStatusWhenCreate && isCoreInited && mCore.isHtmlFeePageCur()) {
            getPresenter()?.feePresenter?.let { feePresenter ->
                feePresenter.onVipPurchaseSuccess(model.browserData?.currentChapIndex ?: 0)
                val provider = IVipProvider.instOrNull()
                if (provider != null && provider.isFreeVip) {
                    feePresenter.hideRechargeDialog()
                }
            }
        }
    }

    /**
     * 运营活动浮层配置变化：显示浮球，或在无续费数据时隐藏
     */
    private fun onReaderOperateEventChanged(
        model: BookBrowserViewModel,
        config: BookBrowserViewModel.ReaderOperateEventConfig?
    ) {
        // A config shows the lottery-style ball with its image. A click routes to the config's
        // path, and a close hides the float for today and clears the config. With no config, the
        // ball is hidden only when there is no renewal data to show instead.
        if (config != null) {
            showRenewalBall(
                null,
                imageResId = config.imageResId,
                showBottomLabel = false,
                isLotteryActivityStyle = true,
                onClicked = {
                    config.routePath?.let { RouteDispatcher.dispatch(it) }
                    trackReaderActivityFloatClick(config)
                },
                onClosed = {
                    trackReaderActivityFloatClose(config)
                    ReadUIConfig.closeReaderActivityFloatToday()
                    viewModel?.readerOperateEventData?.value = null
                }
            )
            trackReaderActivityFloatExpose(config)
        } else if (model.renewalData.value == null) {
            renewalBall?.hideSelf()
        }
    }

    /**
     * 续费数据变化：运营浮层显示时不处理
     */
    private fun onRenewalDataChanged(model: BookBrowserViewModel, data: RenewalData?) {
        // The operate-event ball has priority, so renewal changes are ignored while it is set.
        if (model.readerOperateEventData.value != null) {
            return
        }
        if (data != null) {
            // The discount text is shown only when the parsed percent is above 0 and the trimmed
            // text is non-blank; otherwise the ball shows no label.
            val text = data.discountText?.trim() ?: ""
            showRenewalBall(if (data.discountPercentFromText() > 0 && !text.isBlank()) text else null)
        } else {
            renewalBall?.hideSelf()
        }
    }

    /**
     * The !! requires a non-null theme; a null emission throws NullPointerException.
     */
    private fun onBrowserThemeChanged(theme: ThemeBean?) {
        bookBrowserPresenter.updateTheme(theme!!)
        updateBannerAdTheme(theme)
        updateNativeAdTheme(theme)
        renewalBall?.updateNightMode(theme.isNightMode())
    }

    /**
     * 在书籍打开后插入详情页
     */
    private fun insertDetailPageOnBookOpened() {
        // The detail page is inserted before the jump. With argDirectRead, an open id of 5 jumps
        // to chapter 5, and an id of -1 or null jumps to chapter 1. Without it, an id of 5 jumps
        // to 5, while an id below 1 returns with no jump, so the inserted detail page stays in
        // view.
        if (shouldShowDetailPage()) {
            ILog.i("BB_F", "显示详情页")
            insertDetailPageToReader()
            // 跳转到指定章节（默认第一章）
            val chapId = if (argDirectRead) argOpenChapId?.takeIf { it >= 1 } else if ((argOpenChapId ?: 0) >= 1) argOpenChapId else return
            val position = core.createPosition(chapId ?: 1, 0, false)
            mCore.onGotoPosition(position)
        } else {
            ILog.d("BB_F", "不显示详情页")
        }
    }

    /**
     * 将详情页插入到阅读器当前页面
     */
    private fun insertDetailPageToReader(chapIndex: Int = currentChapIndex) {
        if (!isCoreInited) {
            ILog.d("BB_F", "阅读器核心未初始化，无法插入详情页")
            return
        }

        ILog.d("BB_F", "开始插入详情页到当前页面 chapIndex=$chapIndex")
        
        try {
            // 创建JNIAdItem数组，详情页类型，adId为1001
            val adItems = arrayOfNulls<JNIAdItem>(1)
            adItems[0] = JNIAdItem().apply {
                adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value // 详情页类型（章节间页面）
                adId = ADConst.JNI_AD_ITEM_ID_BOOK_DETAIL // 详情页专用ID
                adDataSourceType = chapIndex // 章节索引，使用传入的chapIndex而不是currentChapIndex
                adForbidSelfPage = false // 允许自页面显示
            }
            ILog.i("BB_F", "JNIAdItem: adType=${JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value}, adId=1001, adDataSourceType=$chapIndex")
            
            // 调用插入方法
            mCore.insertAdItemInCurtPage(adItems)
            ILog.i("BB_F", "详情页插入到当前页面成功")
        } catch (e: Exception) {
            ILog.e("BB_F", "详情页插入到当前页面失败", e)
        }
    }

    /**
     * True only when the view model allows the menu and its status is Show.
     */
    private fun isMenuShowed(): Boolean {
        if (viewModel != null && viewModel!!.enableShowMenu) {
            if (viewModel?.menuStatus?.value == BookBrowserViewModel.MenuStatus.Show) {
                return true
            }
        }
        return false
    }

    /**
     * Repeated calls for the same chapter change nothing and log nothing.
     */
    private fun markReadInsertFeePageShown(chapterIndex: Int) {
        if (readInsertFeePageShownChapter == chapterIndex) {
            return
        }
        readInsertFeePageShownChapter = chapterIndex
        ILog.i("BB_F", "markReadInsertFeePageShown chapter:$chapterIndex")
    }

    /**
     * The first emission is compared against the false default, so an initial false does not touch
     * the engine. Every true emission makes the banner visible and tracks an exposure.
     */
    private fun obsBannerAd() {
        viewModel?.bannerAdStatus?.observe(this) {
            val showBanner = it ?: false
            if (lastCoreBannerShowState != showBanner) {
                if (isCoreInited) {
                    changeCoreBanner(showBanner)
                }
                lastCoreBannerShowState = showBanner
            }
            if (showBanner) {
                bannerView?.visibility = View.VISIBLE
                doTrackEvent("get_read_content", bannerTraceJson())
            } else {
                hideBanner()
            }
        }
    }


    /**
     * Effect mode 3 is treated as vertical, which moves the banner onto the reading view.
     */
    private fun obsBannerSetting() {
        viewModel?.browserSettingTurnBookEffectMode?.observe(this) {
            val isVertical = it.bookEffectMode == 3
            changeBannerPos(isVertical)
        }
    }

    /**
     * Emissions are dropped until the book opens and the sync manager exists. After that, a
     * playback signature equal to the last handled one is skipped.
     */
    private fun observeTtsPlaybackProgressSync() {
        ITts.insOrNull()?.playbackInfoLiveData?.observe(viewLifecycleOwner) { playbackInfo ->
            if (ttsProgressSyncManager == null) {
                return@observe
            }
            val signature = TtsPlaybackSyncSignature(
                playState = playbackInfo.playState,
                bookId = playbackInfo.bookId,
                chapterId = playbackInfo.chapterId,
                currentPositionMs = playbackInfo.currentPositionMs,
                durationMs = playbackInfo.durationMs
            )
            if (lastHandledTtsPlaybackSignature == signature) {
                return@observe
            }
            lastHandledTtsPlaybackSignature = signature
            syncTtsPlaybackProgress(playbackInfo)
        }
    }

    /**
     * Showing the catalog collapses the TTS float player to the screen edge before the list opens.
     */
    internal fun onCatalogWindowStatusChanged(status: BookBrowserViewModel.MenuStatus) {
        if (status == BookBrowserViewModel.MenuStatus.Show) {
            (activity as? BookBrowserActivity)?.collapseTtsFloatPlayerToEdge()
            viewModel?.let { viewModel ->
                uiChapListManager.show(viewModel)
            }
            return
        }
        uiChapListManager.hide()
    }

    /**
     * Show builds the menu only when none exists, collapses the TTS float player, and sets
     * immersive bars with visible status bars. The status font is light in night mode. Any other
     * status hides the menu, passing whether the status is Hide, re-hides the bars and drops the
     * menu.
     */
    internal fun onMenuStatusChanged(status: BookBrowserViewModel.MenuStatus) {
        // 菜单状态变化：更新界面显示
        if (status == BookBrowserViewModel.MenuStatus.Show) {
            activity?.let {
                if (menu == null){

                    (it as? BookBrowserActivity)?.collapseTtsFloatPlayerToEdge()
                    menu =
                        BookBrowserMenu(it)
                    menu!!.show()
                    // Adds the reading bar height only while the book detail page is on screen.
                    menu?.addBarHeight(if (isBookDetailPageShow()) readBarHeight else 0)

                    ImmersionBar.with(it)
                        .statusBarColor(ColorIds.B1)
                        .statusBarDarkFont(!(viewModel != null && viewModel?.browserSettingTheme?.value?.isNightMode() == true))
                        .navigationBarColor(ColorIds.B1)
                        .navigationBarDarkIcon(false)
                        .hideBar(BarHide.FLAG_SHOW_BAR)
                        .fullScreen(true)
                        .init()
                }
            }
        } else {
            menu?.let { menu ->
                menu.hide(status == BookBrowserViewModel.MenuStatus.Hide)
                activity?.let{
                    ImmersionBar.with(it)
                        .statusBarColor(ColorIds.B1)
                        .statusBarDarkFont(!(viewModel != null && viewModel?.browserSettingTheme?.value?.isNightMode() == true))
                        .navigationBarColor(ColorIds.B1)
                        .navigationBarDarkIcon(false)
                        .hideBar(BarHide.FLAG_HIDE_BAR)
                        .fullScreen(true)
                        .init()
                }
            }
            menu = null
        }
    }

    /**
     * 支付挽留弹窗关闭后刷新免广告与 VIP 入口数据
     */
    private fun refreshAdFreeAndVipInfo() {
        viewModel?.fetchAdFreeInfo()
        viewModel?.getVipEntranceData()
    }

    /**
     * Arms the post-unlock interstitial only when this chapter's fee page was actually shown. An
     * unlock of a chapter whose fee page was never seen is ignored.
     */
    private fun onReadInsertFeeUnlockSuccess(chapterIndex: Int) {
        if (readInsertFeePageShownChapter != chapterIndex) {
            ILog.i(
                "BB_F",
                "skip mark read_insert fee unlock success, reason=fee_page_not_shown, chapter:$chapterIndex, feeShown:$readInsertFeePageShownChapter"
            )
            return
        }
        readInsertAwaitingFirstNormalPageChapter = chapterIndex
        readInsertPendingChapter = -1
        readInsertPendingPageIndex = -1
        ILog.i("BB_F", "markReadInsertFeeUnlockSuccess chapter:$chapterIndex")
    }

    private fun dispatchTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        return onTrackEvent(trackable, event, params)
    }

    /**
     * pendingPageIndex is left out of the check because it is set only together with
     * pendingChapter.
     */
    internal fun resetReadInsertAfterFeeUnlockState(reason: String) {
        val hasReadInsertState =
            readInsertFeePageShownChapter != -1 || readInsertAwaitingFirstNormalPageChapter != -1 || readInsertPendingChapter != -1
        if (!hasReadInsertState) {
            return
        }
        ILog.i(
            "BB_F",
            "resetReadInsertAfterFeeUnlockState reason:$reason, feeShown:$readInsertFeePageShownChapter, awaiting:$readInsertAwaitingFirstNormalPageChapter, pendingChapter:$readInsertPendingChapter, pendingPage:$readInsertPendingPageIndex"
        )
        readInsertFeePageShownChapter = -1
        readInsertAwaitingFirstNormalPageChapter = -1
        readInsertPendingChapter = -1
        readInsertPendingPageIndex = -1
    }

    /**
     * 阅读奖励toast
     */
    private fun rewardToast(reward: Int) {
        // toast与布局
        val toast = Toast(AppContext.getContext())

        val rewardToastBinding =
            ToastBookBrowserRewardBinding.inflate(
                LayoutInflater.from(AppContext.getContext()),
                null,
                false
            )

        if (isDark()) {
            rewardToastBinding.rightIcon.setBackgroundResource(DrawableIds.rewardToastBgDark)
        } else {
            rewardToastBinding.rightIcon.setBackgroundResource(DrawableIds.rewardToastBgLight)
        }

        rewardToastBinding.messageText.text = rewardToastSpan(reward)

        // 设置toast布局
        toast.setView(rewardToastBinding.getRoot())

        toast.setGravity(Gravity.CENTER, 0, 0)
        // 显示toast（默认2000ms）
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * 奖励＋n toast文案render
     */
    private fun rewardToastSpan(count: Int): SpannableStringBuilder {
        // 创建两种不同大小的SizeSpan
        val sizeSpan16 = AbsoluteSizeSpan(20, true) // 20dp
        val sizeSpan12 = AbsoluteSizeSpan(16, true) // 16dp

        val boldSpan = StyleSpan(Typeface.BOLD)

        val optionalId: String = "+" + count + " "
        val optionalIdBuilder = SpannableString(optionalId)
        optionalIdBuilder.setSpan(
            sizeSpan16,
            0,
            optionalId.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        optionalIdBuilder.setSpan(
            boldSpan,
            0,
            optionalId.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )


        val prefixId: String = context?.getString(StringIds.rewardToastSuffix) ?: ""
        val prefixIdBuilder = SpannableString(prefixId)
        prefixIdBuilder.setSpan(
            sizeSpan12,
            0,
            prefixId.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        prefixIdBuilder.setSpan(
            boldSpan,
            0,
            prefixId.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        val builder = SpannableStringBuilder()
        builder.append(optionalIdBuilder).append(prefixIdBuilder)

        return builder
    }


    /**
     * 是否需要显示书籍详情页
     */
    internal fun shouldShowDetailPage(): Boolean {
        // 先检查AB测试是否开启
        val iMain: IMain? = IMain.insOrNull()
        val isABTestEnabled = iMain?.readerBookDetailABTest()

        if (isABTestEnabled != true) {
            ILog.d("BB_F", "AB实验未开启，不显示详情页")
            return false
        }

        // 检查书籍详情数据是否为空
        val bookDetailData = viewModel?.bookDetail?.value

        if (bookDetailData == null) {
            ILog.d("BB_F", "书籍详情数据为空，不显示详情页")
            return false
        }
        // 设置详情页标志位
        mCore.setEnableInsertDetailPage(true)
        // 再检查是否第一次进入阅读器
        val shouldShow = argFirstRead
        ILog.d("BB_F", "shouldShow=${shouldShow}")
        return shouldShow
    }

    private fun reloadOriginChapterAsset(fragment: BookBrowserFragment, i: Int) {
        fragment.viewModel?.loadOriginChapterAssetIfNeed()
    }

    /**
     * 阅读内弹窗操作结算台
     * 满足条件则弹出弹窗
     * @return 是否弹起弹窗
     */
    private fun showBalanceDetainmentDialog(): Boolean {
        if (isCoreInited && mCore.isHtmlFeePageCur()) {

            val dialogJson = ReadCommonConfig.balanceDetainmentDialogDataJson
            val dialogData: BalanceDetainmentBean? =
                viewModel?.gson?.fromJson(dialogJson, object : TypeToken<BalanceDetainmentBean>() {}.type)

            if (dialogData != null && dialogData.leftChapterNum > 0 && !hasShownFeeDialogInRead()) {

                onFeeInReadDialogShown()

                BalanceDetainmentDialog.show(this, dialogData.leftChapterNum, dialogData.amount)
                return true
            }
        }

        return false
    }

    /**
     * Both the engine's English TTS mode and the log follow ReadTtsManager's entry rule for the
     * given book.
     */
    private fun syncEnglishTtsMode(bookInfo: BookInfo?) {
        // 根据书籍信息同步英文朗读模式
        val shouldEnable = ReadTtsManager.shouldShowTtsEntry(bookInfo)
        mCore.setEnableEnglishTTSMode(shouldEnable)
        ILog.i(
            "BB_F",
            "同步英文TTS模式，bookId=$mBookId, enable=$shouldEnable, supportTts=${bookInfo?.supportTts()}"
        )
    }

    /**
     * 当 TTS 处于暂停态时, 用 reader 当前页真实解析出的最新书签和章节状态
     * 覆盖播放层快照里可能滞后的恢复目标
     */
    internal fun syncPausedTtsResumeTargetFromReader(
        currentChapterId: Int,
        currentChapterTitle: String?,
        reason: String?
    ) {
        // Syncs only a paused playback of this book whose float player shows the same book.
        val iTts = ITts.insOrNull() ?: return
        val playbackInfo = iTts.playbackInfoLiveData.value ?: return
        // 用 FloatTts 的独立来源判断是否需要覆盖书签
        val floatPlaybackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        // 只处理暂停态且播放书与阅读器书一致的情况
        val shouldSync = playbackInfo.playState == TtsPlayState.PAUSED && playbackInfo.bookId == mBookId
        if (!shouldSync) {
            return
        }
        // 悬浮窗播放书必须与当前书一致
        // 否则不回写播放恢复目标
        if (floatPlaybackInfo.bookId != mBookId) {
            ILog.i(
                "BB_F",
                "[TTS_SYNC] syncPausedTtsResumeTargetFromReader skipped, float playback book mismatch, reason=$reason, readerBookId=$mBookId, floatPlaybackBookId=${floatPlaybackInfo.bookId}, playbackBookId=${playbackInfo.bookId}"
            )
            return
        }

        // The position comes from the shelf record first, then from the engine's book item, and
        // the method stops when both are blank.
        val readInfo = IBookShelf.insOrNull()?.getBookItem(mBookId)
        val readPosition = readInfo?.readPosition
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: run {
                mBook?.bookItem?.mReadPosition
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
            }
            ?: run {
                ILog.i(
                    "BB_F",
                    "[TTS_SYNC] syncPausedTtsResumeTargetFromReader skipped, empty readPosition, reason=$reason, bookId=$mBookId, currentChapterId=$currentChapterId"
                )
                return
            }
        // 优先使用书架记录的章节id, 否则使用当前章节id
        val newChapterId = readInfo?.readChapId?.takeIf { it > 0 } ?: currentChapterId
        if (newChapterId <= 0) return

        val newChapterTitle = readInfo?.readChapName?.takeIf { it.isNotBlank() }
            ?: currentChapterTitle
        // Nothing is written when the playback already points at the same chapter and position.
        val isSame = playbackInfo.chapterId == newChapterId && playbackInfo.readPosition == readPosition
        if (isSame) {
            return
        }

        ILog.i(
            "BB_F",
            "[TTS_SYNC] syncPausedTtsResumeTargetFromReader, reason=$reason, bookId=$mBookId, oldChapterId=${playbackInfo.chapterId}, newChapterId=$newChapterId, readPosition=$readPosition"
        )
        // 同步恢复播放需要的完整快照
        iTts.syncPlaybackSnapshot(
            bookId = mBookId,
            chapterId = newChapterId,
            bookName = viewModel?.bookDetail?.value?.book?.name ?: mBook?.bookItem?.mName,
            chapterTitle = newChapterTitle,
            authorName = viewModel?.bookDetail?.value?.book?.author?.name,
            coverUrl = viewModel?.bookDetail?.value?.book?.cover ?: mBook?.bookItem?.mCoverPath,
            source = playbackInfo.source.ifBlank { argSource }
        )
        iTts.updatePlaybackReadPosition(
            bookId = mBookId,
            chapterId = newChapterId,
            readPosition = readPosition
        )
    }

    /**
     * 播放引擎运行中时
     * 持续把播放进度回写 reader
     */
    private fun syncTtsPlaybackProgress(playbackInfo: TtsPlaybackInfo) {
        val syncManager = ttsProgressSyncManager ?: return
        val iTts = ITts.insOrNull() ?: return
        // 进度回写只能基于 TTS 引擎当前真实激活的 book/chapter 判定
        val activeBookId = iTts.getCurrentPlayingBookId()
        val activeChapterId = iTts.getCurrentPlayingChapterId()
        val isActivePlayback = activeBookId != null && activeChapterId != null &&
            activeBookId == playbackInfo.bookId &&
            activeChapterId == playbackInfo.chapterId
        // 非激活章节时直接终止
        if (!isActivePlayback) {
            ILog.i(
                "BB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress skipped, playback engine inactive or not match, activeBookId=$activeBookId, activeChapterId=$activeChapterId, playbackBookId=${playbackInfo.bookId}, playbackChapterId=${playbackInfo.chapterId}, playState=${playbackInfo.playState}"
            )
            clearTtsSyncSessionIfNeed(
                reason = "playback_engine_inactive",
                chapterId = playbackInfo.chapterId.takeIf { it > 0 }
            )
            return
        }

        // 空闲、完成或出错时终止同步
        if (playbackInfo.playState == TtsPlayState.IDLE ||
            playbackInfo.playState == TtsPlayState.COMPLETED ||
            playbackInfo.playState == TtsPlayState.ERROR
        ) {
            clearTtsSyncSessionIfNeed("playback_state_${playbackInfo.playState.name.lowercase(Locale.ROOT)}")
            return
        }

        // A playback of another book, or a chapter id of 0 or less, clears the session.
        if (playbackInfo.bookId != mBookId || playbackInfo.chapterId <= 0) {
            clearTtsSyncSessionIfNeed("playback_not_match_current_book")
            return
        }

        // 同步进度使用缓存的章节 txtMap
        val txtMap = iTts.getCachedTtsChapterContent(playbackInfo.bookId, playbackInfo.chapterId)
            ?.txtMap
            .orEmpty()
        if (txtMap.isEmpty()) {
            ILog.i(
                "BB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress skipped, txtMap empty, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}"
            )
            clearTtsSyncSessionIfNeed(
                reason = "txt_map_empty",
                chapterId = playbackInfo.chapterId
            )
            return
        }

        // 以当前章生成的 readPosition 作为会话锚点
        val currentReadPosition = core.createPosition(
            playbackInfo.chapterId,
            0,
            false
        )
        ILog.i(
            "BB_F",
            "[TTS_SYNC] syncTtsPlaybackProgress start, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, currentPositionMs=${playbackInfo.currentPositionMs}, txtMapSize=${txtMap.size}"
        )

        // 确保当前章的播放会话已建立
        if (!syncManager.ensurePlaybackSession(
                bookId = playbackInfo.bookId,
                chapterId = playbackInfo.chapterId,
                chapterStartPosition = currentReadPosition,
                txtMap = txtMap,
                currentPositionMs = playbackInfo.currentPositionMs
            )
        ) {
            ILog.e(
                "BB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress aborted, ensurePlaybackSession failed, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}"
            )
            return
        }

        // 会话建立后, 把导出的会话快照同步给阅读引擎
        val playbackSession = syncManager.exportPlaybackSession(
            bookId = playbackInfo.bookId,
            chapterId = playbackInfo.chapterId
        )
        // A missing snapshot is only logged, and progress still runs below.
        if (playbackSession == null) {
            ILog.e(
                "BB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress snapshot empty, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, currentPositionMs=${playbackInfo.currentPositionMs}"
            )
        } else {
            ReaderTtsEngineRegistrar.updatePlaybackSession(playbackSession)
        }

        // 结果包含 readPosition 与高亮信息
        val syncResult = syncManager.onPlaybackProgress(
            bookId = playbackInfo.bookId,
            chapterId = playbackInfo.chapterId,
            currentPositionMs = playbackInfo.currentPositionMs
        )
        if (syncResult == null) {
            ILog.e(
                "BB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress result empty, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, currentPositionMs=${playbackInfo.currentPositionMs}"
            )
            return
        }

        // A blank position is not sent to TTS; the highlight flag only adds a log line.
        val resolvedReadPosition = syncResult.readPosition?.takeIf { it.isNotBlank() }
        if (resolvedReadPosition != null) {
            iTts.updatePlaybackReadPosition(
                bookId = playbackInfo.bookId,
                chapterId = playbackInfo.chapterId,
                readPosition = resolvedReadPosition
            )
        }

        if (syncResult.shouldUpdateHighlight) {
            ILog.i(
                "BB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress highlight updated, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, segmentIndex=${syncResult.segmentIndex}, readPosition=${syncResult.readPosition}"
            )
        }
    }


    //当前view的章节索引




    //当前view中的页面索引


    //当前view的翻页方向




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

    /**
     * Catalog 2 to 3 gives previous 2 and current 3, which counts as a jump. Once previous is 0,
     * for example right after the first call, no jump is reported.
     */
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
        viewModel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Hide)
    }

    /**
     * True while the core is not initialised; afterwards only effect mode 3 counts as scroll mode.
     */
    fun isScrollMode(): Boolean {
        return if (isCoreInited) {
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

    /**
     * Falls back to the default theme's night flag when there is no theme setting yet.
     */
    override fun isDark(): Boolean {
        return viewModel?.browserSettingTheme?.value?.isNightMode ?: ReadTheme.DEF_THEME.theme.isNightMode
    }

    /**
     * Converts the 0-based catalog index to the 1-based numbering the chapter asset uses: catalog
     * 0 looks up chapter 1. The result is empty without an asset.
     */
    override fun getChapterAssetType(chapter: Int): String {
        return viewModel?.originChapterAsset?.value?.getChapterAssetType(chapter + 1) ?: ""
    }

    override fun getFeeLayoutByChapIndex(catalogIndexCur: Int): FeeLayout? {
        return bookBrowserPresenter.getFeeLayoutByChapIndex(catalogIndexCur)
    }

    /** The fee page of the chapter being read, if it has one. */
    val feeLayout: FeeLayout?
        get() = getFeeLayoutByChapIndex(currentChapIndex)

    /**
     * Null when the engine's book item is not a BookItemExt.
     */
    val bookItemExt: BookItemExt?
        get() = mBook?.bookItem as? BookItemExt

    /**
     * Copies the VIP and free flags from the book detail onto the engine's book item; without
     * either of them nothing changes.
     */
    fun fillBookItemExt() {
        bookItemExt?.let { ext ->
            viewModel?.bookDetail?.value?.book?.let { book ->
                ext.isVip = book.isVipBook()
                ext.isFree = book.isFreeBook()
            }
        }
    }

    val menuChapterName: String
        get() {
            if (isCoreInited) {
                return mCore.getChapterNameCur() ?: ""
            }
            return ""
        }

    /**
     * While the engine position equals the snapshot's, the recorded percent wins over a recomputed
     * one. This keeps the menu value stable. Empty when the core is not initialised.
     */
    val menuReadProgressPercent: Float
        get() {
            if (isCoreInited) {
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
     * A zero engine height returns 40dp without caching it, so later calls ask the engine again.
     */
    val readBarHeight: Int
        get() {
            if (barHeight != -1) {
                return barHeight
            }
            val height = if (isCoreInited) {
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
     * Returns true when a dialog or window consumed the back press. The catalog window closes and
     * consumes the press, but hiding the menu does not. The ad detainment dialog comes next. The
     * welfare dialog is skipped after a fee dialog or a cashier click today, and the remaining
     * dialogs follow.
     */
    override fun beforeBackPress(): Boolean {
        if (viewModel?.windowCatalogStatus?.value == BookBrowserViewModel.MenuStatus.Show) {
            viewModel?.windowCatalogStatus?.value = BookBrowserViewModel.MenuStatus.Hide
            return true
        }
        if (viewModel?.menuStatus?.value == BookBrowserViewModel.MenuStatus.Show) {
            viewModel?.menuStatus?.value = BookBrowserViewModel.MenuStatus.Hide
        }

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
            // The welfare dialog's callback runs the rest of the chain with afterWelfareDialog
            // true, so the activity finishes there when no dialog is left.
            if (showWelfareRetentionDialog {
                    beforeBackPress(true)
                }) {
                return true
            }
        }
        return beforeBackPress(false)
    }

    /** The back handling after the welfare retention dialog; once that dialog is done, no dialog left closes the page. */
    private fun beforeBackPress(afterWelfareDialog: Boolean): Boolean {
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
        // A plain back press returns false and leaves closing to the caller, while the
        // post-welfare path finishes the activity itself.
        if (afterWelfareDialog) activity?.finish()
        return false
    }


    /**
     * Requires an attached activity because of the !!. The banner is placed for the current effect
     * mode and starts hidden until bannerAdStatus says otherwise. Once vipState reports VIP, the
     * manager is destroyed and the banner hidden.
     */
    fun initBannerView() {
        val posId = ReadBannerManager.AD_POS_READ_LONG_BANNER
        readBannerManager = ReadBannerManager(posId, activity!!, bannerBinding.frameContainer)
        bannerView = bannerBinding.root
        bannerBinding.imageSecond.withDebounceClick {
            IVipProvider.instOrNull()?.openVipPage(activity, IVipProvider.VIP_PAGE_FROM_OTHER)
        }

        updateBannerAdTheme(viewModel?.browserSettingTheme?.value)
        addBannerView(mCore.getcurrentEffectMode() == 3)
        hideBanner()
        obsBannerAd()

        IVipProvider.instOrNull()?.vipState?.observe(this) {
            ILog.d("Y-VIP", "player init adController $it")
            if (it == VipUtils.VIP_STATUS_VIP) {
                readBannerManager?.destroy()
                bannerView?.isVisible = false
                hideBanner()
            }
        }
    }

    /**
     * In night mode the overlay is shown only when imageFirst has been detached from its parent.
     * Day mode always hides it.
     */
    private fun updateBannerAdTheme(theme: ThemeBean?) {
        theme ?: return
        bannerView?.run {
            if (theme.isNightMode) {
                bannerBinding.imageSecond.setImageResource(ThemeResourceIds.bannerCloseNight)
                bannerBinding.imageFirst.setImageResource(ThemeResourceIds.bannerIconNight)
                if (bannerBinding.imageFirst.parent == null) {
                    bannerBinding.overlayView.isVisible = true
                }
                bannerView?.setBackgroundColor(theme.bgColor)
            } else {
                bannerBinding.imageSecond.setImageResource(ThemeResourceIds.bannerCloseDay)
                bannerBinding.overlayView.isVisible = false
                bannerBinding.imageFirst.setImageResource(ThemeResourceIds.bannerIconDay)
                bannerView?.setBackgroundColor(theme.bgColor)
            }
        }
    }

    /**
     * Does nothing for a null theme.
     */
    private fun updateNativeAdTheme(theme: ThemeBean?) {
        theme ?: return
        bookBrowserPresenter.bookAdPresenter.onThemeChange(theme)
    }

    /**
     * Out-of-range values are clamped: 1.3 becomes 1.0 and -0.2 becomes 0.0. Nothing happens
     * before the core is initialised.
     */
    fun gotoReadPercent(percent: Float) {
        if (!isCoreInited) {
            return
        }
        val percent = percent.coerceIn(0.0f, 1.0f)
        mCore.onGotoPercent(percent)
    }

    override fun afterReceiveBonus() {
        getPresenter()?.feePresenter?.clearAllFee()
    }

    override fun isShortBook(): Boolean {
        return false
    }

    /**
     * Only on catalog 0 with the detail AB test on: true when the detail ad id is on the current
     * page or in the list the engine returns for argument 1.
     */
    override fun isBookDetailPageShow(): Boolean {
            if (mCore.getCatalogIndexCur() == 0) {
                IMain.insOrNull()?.readerBookDetailABTest()?.let { detailABTest ->
                    if (detailABTest) {
                        mCore.curtPageAdList?.forEach { data ->
                            if (data.adId == ADConst.JNI_AD_ITEM_ID_BOOK_DETAIL) {
                                return true
                            }
                        }
                        mCore.getPageAdList(1)?.forEach {
                            if (it.adId == ADConst.JNI_AD_ITEM_ID_BOOK_DETAIL) {
                                return true
                            }
                        }
                    }
                }

            }
            return false
        }

    /**
     * The click, close and exposure trackers share one window identity and differ in the event
     * name and content key.
     */
    private fun trackReaderActivityFloatClick(cfg: BookBrowserViewModel.ReaderOperateEventConfig) {
        val params = JSONObject()
        params.putIfAbsent("window_name", "lottery_entry_float")
        params.putIfAbsent("window_type", "悬浮窗")
        params.putIfAbsent("window_id", "lottery_entry_float")
        params.putIfAbsent("ad_source_name", cfg.name)
        params.putIfAbsent("content", "lottery")
        doTrackEvent("click_window", params)
    }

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
        // The engine keeps the banner's band free at the bottom, so the info bar and the last
        // lines stand above it. Before the banner is laid out its height is 0, so 54dp is kept.
        val config = ConfigMgr.getInstance().readConfig.buildRenderConfig()
        val bannerHeight = if (isShow) bannerView?.height?.takeIf { it > 0 } ?: dpToPx(54) else 0
        // With a bottom margin of 20px and a banner 150px high, the engine gets 170px. Hiding
        // restores the configured margin.
        mCore.setConfigMargin(config.marginLeft, config.marginTop, config.marginRight, config.marginBottom + bannerHeight)
        mCore.applyConfigChange()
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
        // -1 means there is no previous chapter, such as on the first page. The same index means
        // no chapter change. Fee pages never get this interstitial.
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


    override fun onBeforeExitReader(): Boolean = false









    /**
     * Passes this reader's asset state and the catalog's asset type to the native ad manager for
     * that page.
     */
    fun isShowNativeAd(catalogIndex: Int, pageIndex: Int): Boolean {
        return ReadNativeAdManager.isShowNativeAd(
            "isShowNativeAd",
            "read_long_native",
            hasLoadChapterAssets,
            hasBookAssert(),
            getChapterAssetType(catalogIndex),
            catalogIndex,
            pageIndex
        )
    }

    /**
     * Arguments are read first because initViewModel and the presenter read them. The VIP state is
     * captured before the view model's VIP observers can fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        argBookId = arguments?.getInt(ExtraKeys.bookIdKey, -1) ?: -1
        argSource = (arguments?.getString(BUNDLE_SOURCE, "") ?: "")
        argDirectRead = arguments?.getBoolean(BUNDLE_DirectRead, false) ?: false
        argFirstRead = arguments?.getBoolean(BUNDLE_FirstRead, true) ?: true
        argDeepLink = arguments?.getString(BUNDLE_ORIGIN_DEEPLINK, null)
        argDeepLinkSource = arguments?.getString(BUNDLE_DEEPLINK_SOURCE, null)
        argOpenChapId = arguments?.getInt(BUNDLE_EVENT_OPEN_CID, -1)
        if (argBookId == -1) {
            try {
                OpenBookBookIdErrorTechEvent(arguments.toString()).report()
            } catch (e: Exception) {
                // no-op
            }
        }

        userVipStatusWhenCreate = IVipProvider.instOrNull()?.isVip ?: false
        lastVipReadableState = userVipStatusWhenCreate

        initViewModel()

        bookBrowserPresenter.afterFragmentCreate()

        ForegroundMonitor.getInstance().register(myLifecycleListener)

        // A book the user added to the shelf never needs the detail page; otherwise it is needed
        // while the shelf-show count is below 5.
        if (ReadUIConfig.bookDetailShelfAddedFromUser) {
            isDetailPageNeedShowed = false
        } else {
            isDetailPageNeedShowed = ReadUIConfig.bookDetailShelfShow < 5
        }

        // Preloads are started here, before the book opens, so the ads can be ready for the first
        // unlock or insert.
        if (ReadRewardAdControl.userInGroup(false) && ReadRewardAdControl.canPreloadInterstitial(false)) {
            ReadInterstitialAdManager.preloadAds(activity, "preload_chapter_active_unlock_long")
        }
        val canPreload = ReadInsertInterstitialControl.canPreload()
        ILog.i("BB_F", "reader enter preload read_insert canPreload:${canPreload}")
        if (canPreload) {
            ReadNormalInterstitialAdManager.preloadAllPlatformAds(activity, "preload_read_insert")
        }

        IWalletBalance.insOrNull()?.requestBalance()
    }

    /**
     * The balance detainment data loads during open, before any back press asks for it.
     */
    override suspend fun loadingOnOpenBook() {
        super.loadingOnOpenBook()

        viewModel?.loadBalanceDetainmentDialogData()
    }


    /**
     * Registers the view model's pack and chapter download listeners, plus the warn-event
     * presenter's listener when it exists.
     */
    override fun onAddDownObserver() {
        viewModel?.chapPackDownListener?.let { DownloadHelper.addPackDownListener(this, it, false) }
        viewModel?.chapDownListener?.let { DownloadHelper.addChapDownListener(this, it, false) }
        bookBrowserPresenter.warnEventPresenter?.chapDownListener?.let {
            DownloadHelper.addChapDownListener(
                this,
                it,
                false
            )
        }
    }


    /**
     * Pending unlock tracking is flushed first and the banner is detached from the reading view.
     * The TTS session is cleared while the sync manager still exists, since
     * clearTtsSyncSessionIfNeed returns at once on a null manager.
     */
    override fun onDestroy() {
        afterChapterAssetLoad()
        readBannerManager?.onDestroy()
        (bannerView?.parent as? ViewGroup)?.removeView(bannerView)

        bookBrowserPresenter.bookAdPresenter.destroy()

        (browserData.mBook?.bookItem as? BookItemExt)?.lifecycleOwner = null
        ForegroundMonitor.getInstance().unregister(myLifecycleListener)
        myLifecycleListener = null
        rechargePayDetainmentBall?.destroy()
        vipPayDetainmentBall?.destroy()

        clearTtsSyncSessionIfNeed("fragment_destroy")
        viewModel?.detachTtsChapterAsset()
        ttsProgressSyncManager = null

        super.onDestroy()
    }

    /**
     * Treats a finished fee download as the unlock that arms the read-insert interstitial for that
     * chapter.
     */
    fun onDownloadFeeSuccess(chapterIndex: Int) {
        ILog.i("BB_F", "onDownloadFeeSuccess chapter:$chapterIndex, currentChapIndex:${currentChapIndex}")
        onReadInsertFeeUnlockSuccess(chapterIndex)
    }

    /**
     * Only users with no pay record go on. The ad detainment dialog comes first, and if it does
     * not show, the welfare dialog, whose callback goes back through the view model.
     */
    override fun onPayDetainmentDialogDismiss(
        position: String,
        from: String,
        hadPayRecord: Boolean
    ) {
        // 如果不是已购用户（没有支付记录），尝试获取广告
        if (!hadPayRecord) {
            // 阶段1：尝试获取广告挽留
            val adResult = showAdDetainmentDialog(true, position, from)
            if (!adResult) {
                // 阶段2：降级到福利页挽留
                ILog.i("WelfareRetentionControl", "场景二: 付费挽留关闭后降级, from=$from")
                showWelfareRetentionDialog {
                    viewModel?.doBack()
                }
            }
        }
    }

    override fun onFeeInReadDialogShown() {
        hasShownFeeDialogInRead = true
    }

    override fun onFreeInReadDialogShown() {
        hasShownFreeDialogInRead = true
    }

    override fun onInitEngineCallback(): IEngineCallback = engineCallback

    /**
     * Fixes the engine layout for this reader: ad pages and fee HTML layout, left-aligned text
     * with no indent, TTS highlight and the book-detail ad id.
     */
    override fun onInitReadConfig(core: LayoutCore) {
        super.onInitReadConfig(core)
        core.setEnableAdPageResetPosition(true)
        core.setEnableRemoveCopyRightPage(true)
        core.setEnableRemoveChapterEndSpace(true)
        core.setEnableLayoutFeeHtmlOnePage(true)
        core.setEnableLayoutAdInPageTwoByFeeHtml(true)
        core.setTitleHAlign(0)
        core.setLayoutHAlign(UICore.LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_LEFT)
        core.setConfigTextIndent(0.0f)
        core.setEnableAdMode(true)
        core.setEnableBgDivide(false)
        core.setDetailPageAdID(ADConst.JNI_AD_ITEM_ID_BOOK_DETAIL)
        core.setEnableEnglishTTSMode(true)
        core.setEnableHighlight(true)
        core.setEnablePageTurnScrollAction(true)
        core.setUseNewHighLighterStyle(false)
    }

    override fun onPause() {
        TtsReaderRewardsNoticeManager.handleLongReaderDidDisappear(this)
        ITts.insOrNull()?.onTtsReaderVisibilityChanged(false, pageName, pageType)
        super.onPause()
        readBannerManager?.pause()
    }

    override fun onRenewalBallClicked() {
        Router.getInstance().build("/main/vip/renewal")
            .withString("source", "reader_float")
            .navigation(activity)

        doTrackEvent(
            "click_window",
            JSONObject().apply {
                putIfAbsent("window_name","unsubscribe_reader_float")
            }
        )

    }

    /**
     * Gear type 3 gets the VIP ball; every other gear gets the recharge ball built from the view
     * model's detainment data. Neither is created without that data. Both sit 110dp from centre
     * here, since isShortBook is false.
     */
    override fun onPayDetainmentDialogCloseClicked(
        gear: PayGear?,
        payDetainmentTime: Long
    ) {
        activity?.let { ac ->
            rechargePayDetainmentBall?.destroy()
            rechargePayDetainmentBall = null
            vipPayDetainmentBall?.destroy()
            vipPayDetainmentBall = null

            viewModel?.inReadDetainment?.let { payDetainment ->
                if (gear?.gearType == 3) {
                    vipPayDetainmentBall = VipPayDetainmentBall(ac, payDetainmentDialogLimitTime, { vipPayDetainmentBall = null }).also { ball ->
                        ball.show(
                            halfDx = if (isShortBook()) {
                                80.dpToPx()
                            } else {
                                110.dpToPx()
                            },
                            dy = 16.dpToPx()
                        )
                    }
                } else {
                    rechargePayDetainmentBall = RechargePayDetainmentBall(
                        ac = ac,
                        payDetainment = payDetainment,
                        payDetainmentDialogLimitTime = payDetainmentDialogLimitTime,
                        { rechargePayDetainmentBall = null }
                    ).also {ball ->
                        ball.show(
                            halfDx = if (isShortBook()) {
                                80.dpToPx()
                            } else {
                                110.dpToPx()
                            },
                            dy = 16.dpToPx()
                        )
                    }

                }

            }
        }
    }

    /**
     * On each resume the reader re-reads the VIP, ad-free, operate-event and renewal data, applies
     * the brightness and tracks the page entry. The float shown is re-tracked, with the operate
     * event taking priority over renewal.
     */
    override fun onResume() {
        super.onResume()
        ITts.insOrNull()?.onTtsReaderVisibilityChanged(
            visible = true,
            page = pageName,
            pageType = pageType
        )
        refreshTtsEntryIndicators()
        TtsReaderRewardsNoticeManager.handleLongReaderContextDidChange(this)

        mViewTrack?.doTrackEvent("__event_page_on_resume", null)
        if (viewModel?.bookStatus?.value == BookBrowserViewModel.BookStatus.OpenSuccess) {
            traceChapterExposeEvent()
        }
        viewModel?.browserSettingBrightNess?.value?.let { f ->
            if (!ReadUIConfig.brightNessWithSystem) {
                ILog.i("BB_VM", "brightness it：$f")
                BrightUtil.setBrightnessToConfig(activity, f)
            } else {
                BrightUtil.setBrightnessToSystem(activity)
            }
        }

        viewModel?.getVipEntranceData()
        viewModel?.fetchAdFreeInfo()

        //  加载阅读器悬浮按钮配置信息
        viewModel?.getReaderOperateEventData()

        viewModel?.getRenewalData()
        doTrackEvent(
            "enter_read_page",
            JSONObject().apply {
                putIfAbsent(
                    "open_book_cid",
                    "${ viewModel?.getCurrentCid(argOpenChapId)?: -1}"
                )
            }

        )
        reportSelectContentToFirebase()

        val activityFloatConfig = viewModel?.readerOperateEventData?.value
        if (activityFloatConfig != null) {
            trackReaderActivityFloatExpose(activityFloatConfig)
        } else {
            val renewalData = viewModel?.renewalData?.value ?:null
            if (renewalData != null) {
                doTrackEvent(
                    "pop_window",
                    JSONObject().apply {
                        putIfAbsent("window_name", "unsubscribe_reader_float")
                    }
                )

            }

        }

        readBannerManager?.resume()
    }












    fun setArgBookId(argBookId: Int) {
        this.argBookId = argBookId
    }

    internal fun setArgSource(argSource: String) {
        this.argSource = argSource
    }

    override fun buildPresenter(): BookBrowserPresenter {
        return bookBrowserPresenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewTrack = PageTrack(this, view, ::onTrackEvent)
        FreeExitAdRetainManager.fetchConfigIfNeeded()
        observeTtsPlaybackProgressSync()
        NewBookTaskFloatTriggerManager.preloadTask()
        TtsReaderRewardsNoticeManager.preloadTaskIfNeeded()
    }

    /**
     * putIfAbsent keeps any value the caller already set and fills only the missing keys. cid and
     * the chapter status lookup are 1-based, while chapterCanRead takes the 0-based index. Always
     * returns true.
     */
    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        params?.putIfAbsent("page", pageName)
        params?.putIfAbsent("page_type", pageType)
        params?.putIfAbsent("open_book_type", argSource)
        params?.putIfAbsent("book_id", "${argBookId}")
        params?.putIfAbsent(
            "book_name",
            browserData.mBook?.bookItem?.mName ?: viewModel?.bookDetail?.value?.book?.name
        )
        params?.putIfAbsent(
            "reading_mode",
            viewModel?.browserSettingTurnBookEffectMode?.value?.let { ReadTurnPage.dispalyName(it, AppContext.getContext()) })
        params?.putIfAbsent(
            "cid",
            "${browserData.currentChapIndex + 1}"
        )
        params?.putIfAbsent(
            "locking_chapter",
            "${viewModel?.originChapterAsset?.value?.getLockingChapter() ?: -1}"
        )
        params?.putIfAbsent(
            "chapter_status",
            viewModel?.originChapterAsset?.value?.getChapterStatus(
                browserData.currentChapIndex + 1
            )?.toString() ?: listOf("unknown").toString()
        )
        params?.putIfAbsent(
            "unlock_type",
            viewModel?.originChapterAsset?.value?.getChapterUnlockType(
                browserData.currentChapIndex + 1
            ) ?: ""
        )
        params?.putIfAbsent(
            "can_read",
            if (viewModel?.originChapterAsset?.value?.chapterCanRead(browserData.currentChapIndex) == true) 1 else 0
        )
        return true
    }

    /**
     * Ignored unless the view model allows the menu.
     */
    override fun showMenu() {
        if (viewModel?.enableShowMenu == true) {
            super.showMenu()
            viewModel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Show)
        }
    }

    fun switchMenuStatus() {
        if (isMenuShowed()) {
            hideMenu()
        } else {
            showMenu()
        }
    }

    /**
     * Both TTS entries return false when the host is not BookBrowserActivity.
     */
    override fun openTtsPlayerFromChapterEndEntry(): Boolean {
        val browserActivity = activity as? BookBrowserActivity ?: return false
        return browserActivity.openTtsPlayerFromReaderEntry("reader_chapter_end")
    }

    override fun openTtsPlayerFromSelectionEntry(): Boolean {
        val browserActivity = activity as? BookBrowserActivity ?: return false
        return browserActivity.openTtsPlayerFromReaderEntry("reader_selection_listen")
    }

    /**
     * 记录当前阅读位置与进度百分比的快照。
     */
    fun recordMenuReadProgressSnapshot(percent: Float?) {
        if (!isCoreInited) {
            return
        }
        val latestPosition = mCore.getPosition()?.trim() ?: ""
        if (latestPosition.isEmpty()) {
            return
        }
        val resolvedPercent = (percent ?: mCore.getPercentByPosition(mCore.getPosition())).coerceIn(0f, 1f)
        lastMenuReadProgressCache = MenuReadProgressCache(
            position = latestPosition,
            percent = resolvedPercent
        )
    }

    /**
     * 刷新详情页中的加入书架状态。
     */
    fun refreshDetailPageShelfState(isInShelf: Boolean) {
        bookBrowserPresenter.detailPagePresenter.refreshShelfState(isInShelf)
    }

    /**
     * 刷新详情页中的朗读入口状态。
     */
    fun refreshTtsEntryIndicators() {
        bookBrowserPresenter.detailPagePresenter.refreshTtsEntryIndicators()
    }

    fun setLastReportUnlockChapter(lastReportUnlockChapter: Int) {
        this.lastReportUnlockChapter = lastReportUnlockChapter
    }

    /**
     * @brief 广告，打开充值弹窗
     */
    fun showAdRechargeDialog(position: String) {
        RechargeDialog.show(
            this,
            mBookId,
            mBook?.bookItem?.mName ?: "",
            mCore.getCatalogIndexCur(),
            0f,
            0f,
            position,
        ) {
            showAdRechargeDialogCallback(it)
        }
    }

    /** The open book's detail is asked for again; its observer refreshes the shelf's copy of the book. */
    private fun refreshBookInBackground() {
        viewModel?.requestBookDetailIfNeed(mBookId)
    }

    /** A purchase made in the ad recharge dialog unlocks the chapter as the fee page's own purchases do. */
    private fun showAdRechargeDialogCallback(i: Int) {
        bookBrowserPresenter.feePresenter?.onPurchaseFinished(i)
    }

    fun setShowedFirstPage(showedFirstPage: Boolean) {
        this.showedFirstPage = showedFirstPage
    }

    fun setCurrentPageIndex(currentPageIndex: Int) {
        this.currentPageIndex = currentPageIndex
    }

    fun setCurrentPageCount(currentPageCount: Int) {
        this.currentPageCount = currentPageCount
    }

    /**
     * @brief 解锁上报
     */
    fun reportUnlockType() {
        // Reports the chapter name with the unlock position; onTrackEvent adds the chapter's
        // unlock type and status.
        val json = JSONObject()
        json.putIfAbsent("position", "chapter_unlock")
        json.putIfAbsent("cid_name", mCore.getChapterNameCur() ?: "")
        doTrackEvent(this, "get_read_content", json)
    }

    /**
     * @brief 章节曝光埋点
     */
    fun traceChapterExposeEvent() {
        val json = JSONObject()
        json.putIfAbsent("position", "chapter")
        doTrackEvent(this, "get_read_content", json)
    }

    /**
     * @brief 后台埋点
     */
    override fun trackReadBackgroundEvent() {
        doTrackEvent(this, TRACK_EVENT_READER_BACKGROUND, JSONObject())
    }

    /**
     * 从朗读返回时，将阅读器跳转到朗读所在的章节与位置。
     */
    fun syncReaderPositionFromTtsReturn(targetChapterId: Int, targetReadPosition: String?, reason: String): Boolean {
        if (!isCoreInited) {
            ILog.i(
                LOG_TAG,
                "[TTS_SYNC] syncReaderPositionFromTtsReturn skipped, core not inited, reason=" + reason +
                    ", bookId=" + mBookId + ", targetChapterId=" + targetChapterId +
                    ", targetReadPosition=" + targetReadPosition
            )
            return false
        }
        if (targetChapterId <= 0) {
            ILog.i(
                LOG_TAG,
                "[TTS_SYNC] syncReaderPositionFromTtsReturn skipped, invalid chapterId, reason=" + reason +
                    ", bookId=" + mBookId
            )
            return false
        }
        val readPosition = targetReadPosition?.trim()?.takeIf { it.isNotEmpty() }
            ?: core.createPosition(targetChapterId, 0, false)
        val currentChapterId = currentChapIndex + 1
        val currentPosition = mCore.getPosition()?.trim()
        if (currentChapterId == targetChapterId && (currentPosition ?: "") == readPosition) {
            ILog.i(
                LOG_TAG,
                "[TTS_SYNC] syncReaderPositionFromTtsReturn skipped, position unchanged, reason=" + reason +
                    ", bookId=" + mBookId + ", chapterId=" + targetChapterId + ", readPosition=" + readPosition
            )
            return true
        }
        ILog.i(
            LOG_TAG,
            "[TTS_SYNC] syncReaderPositionFromTtsReturn start, reason=" + reason + ", bookId=" + mBookId +
                ", currentChapterId=" + currentChapterId + ", targetChapterId=" + targetChapterId +
                ", readPosition=" + readPosition
        )
        mCore.onGotoPosition(readPosition)
        return true
    }

    /**
     * Passes the flip direction and this reader's asset state to the native ad manager for the
     * page being turned to.
     */
    fun tryLoadAdPage(catalogIndex: Int, pageIndex: Int, isNextFlip: Boolean) {
        ReadNativeAdManager.tryLoadAdOnFlip(
            activity,
            "enter_long_page_native",
            hasLoadChapterAssets,
            hasBookAssert(),
            getChapterAssetType(catalogIndex),
            adExtraParams,
            catalogIndex,
            pageIndex,
            isNextFlip
        )
    }

    /**
     * Engine position string paired with the percent recorded for it.
     */
    private data class MenuReadProgressCache(
        val position: String,
        val percent: Float
    )

    /**
     * The playback fields that decide whether an emission is new; any change among them triggers a
     * sync.
     */
    private data class TtsPlaybackSyncSignature(
        val playState: TtsPlayState,
        val bookId: Int,
        val chapterId: Int,
        val currentPositionMs: Int,
        val durationMs: Int
    )
}
