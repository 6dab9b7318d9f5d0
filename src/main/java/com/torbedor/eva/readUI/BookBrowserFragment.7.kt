package com.torbedor.eva.readUI

import android.os.Bundle
import android.view.ViewGroup
import com.torbedor.ad.ReadInsertInterstitialControl
import com.torbedor.ad.ReadRewardAdControl
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.impl.dao.BookItemExt
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.tts.TtsProgressSyncManager
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.eva.readUI.ui.view.RechargePayDetainmentBall
import com.torbedor.eva.readUI.ui.view.VipPayDetainmentBall
import com.torbedor.eva.readUI.util.BrightUtil
import com.torbedor.iReader.JNI.UICore
import com.torbedor.readnovel.ads.ReadBannerManager
import com.torbedor.readnovel.ads.ReadInterstitialAdManager
import com.torbedor.readnovel.ads.ReadNativeAdManager
import com.torbedor.readnovel.ads.ReadNormalInterstitialAdManager
import com.torbedor.readnovel.reader.ui.event.OpenBookBookIdErrorTechEvent
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.router.api.Router
import app.download.facade.DownloadHelper
import app.runtime.ForegroundMonitor
import reader.book.ExtraKeys
import org.json.JSONObject

class BookBrowserFragment : AbsBaseBookFragment<BookBrowserPresenter>() {
    companion object {
        const val BUNDLE_SOURCE = "source"
        const val BUNDLE_DirectRead = "direct_read"
        const val BUNDLE_FirstRead = "first_read"
        const val BUNDLE_ORIGIN_DEEPLINK = "origin_deeplink"
        const val BUNDLE_DEEPLINK_SOURCE = "deeplink_source"
const val BUNDLE_EVENT_OPEN_CID = "event_open_cid"
    }

    override fun onBeforeExitReader(): Boolean = false

    private var bannerView: ViewGroup? = null

    private var readBannerManager: ReadBannerManager? = null

    private var mViewTrack: IViewTrack? = null

    private var ttsProgressSyncManager: TtsProgressSyncManager? = null

    private val bookBrowserPresenter: BookBrowserPresenter = BookBrowserPresenter(this)

    private var hasShownFeeDialogInRead = false
    private var hasShownFreeDialogInRead = false

    private var argBookId: Int = -1
    private var argSource: String = ""
    private var argDirectRead = false
    private var argFirstRead = true
    private var argDeepLink: String? = null
    private var argDeepLinkSource: String? = null
    private var argOpenChapId: Int? = null //  事件埋点上报的打开章节id
    private var userVipStatusWhenCreate = false
    private var lastVipReadableState: Boolean? = null

    private var rechargePayDetainmentBall: RechargePayDetainmentBall? = null
    private var vipPayDetainmentBall: VipPayDetainmentBall? = null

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        argBookId = arguments?.getInt(ExtraKeys.bookIdKey, -1) ?: -1
        argSource = (arguments?.getString(BUNDLE_SOURCE, "") ?: "")
        argDirectRead = arguments?.getBoolean(BUNDLE_DirectRead, false) ?: false
        argFirstRead = arguments?.getBoolean(BUNDLE_FirstRead, true) ?: true
        argDeepLink = arguments?.getString(BUNDLE_ORIGIN_DEEPLINK, null)
        argDeepLinkSource = arguments?.getString(BUNDLE_DEEPLINK_SOURCE, null)
        argOpenChapId = arguments?.getInt(BUNDLE_EVENT_OPEN_CID, -1)
        // -1 means the bundle carried no book id. Reporting is wrapped so that a failing report
        // never stops the reader from opening.
        if (argBookId == -1) {
            try {
                OpenBookBookIdErrorTechEvent(arguments.toString()).report()
            } catch (e: Exception) {
                // no-op
            }
        }

        // Snapshot of VIP state at creation. Without a VIP provider it counts as non-VIP, and the
        // last readable state starts from the same value.
        userVipStatusWhenCreate = IVipProvider.instOrNull()?.isVip() ?: false
        lastVipReadableState = userVipStatusWhenCreate

        initViewModel()

        bookBrowserPresenter.afterFragmentCreate()

        ForegroundMonitor.getInstance().register(myLifecycleListener)

        // A book the user added to the shelf never gets the detail page. Otherwise it shows while
        // the shelf-show counter is 0–4 and stops once it reaches 5.
        if (ReadUIConfig.bookDetailShelfAddedFromUser) {
            detailPageNeedShowed = false
        } else {
            detailPageNeedShowed = ReadUIConfig.bookDetailShelfShow < 5
        }

        // The unlock interstitial preloads only when the user is in the group and preloading is
        // allowed. Both checks pass false.
        if (ReadRewardAdControl.userInGroup(false) && ReadRewardAdControl.canPreloadInterstitial(false)) {
            ReadInterstitialAdManager.preloadAds(activity, "preload_chapter_active_unlock_long")
        }
        val canPreload = ReadInsertInterstitialControl.canPreload()
        ILog.i("BB_F", "reader enter preload read_insert canPreload:${canPreload}")
        if (canPreload) {
            ReadNormalInterstitialAdManager.preloadAllPlatformAds(activity, "preload_read_insert")
        }

        // Asks for a fresh wallet balance each time the reader is created. Does nothing when no
        // wallet service is present.
        IWalletBalance.insOrNull()?.requestBalance()
    }

    override suspend fun loadingOnOpenBook() {
        super.loadingOnOpenBook()

        // Runs after the base open-book loading, so the detainment data is requested for the book
        // just opened.
        viewModel?.loadBalanceDetainmentDialogData()
    }

    private var hasLoadChapterAssets = false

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

    private var myLifecycleListener: ForegroundMonitor.ForegroundListener? = null

    override fun onDestroy() {
        afterChapterAssetLoad()
        readBannerManager?.onDestroy()
        (bannerView?.parent as? ViewGroup)?.removeView(bannerView)

        bookBrowserPresenter.bookAdPresenter.destroy()

        (browserData.mBook?.bookItem as? BookItemExt)?.lifecycleOwner = null
        // Unregister before nulling the field; the reverse order would pass null and leave the
        // listener registered.
        ForegroundMonitor.getInstance().unregister(myLifecycleListener)
        myLifecycleListener = null
        rechargePayDetainmentBall?.destroy()
        vipPayDetainmentBall?.destroy()

        // The TTS session and chapter asset are released before super.onDestroy so they are torn
        // down while this fragment's state is still intact.
        clearTtsSyncSessionIfNeed("fragment_destroy")
        viewModel?.detachTtsChapterAsset()
        ttsProgressSyncManager = null

        super.onDestroy()
    }

    fun onDownloadFeeSuccess(chapterIndex: Int) {
        ILog.i("BB_F", "onDownloadFeeSuccess chapter:$chapterIndex, currentChapIndex:${currentChapIndex}")
        onReadInsertFeeUnlockSuccess(chapterIndex)
    }

    override fun onPayDetainmentDialogDismiss(
        position: String,
        from: String,
        hadPayRecord: Boolean
    ) {
        // 如果不是已购用户（没有支付记录），尝试获取广告
        if (!hadPayRecord) {
            // 阶段1：尝试获取广告挽留
            val adResult = showAdDetainmentDialog(true, position, from)
            // The welfare retention dialog is only a fallback for when no ad detainment was shown.
            // Users with a pay record get neither.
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
        core.setDetailPageAdID(1001)
        core.setEnableEnglishTTSMode(true)
        core.setEnableHighlight(true)
        core.setEnablePageTurnScrollAction(true)
        core.setUseNewHighLighterStyle(false)
    }

    override fun onPause() {
        // TTS learns that the reader is hidden before super.onPause. The banner pauses after it.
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

    override fun onPayDetainmentDialogCloseClicked(
        gear: PayGear?,
        payDetainmentTime: Long
    ) {
        // Without an attached activity no ball is created.
        activity?.let { ac ->
            rechargePayDetainmentBall?.destroy()
            rechargePayDetainmentBall = null

            viewModel?.inReadDetainment?.let { payDetainment ->
                if (gear?.gearType == 3) {
                    // The dismiss callback clears the field so later destroy calls never touch a
                    // ball that is already gone.
                    vipPayDetainmentBall = VipPayDetainmentBall(ac, payDetainmentDialogLimitTime, { vipPayDetainmentBall = null }).also { ball ->
                        ball.show(
                            halfDx = if (isShortBook) {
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
                            halfDx = if (isShortBook) {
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

    override fun onResume() {
        super.onResume()
        ITts.insOrNull()?.onTtsReaderVisibilityChanged(
            isForeground = true,
            pageName = pageName,
            pageType = pageType
        )
        refreshTtsEntryIndicators()
        TtsReaderRewardsNoticeManager.handleLongReaderContextDidChange(this)

        mViewTrack?.doTrackEvent("__event_page_on_resume", null)
        // Chapter exposure is tracked only once the book has opened successfully, so resuming
        // during loading reports nothing.
        if (viewModel?.bookStatus?.value == BookBrowserViewModel.BookStatus.OpenSuccess) {
            traceChapterExposeEvent()
        }
        // Brightness is applied only when a setting value exists. It either follows the system or
        // uses the stored value.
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
        // The activity float takes priority. The renewal float exposure is tracked only when there
        // is no activity float config.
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

        // The banner resumes last, after all tracking and data requests for this resume.
        readBannerManager?.resume()
    }
}
