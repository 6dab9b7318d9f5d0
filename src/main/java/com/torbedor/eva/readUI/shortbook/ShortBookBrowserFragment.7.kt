package com.torbedor.eva.readUI.shortbook

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.runtime.ForegroundMonitor
import app.runtime.ViewUtils
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.PageTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.impl.dao.BookItemExt
import com.torbedor.dialog.FreeExitAdRetainManager
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookCommonHandler
import com.torbedor.eva.readUI.NewBookTaskFloatTriggerManager
import com.torbedor.eva.readUI.shortbook.presenter.ShortBookBrowserPresenter
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.tts.TtsProgressSyncManager
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.eva.readUI.ui.view.VipPayDetainmentBall
import com.torbedor.eva.readUI.util.BrightUtil
import com.torbedor.iReader.JNI.UICore
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookBrowserBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.router.api.Router
import org.json.JSONObject
import tracking.SkippedTrackPage

class ShortBookBrowserFragment : AbsBaseBookFragment<ShortBookBrowserPresenter>(),
    ITrackPage, ITrackable, BookCommonHandler, SkippedTrackPage {

    companion object

    private var mViewTrack: IViewTrack? = null
    private var binding: LayoutShortBookBrowserBinding? = null
    private var floatAnim: ValueAnimator? = null

    /*内容是否加折*/
    private var isFold = false
    /*用户是否开通包月会员*/
    private var isVip = false
    private var payDetainmentBall: VipPayDetainmentBall? = null
    private var parentViewmodel: ShortBookContainerViewModel? = null
    /**
     * -1 until a position in the parent container is set.
     */
    private var inParentPos = -1
    private var ttsProgressSyncManager: TtsProgressSyncManager? = null
    private val bookBrowserPresenter: ShortBookBrowserPresenter = ShortBookBrowserPresenter(this)
    private var argSource: String = ""			//打开来源
    private var argBookId: Int = -1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutShortBookBrowserBinding.inflate(inflater, container, false)
        val bookContainer = binding!!.root
        addBookView(bookContainer)
        return bookContainer
    }

    override fun onDestroy() {
        afterChapterAssetLoad()
        browserData.mBook?.bookItem?.let {
            if (it is BookItemExt) {
                // Drops this fragment as the book item's lifecycle owner once the fragment is
                // destroyed.
                it.lifecycleOwner = null
            }
        }
        // The listener is unregistered before being cleared so the monitor holds no reference to
        // it.
        ForegroundMonitor.getInstance().unregister(myLifecycleListener)
        myLifecycleListener = null
        bookBrowserPresenter.adPresenter?.destroy()
        clearTtsSyncSessionIfNeed("fragment_destroy")
        viewModel?.detachTtsChapterAsset()
        ttsProgressSyncManager = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cancelled with the view so the animator stops updating views that are being torn down.
        floatAnim?.cancel()
        floatAnim = null
        super.onDestroyView()
    }

    override fun onInitEngineCallback(): IEngineCallback {
        return getEngineCallback()
    }

    override fun onInitReadConfig(core: LayoutCore) {
        super.onInitReadConfig(core)
        core.setEnableRemoveCopyRightPage(true)
        core.setEnableRemoveChapterEndSpace(true)
        core.setEnableLayoutFeeHtmlOnePage(true)
        core.setLayoutHAlign(UICore.LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_LEFT)
        core.setConfigTextIndent(0f)
        core.setEnableRemoveChapterTitle(true)
        core.setEnableAdMode(true)
        core.setEnableDrawBarInfo(false)
        // 20dp left and right padding, none top and bottom; the info bar is hidden with zero
        // height.
        core.setConfigPadding(dpToPx(20), 0, dpToPx(20), 0)
        core.setConfigInfobarH(0)
        core.setConfigLineSpacePer(0.6f)
        core.setConfigSectSpacePer(1.0f)
        core.setEnableShortStoryMode(true)
        val fontFamily = resolveCurrentFontFamilyForCore()
        // Without a resolved family the core keeps its current font.
        if (fontFamily != null) {
            core.setConfigFontFamily(fontFamily)
            core.setConfigFontEnFamily(fontFamily)
        }
        core.setConfigFontSize(dpToPx(18f))
        core.setConfigEffectMode(3)
        core.setConfigLanguage(1)
        core.setEnableAdMode(true)
        core.setEnableBgDivide(false)
        core.setEnableHighlight(true)
        core.setEnablePageTurnScrollAction(true)
        core.setUseNewHighLighterStyle(false)
    }

    /**
     * 付费章节下载成功后的处理：标记插页已展示，并在当前页静止时通知容器刷新。
     */
    fun onDownloadFeeSuccess(chapterIndex: Int) {
        ILog.i("SBB_F", "onDownloadFeeSuccess chapter:$chapterIndex, current:${mBook?.currChapIndex}")
        // 确保解锁的是本章
        val isCurrentChapter = isFeePage() && currentChapIndex == chapterIndex
        // The fee page is marked shown only when the current page is a fee page of the same
        // chapter that was unlocked.
        if (isCurrentChapter) {
            ILog.i("SBB_F", "NormalInterstitial onDownloadFeeSuccess mark current fee page shown, chapter:$chapterIndex")
            markReadInsertFeePageShown(chapterIndex)
        }

        // Runs for every unlocked chapter, whether or not it is the current one.
        onReadInsertFeeUnlockSuccess(chapterIndex)

        // 仅在容器滑动静止时处理
        parentViewmodel?.pageScrollStateData?.value?.takeIf { it == 0 }?.let {
            // Advances only when the content is not folded and this page is the one the container
            // has selected, so an off-screen page that finishes a download does not move the
            // container.
            val gotoNext = !isFold && getContainerFrag()?.currentSelect == inParentPos
            if (gotoNext) {
                getContainerFrag()?.childDownLoadSuccess()
                onPageChanged()
            }
        }
    }

    override fun onFeeInReadDialogShown() {
        parentViewmodel?.hasShownFeeDialogInRead = true
    }

    override fun onFreeInReadDialogShown() {
        parentViewmodel?.hasShownFreeDialogInRead = true
    }

    override fun onPause() {
        TtsReaderRewardsNoticeManager.handleShortReaderDidDisappear(this)
        ITts.insOrNull()?.onTtsReaderVisibilityChanged(
            false,
            pageName,
            pageType
        )
        super.onPause()
    }

    override fun onPayDetainmentDialogCloseClicked(gear: PayGear?, payDetainmentTime: Long) {
        activity?.let {
            //如果之前的还没消失，先销毁
            payDetainmentBall?.destroy()
            payDetainmentBall = null
            val ball = VipPayDetainmentBall(it, getPayDetainmentDialogLimitTime(), PayDetainmentCloseClickedCallback(this))
            // The ball sits below the status bar: 60dp plus its height here, 90dp otherwise, 16dp
            // in both.
            if (isShortBook()) {
                ball.show(dpToPx(60) + ViewUtils.getStatusBarHeight(it), dpToPx(16))
            } else {
                ball.show(dpToPx(90) + ViewUtils.getStatusBarHeight(it), dpToPx(16))
            }
            payDetainmentBall = ball
        }
    }

    override fun onPayDetainmentDialogDismiss(position: String, from: String, hadPayRecord: Boolean) {
        val currentFeeLayout = getFeeLayoutByChapIndex(getMCore().catalogIndexCur)

        val count = viewModel?.payDetainmentDialogShownCountToday(
            "PAY_DETAINMENT_DIALOG_IN_READ", true) ?: 0
        // Applies only after the in-read detainment dialog has been shown at least twice today and
        // the current chapter has a fee layout.
        if (count >= 2 && currentFeeLayout != null) {
            currentFeeLayout.bookUnlockAdViewProvider?.updateView(true)
        }

        // The ad dialog is tried only without a pay record, and the welfare dialog is the fallback
        // only when the ad dialog was not shown.
        if (!hadPayRecord && !showAdDetainmentDialog(true, position, from)) {
            ILog.i("WelfareRetentionControl", "场景二(短篇): 付费挽留关闭后降级, from=$from")
            // Closing from the reader closes all reading pages after the welfare dialog; other
            // sources call tryClearBookStandL(2) instead.
            if (from == "PAY_DETAINMENT_FROM_CLOSE_READER") {
                showWelfareRetentionDialog { closeAllReadingPages() }
            } else {
                showWelfareRetentionDialog { tryClearBookStandL(2) }
            }
        }
    }

    override fun onRenewalBallClicked() {
        Router.getInstance().build("/main/vip/renewal")
            .withString("source", "reader_float")
            .navigation(getActivity())
        val params = JSONObject()
        params.putIfAbsent("window_name", "unsubscribe_reader_float")
        doTrackEvent("click_window", params)
    }

    override fun onResume() {
        super.onResume()
        ITts.insOrNull()?.onTtsReaderVisibilityChanged(
            true,
            pageName,
            pageType
        )
        TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(this)
        // isVip only turns true, so once set this check is skipped on later resumes.
        if (!isVip && isFeePage() && activity != null) {
            val vm = parentViewmodel
            val isParentSuccess = vm?.rechargeSuccess == true
            if (isParentSuccess) {
                isVip = true
                // Returning here ends onResume, so the resume event, brightness sync and the data
                // loads below do not run on this pass.
                return
            } else {
                IVipProvider.instOrNull()?.let {
                    if (it.isVip()) {
                        isVip = true
                        // Only the provider path tells the fee presenter to unlock the current
                        // chapter; the parent recharge path just sets the flag.
                        presenter?.feePresenter?.onVipPurchaseSuccess(browserData.currentChapIndex)
                    }
                }
            }
        }
        mViewTrack?.let { it.doTrackEvent("__event_page_on_resume", null) }
        reportSelectContentToFirebase()

        //同步亮度设置
        parentViewmodel?.browserSettingBrightNess?.value?.let { b ->
            if (ReadUIConfig.brightNessWithSystem) {
                BrightUtil.setBrightnessToSystem(getActivity())
            } else {
                ILog.i("BB_VM", "brightness it：$b")
                BrightUtil.setBrightnessToConfig(getActivity(), b)
            }
        }

        viewModel?.loadReaderOperateEventData()
        viewModel?.loadRenewalData()
        viewModel?.readerOperateEventData?.value?.let { data ->
            trackReaderActivityFloatExpose(data)
        } ?: run {
            // Reached when the let chain yields null, which includes having no operate event data;
            // the renewal float is then tracked instead.
            if (getContainerFrag()?.renewalData != null) {
                val params = JSONObject()
                params.putIfAbsent("window_name", "unsubscribe_reader_float")
                doTrackEvent("pop_window", params)
            }
        }
    }

    /**
     * Leaving the slide resumes the fee presenter and showing it pauses it, in both cases only on
     * a fee page.
     */
    fun onSlideHide() {
        if (isFeePage()) {
            bookBrowserPresenter.feePresenter?.onResume()
        }
    }

    fun onSlideShow() {
        if (isFeePage()) {
            bookBrowserPresenter.feePresenter?.onPause()
        }
    }

    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // putIfAbsent keeps any value the caller already set, so these are defaults added to every
        // event.
        params?.putIfAbsent("page", pageName)
        params?.putIfAbsent("page_type", pageType)
        params?.let { p ->
            p.putIfAbsent("open_book_type",argSource)
            p.putIfAbsent("book_id", "$argBookId")
            // With no container fragment the template yields the text "null".
            p.putIfAbsent("from_book_id", "${getContainerFrag()?.argBookId}")
            val bookName = browserData.mBook?.bookItem?.mName
                ?: viewModel?.bookDetail?.value?.book?.name
            p.putIfAbsent("book_name", bookName)
            p.putIfAbsent("reading_mode", "Scroll")
            // cid is 1-based: currentChapIndex 0 is sent as "1".
            p.putIfAbsent("cid",  "${browserData.currentChapIndex +1}")
            // -1 when no chapter asset is loaded.
            val lockingChapter = viewModel?.originChapterAsset?.value?.lockingChapter?:-1
            p.putIfAbsent("locking_chapter", "${lockingChapter}")
            // The unlock type is looked up with the 1-based chapter number, while chapterCanRead
            // below takes the 0-based index.
            p.putIfAbsent("chapter_status", "${viewModel?.originChapterAsset?.value?.getChapterShortUnlockType(browserData.currentChapIndex+1)?:""}")
            p.putIfAbsent("can_read", if (viewModel?.originChapterAsset?.value?.chapterCanRead(browserData.currentChapIndex) == true) 1 else 0)
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Routes page events through onTrackEvent so the shared book and chapter fields are added.
        mViewTrack = PageTrack(this, view) { trackable, eventName, params->
            onTrackEvent(trackable, eventName, params)
        }

        // 每次进入短篇阅读器时触发一次配置拉取
        FreeExitAdRetainManager.fetchConfigIfNeeded()
        observeTtsPlaybackProgressSync()
        NewBookTaskFloatTriggerManager.preloadTask()
        TtsReaderRewardsNoticeManager.preloadTaskIfNeeded()
        binding?.apply {
            bookFloatLayout.withDebounceClick { view01-> onBookFloatLayoutClick(this, view01) }
            cover.withDebounceClick { onCoverClick(it) }
        }
        updateViewFoldStatus()
    }

}
