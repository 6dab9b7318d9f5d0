/*
 * Runs one short book as a page inside a scrolling container of short books. It hosts the reading
 * engine's view and answers the engine's open, DRM, draw and patch callbacks. It keeps the book's
 * menu, float button, ads, fee-unlock interstitials and listen-along (TTS) progress in step with
 * the engine. onCreate reads the page arguments and binds two view models: a container-wide one
 * from the activity and a per-book one from the parent fragment's store. onCreateView inflates the
 * layout and inserts the engine view, onViewCreated wires tracking and the fold button, and most
 * later work starts from the callback built in getEngineCallback. A folded page parks the engine
 * at the first chapter and remembers the real position for unfolding, and most menu, ad and
 * interstitial work runs only for the unfolded page that the container currently selects.
 */
package com.torbedor.eva.readUI.shortbook

import android.animation.Animator
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.read.ADConst
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.Observer
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.readnovel.sdk.ext.alphaAnim
import app.runtime.ActivityStack
import app.runtime.ForegroundMonitor
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.IViewTrack
import com.torbedor.component.reader.impl.ReaderTtsEngineRegistrar
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookCommonHandler
import com.torbedor.eva.readUI.shortbook.componet.PageHeaderAd
import com.torbedor.eva.readUI.shortbook.presenter.ShortBookBrowserPresenter
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.tts.TtsProgressSyncManager
import com.torbedor.eva.readUI.ui.view.VipPayDetainmentBall
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookBrowserBinding
import com.torbedor.readnovel.wallet.api.IVipProvider
import tracking.SkippedTrackPage
import java.util.HashMap
import android.annotation.SuppressLint
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.drm.DRMHelperPlugin
import com.torbedor.eva.read.recommend.FooterPatchProvider
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.readFunc.drm.DrmError
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.FeeManagerImpl
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.event.ChapDrmErrorTechEvent
import com.torbedor.readnovel.reader.ui.event.OpenBookResultTechEvent
import com.torbedor.readnovel.reader.ui.event.OpenBookTraceTechEvent
import com.torbedor.readnovel.tts.api.ITts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import app.runtime.FileUtils
import epub.EpubPathUtil
import fee.ChapFeeIntent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.runtime.AppContext
import app.runtime.ToastUtils
import app.runtime.MessageObserverHub
import app.callback.TaskCallback
import com.torbedor.ad.rec.AdArtCatEnum
import com.torbedor.ad.rec.AdRecService
import com.torbedor.ad.rec.BusinessType
import com.torbedor.event.AddBookShelfEvent
import com.torbedor.event.Constants
import com.torbedor.event.EventSender
import com.torbedor.ad.ReadInsertInterstitialShowHelper
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.eva.readUI.ui.chap.UIChapListManager
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.util.BrightUtil
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.api.LoadStatus
import com.torbedor.eva.readUI.font.ReadFontFamily
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.reader.ui.databinding.ToastBookBrowserRewardBinding
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import org.json.JSONObject
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.eva.readUI.ui.tts.ReadTtsFloatPlayerHelper
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import app.runtime.ViewUtils
import android.os.Message
import reader.book.ExtraKeys
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.impl.dao.BookItemExt
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.read.fee.FeeCustomServiceProvider
import com.torbedor.eva.readUI.ui.view.FeeLayout
import com.torbedor.readnovel.ads.ReadNativeAdManager
import com.torbedor.readnovel.reader.ui.event.OpenBookBookIdErrorTechEvent
import app.download.facade.DownloadHelper
import com.torbedor.app.track.PageTrack
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.dialog.FreeExitAdRetainManager
import com.torbedor.eva.readUI.NewBookTaskFloatTriggerManager
import com.torbedor.iReader.JNI.UICore
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.router.api.Router
import com.torbedor.eva.readUI.shortbook.componet.ShortBookBrowserMenu
import com.torbedor.eva.readUI.ui.dialog.RechargeDialog
import com.torbedor.readnovel.sdk.ext.yTranslateAnim
import java.util.LinkedHashMap

/**
 * Shares state with its sibling pages only through the container model, such as the menu status,
 * the shown-dialog flags and the recharge flag. inParentPos is this page's slot in the container,
 * and isSelectedInParent compares the container's current page to this instance by identity.
 */
class ShortBookBrowserFragment : AbsBaseBookFragment<ShortBookBrowserPresenter>(), ITrackPage, ITrackable, BookCommonHandler, SkippedTrackPage {
    companion object {
        private const val TTS_SYNC_LOG = "[TTS_SYNC]"
        const val TAG = "SBB_F"
        /**
         * Argument key for starting folded. When it is true, onCreate also overwrites the
         * read-position argument with the first chapter's first page, so the engine opens there.
         */
        const val ARG_FOLD = "arg_fold"
        /**
         * 当前page在父类中的位置
         */
        const val ARG_PAGE_POS = "arg_page_pos"
        /**
         * Compared with the top activity's class name in the background listener, so the
         * continue-reading notification is posted only from that reader activity.
         */
        const val SHORT_BOOK_BROWSER_ACTIVITY_CLASS_NAME =
            "com.torbedor.eva.readUI.shortbook.ShortBookBrowserActivity"
        /**
         * requireActivity throws when the fragment is not attached, so this may run only while it
         * is attached.
         */
        private fun createUiChapListManager(fragment: ShortBookBrowserFragment): UIChapListManager {
            val activity = fragment.requireActivity()
            return UIChapListManager(activity)
        }
        /**
         * Holds the same key string as ARG_PAGE_POS. onCreate reads inParentPos with this key and
         * falls back to -1.
         */
        const val ARGS_PAGE_POS = "arg_page_pos"
    }

    /**
     * Deep link and its source, read from the arguments. Either may be null, and both are passed
     * as they are to the open-result and trace events.
     */
    private var argDeepLink: String? = null

    private var argDeepLinkSource: String? = null

    /**
     * Read with a -1 default and handed to getCurrentCid in reportOpen.
     */
    private var argOpenChapId: Int? = null

    /**
     * Set in onCreateView. Every helper that touches the layout checks it for null, so calls made
     * before then do nothing.
     */
    private var binding: LayoutShortBookBrowserBinding? = null

    /**
     * The float button's running translation. syncFloatButtonWithMenu cancels it before starting
     * another, onFloatAnimUpdate clears it when it ends, and onDestroyView cancels it.
     */
    private var floatAnim: Animator? = null

    /**
     * Checked in onReadInsertFeeUnlockSuccess: until a real chapter change has happened, an unlock
     * is not recorded for the interstitial.
     */
    var hasReadInsertRealChapterChange = false

    /**
     * Set and cleared only in handleMessage, from engine messages, together with isLastPageShowed.
     */
    var isFirstPageShowed = false
        private set

    var isLastPageShowed = false
        private set

    /**
     * Activity-scoped, so every page of the container shares it. Assigned in initViewModel.
     */
    var parentViewmodel: ShortBookContainerViewModel? = null
        private set

    /**
     * Stays -1 when the arguments carry no book id, and onCreate then reports an error event.
     */
    var argBookId = -1
        private set

    var argSource: String = ""
        private set

    /**
     * Position in the container's list. 0 marks the first book, which reports its open at once and
     * has no recommend entry; -1 means the argument was missing.
     */
    private var inParentPos = -1

    var lastReportUnlockChapter = -1

    /**
     * Created in onViewCreated. Until then, reportOpen and the resume tracking event are skipped.
     */
    private var mViewTrack: IViewTrack? = null

    //短剧页眉广告辅助类
    private var pageHeaderAd: PageHeaderAd = PageHeaderAd(this)

    /**
     * At most one ball is kept. A new close click destroys the old ball first, and the ball's
     * close callback sets this field back to null.
     */
    var payDetainmentBall: VipPayDetainmentBall? = null
        private set

    /** The pay-retention ball was closed: the page lets go of it. */
    private class PayDetainmentCloseClickedCallback(private val fragment: ShortBookBrowserFragment) : () -> Unit {
        override fun invoke() {
            fragment.payDetainmentBall = null
        }
    }

    /**
     * 是否是VIP
     */
    var isVip = false

    /**
     * Last fee-page state seen by changeFeeStatus, so the container and the float button change
     * only when that state flips.
     */
    private var isShowFee = false

    /** TTS 阅读进度同步管理器，在 onBookOpenSuccess 中初始化 */
    private var ttsProgressSyncManager: TtsProgressSyncManager? = null

    /**
     * The last playback emission handled. The next emission is compared to it field by field, and
     * repeated identical updates are skipped.
     */
    private var lastHandledTtsPlaybackSignature: TtsPlaybackSyncSignature? = null

    //是否需要上报曝光事件
    private var needReportExpose = false

    //上次滚动的页面，在展开和收起切换的时候使用
    private var lastPosition = ""

    var isInitPageShow = false;

    /**
     * Lets the first menu Show pass without collapsing the TTS mini player.
     */
    private var hasMenuShownOnce = false

    /**
     * Becomes true when the chapter assets arrive or when the catalog load fails. It gates the
     * initial fee redirect and the native ad checks.
     */
    var hasLoadChapterAssets = false

    /**
     * Chapter whose fee page was seen by the read-insert flow; -1 means none.
     */
    private var readInsertFeePageShownChapter: Int = -1

    /**
     * This field and the next three carry the read-insert interstitial after a fee unlock.
     * onReadInsertFeeUnlockSuccess sets the chapter waiting for a normal page and the baseline
     * page, handleReadInsertOnPageShowAfterFeeUnlock compares each page show against them, and
     * resetReadInsertAfterFeeUnlockState returns all of them to -1.
     */
    var readInsertAwaitingFirstNormalPageChapter: Int = -1

    var readInsertPendingChapter: Int = -1

    var readInsertPendingPageIndex: Int = -1

    /**
     * Current page index, written from outside this file. It is copied as the baseline when an
     * unlock succeeds.
     */
    var readInsertCurrentPageIndex: Int = -1

    /**
     * Makes the initial fee-chapter redirect happen at most once per page.
     */
    private var hasCheckedInitialFeeChapterRedirect = false

    /**
     * A request for afterChapterAssetLoad, which consumes it once.
     */
    var trackChapterAfterAssetsLoad = false

    /**
     * Clears the flag before acting, so each request is honoured at most once. It acts only when
     * the asset says the current chapter can be read; a missing asset or a locked chapter drops
     * the request.
     */
    private fun afterChapterAssetLoad() {
        if (!trackChapterAfterAssetsLoad) return
        trackChapterAfterAssetsLoad = false
        viewModel?.originChapterAsset?.value?.takeIf { it.chapterCanRead(currentChapIndex) }?.let {
            reportUnlockType()
        }
    }

    /**
     * Posts a continue-reading notification when the app goes to the background and hides it when
     * the app returns. Every guard must pass: this reader activity is on top, the fragment is
     * added, attached and visible, the user is not VIP, and this page's book is the one the
     * container selects, so sibling pages post nothing. The listener is nulled in onDestroy after
     * it is unregistered.
     */
    private var myLifecycleListener: ForegroundMonitor.ForegroundListener? = object : ForegroundMonitor.ForegroundListener {
            override fun onBackground() {
                val curActivity: Activity? = ActivityStack.getInstance().topActivity
                // The top activity must also be the last entry in the stack's activity list.
                val isActivityTop = ActivityStack.activities?.lastOrNull() == curActivity
                //不在top页面时不处理
                if (!isActivityTop) return
                //只处理短剧阅读页
                if (curActivity?.javaClass?.name != SHORT_BOOK_BROWSER_ACTIVITY_CLASS_NAME) return

                if (!isAdded || isDetached) return

                if (!isVisible) return

                //VIP不展示通知
                if (IVipProvider.instOrNull()?.isVip == true) {
                    ILog.d(TAG, "VIP用户不展示继续阅读自定义通知")
                    return
                }

                val book = parentViewmodel?.curBook
                // Without a container model the id falls back to 0, which a missing book id (-1)
                // never matches.
                val newArgBookId = parentViewmodel?.curBookId ?: 0
                //判断当前书是否是容器中选中的书
                var isCurPage = newArgBookId == argBookId
                if (isCurPage) {
                    val push = IPush.instOrNull()
                    // Any earlier custom notification is hidden before the new one is posted.
                    push?.hideCustomNotification()
                    val map: HashMap<String, Any> = hashMapOf()
                    map["book_name"] = book?.bookItem?.mName ?: ""
                    // The catalog index is zero-based, so index 4 is shown as chapter 5. Without a
                    // book the value is 0.
                    map["book_chapter"] = book?.bookItem?.mReadCatalogIndex?.plus(1) ?: 0

                    // The cover comes from the shelf entry and is empty when the book is not on
                    // the shelf.
                    val bookCover = IBookShelf.insOrNull()?.getBookItem(newArgBookId)?.coverUrl ?: ""
                    map["book_cover"] = bookCover
                    map["book_id"] = newArgBookId
                    map["book_type"] = "short"
                    // Read from the engine at the moment the app goes to the background.
                    map["read_percent"] =
                        mCore.pageEndPercentInBook
                    val push1 = IPush.instOrNull()
                    push1?.showCustomNotification(CustomNotificationType.CONTINUE_READING, map)
                }
            }

            override fun onForeground() {
                val push = IPush.instOrNull()
                push?.hideCustomNotification()
            }
        }

    /**
     * buildPresenter returns this same instance, so presenter calls made through the base class
     * reach it.
     */
    val bookBrowserPresenter = ShortBookBrowserPresenter(this)

    /** Page and chapter changes of the engine, handled by this reader. */
    private val onNavigateListener by lazy { ShortBookNavigateListener(this) }

    /**
     * Lazy because requireActivity needs an attached fragment, so the first use must come after
     * attach.
     */
    private val uiChapListManager by lazy { UIChapListManager(requireActivity()) }

    /**
     * Recomputes the fee-page state and acts only when it has changed. An unfolded page tells the
     * container whether its slot is now a fee page, and the float button is hidden on fee pages
     * and shown otherwise.
     */
    fun changeFeeStatus() {
        var isNewFee = isFeePage()
        if (isShowFee != isNewFee) {
            isShowFee = isNewFee
            if (!isFold) {
                containerFrag?.childShowFee(inParentPos, isNewFee)
            }
            binding?.apply {
                linearLayout?.let {
                    if (isNewFee) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Starts from the ARG_FOLD argument; after that, only changeFoldStatus flips it.
     */
    var isFold: Boolean = false

    /**
     * Folding saves the engine's read position and jumps to the first chapter. Unfolding returns
     * to the saved position and sends the expose event held back since the book opened. In both
     * directions the container, the presenter and the views are told only after the jump.
     */
    private fun changeFoldStatus() {
        isFold = !isFold
        if (isFold) {
            //记录当前阅读位置，并跳到第一章
            lastPosition = mBook?.currReadPostion ?: ""
            browserData.mNavigate?.onGotoChap(0)
        } else {
            //恢复之前记录的阅读位置
            browserData.mNavigate?.onGotoPosition(lastPosition)
            // Set by onBookOpenSuccess on every page except the first. The expose is sent once, on
            // the first unfold after the book opens.
            if (needReportExpose) {
                needReportExpose = false
                traceChapterExposeEvent()
            }
        }

        containerFrag?.changeChildFoldStatus(inParentPos, isFold)
        bookBrowserPresenter.onFoldStatusChange(isFold)
        updateViewFoldStatus()
    }

    /**
     * One ShortBookAutoOrderSetter is made per observer, so every book item emission goes through
     * the same setter.
     */
    private fun bookItemObserver(model: BookBrowserViewModel): Observer<IBookItem?> {
        val setter = ShortBookAutoOrderSetter(model)
        return Observer { setter(it) }
    }

    /**
     * Run in lifecycleScope each time bookStatus becomes OpenSuccess.
     */
    private fun initViewModelOpenSuccessBlock(): suspend CoroutineScope.() -> Unit = { loadBookOnOpen() }

    /**
     * Ignores the emitted value and resolves the font again, so the ZH-TW and blank-name rules of
     * resolveCurrentFontFamilyForCore still apply.
     */
    private fun onFontFamilyChanged(fragment: ShortBookBrowserFragment, fontFamily: String?) {
        fragment.syncFontFamilyToCore(fragment.resolveCurrentFontFamilyForCore())
    }

    /**
     * Chapter 0 and negative values send nothing.
     */
    private fun onReReportChapter(fragment: ShortBookBrowserFragment, chapter: Int) {
        if (chapter > 0) fragment.traceChapterExposeEvent()
    }

    /**
     * A failed catalog load still counts as assets loaded, so the ad checks and a pending unlock
     * track are not held back.
     */
    private fun onWindowCatalogDataStatusChanged(fragment: ShortBookBrowserFragment, status: LoadStatus) {
        if (status == LoadStatus.Fail) {
            fragment.hasLoadChapterAssets = true
            fragment.afterChapterAssetLoad()
        }
    }

    /**
     * The steps run in this order. Mark assets loaded and run any pending track, then try the
     * one-shot fee redirect (unfolded pages only). Next, send the expose event for the first book,
     * and finally let the selected page refresh the container's native ad and banner.
     */
    private fun onOriginChapterAssetChanged(fragment: ShortBookBrowserFragment, asset: ChapAsset?) {
        fragment.hasLoadChapterAssets = true
        fragment.afterChapterAssetLoad()
        if (!fragment.isFold) {
            fragment.checkInitialFeeChapterRedirectIfNeed()
        }
        if (fragment.inParentPos == 0) {
            fragment.traceChapterExposeEvent()
        }
        if (fragment.isSelectedInParent()) {
            fragment.containerFrag?.checkNativeLoad("originChapterAsset.observe", fragment.isFold)
            fragment.containerFrag?.loadBannerPageChanged("originChapterAsset.observe", fragment.isFold)
        }
    }

    /**
     * Null, zero and negative rewards show no toast.
     */
    private fun onBalanceDetainmentRewardChanged(fragment: ShortBookBrowserFragment, reward: Int?) {
        if (reward != null && reward > 0) fragment.rewardToast(reward)
    }

    /**
     * Night mode applies the night colour and background resources and day mode the day ones. The
     * arrow, the ad theme and the renewal ball follow the new theme in both cases.
     */
    private fun onThemeChanged(model: BookBrowserViewModel, fragment: ShortBookBrowserFragment, bean: ThemeBean) {
        if (model.isNightMode) {
            fragment.binding?.run {
                textView.setTextColor(-1)
                linearLayout.setBackgroundResource(ThemeResourceIds.linearLayoutBgNight)
                floatContainer.setBackgroundResource(ThemeResourceIds.floatContainerBgNight)
                textView.setTextColor(root.context.getColor(ColorIds.textNight))
            }
        } else {
            fragment.binding?.run {
                textView.setTextColor(root.context.getColor(ColorIds.textDay))
                linearLayout.setBackgroundResource(DrawableIds.linearLayoutBgDay)
                floatContainer.setBackgroundResource(ThemeResourceIds.floatContainerBgDay)
            }
        }
        fragment.updateBookFloatArrow()
        fragment.updateAdTheme(bean)
        fragment.renewalBall?.updateNightMode(bean.isNightMode)
    }

    /**
     * Copies the detainment into the container model so it is shared across pages.
     */
    private fun onOutReadDetainmentChanged(fragment: ShortBookBrowserFragment, detainment: PayDetainment?) {
        fragment.parentViewmodel?.outReadDetainment = detainment
    }

    /**
     * Runs once per page, and only after the engine is inited and the assets are loaded. The
     * one-shot flag is set only once an asset exists, so earlier calls retry later. The last safe
     * chapter is compared on the zero-based scale of currentChapIndex, and adding 1 turns it into
     * the one-based id that createPosition takes elsewhere in this file. Example: last safe 3 and
     * current 6 jump to chapter id 4, page 0; a current index of 3 or less stays put.
     */
    private fun checkInitialFeeChapterRedirectIfNeed() {
        if (!isCoreInited || !hasLoadChapterAssets || hasCheckedInitialFeeChapterRedirect) {
            return
        }
        val assets = viewModel?.originChapterAsset?.value ?: return
        hasCheckedInitialFeeChapterRedirect = true
        val currentChap = currentChapIndex
        val lastSafeChap = assets.getLastAssetsChapter()
        if (currentChap <= lastSafeChap) {
            return
        }
        mCore.onGotoPosition(core.createPosition(lastSafeChap + 1, 0, false))
    }

    /**
     * Does nothing without a manager, or without a session for this book and chapter. Otherwise it
     * clears the registrar's session first, then the manager's own.
     */
    private fun clearTtsSyncSessionIfNeed(reason: String, chapterIndex: Int? = null) {
        val manager = ttsProgressSyncManager ?: return
        if (!manager.hasSession(mBookId, chapterIndex)) {
            return
        }
        ILog.i(
            TAG,
            "$TTS_SYNC_LOG clearTtsSyncSessionIfNeed, reason=$reason, bookId=$mBookId, chapterId=${chapterIndex ?: -1}"
        )
        ReaderTtsEngineRegistrar.clearPlaybackSession(mBookId, chapterIndex, reason)
        manager.clearSession(mBookId, chapterIndex)
    }

    /**
     * Builds a new anonymous callback on each call; onInitEngineCallback hands it to the base
     * class.
     */
    private fun getEngineCallback(): IEngineCallback {
        return object : IEngineCallback {
            /**
             * Creates the TTS sync manager first, because syncTtsPlaybackProgress and the playback
             * observer do nothing while it is null. It then fills the book flags, reports the
             * open, and syncs the continue-reading data, the TTS mode and the container. Last, it
             * registers the book detail, TTS support and TTS asset observers, so they start only
             * after a successful open.
             */
            override fun onBookOpenSuccess() {
                // 在 BOOK_OPEN_SUCCESS 时机点初始化 TTS 进度同步管理器
                ttsProgressSyncManager = TtsProgressSyncManager(
                    core = mCore,
                )
                ILog.i(
                    "SBB_F",
                    "[TTS_SYNC] onBookOpenSuccess init TtsProgressSyncManager, bookId=$mBookId"
                )
                // Playback that arrived before the manager existed was skipped by the observer, so
                // the current value is synced here once.
                ITts.insOrNull()?.playbackInfoLiveData?.getValue()?.let { info ->
                    syncTtsPlaybackProgress(info)
                }
                // Uses the book detail if it is already loaded. The bookDetail observer below sets
                // the same flags again when the detail arrives.
                bookItemExt?.let { ext ->
                    viewModel?.bookDetail?.value?.book?.let {
                        ext.isVip = it.isVipBook()
                        ext.isFree = it.isFreeBook()
                    }
                }
                OpenBookResultTechEvent(
                    argSource,
                    argDeepLinkSource,
                    argBookId.toString(),
                    argDeepLink,
                    "success",
                    ""
                ).report()

                // The first book reports its open now. Other pages defer their expose event to the
                // first unfold in changeFoldStatus.
                if (inParentPos == 0) {
                    reportOpen()
                } else {
                    needReportExpose = true
                }
                ILog.i("SBB_F", "开书成功")
                // A folded page sits on the first chapter rather than the user's position, so it
                // saves no continue-reading data.
                if (!isFold) {
                    viewModel?.saveContinueReadData(mBookId, mCore.chapterNameCur)
                }
                (mCore.catalogItemCur as? ChapterItem)?.let {
                    viewModel?.notifyCatalogChangeReadingChapter(it.id)
                }
                syncEnglishTtsMode(viewModel?.bookDetail?.value?.book)
                containerFrag?.childOpenedBook(inParentPos, mBook, argBookId, mSetting)
                IReader.insOrNull()?.shortBonusAutoUnlockUIEnabled(true)
                // Only the selected page writes the shared fee-page flag, so sibling pages do not
                // overwrite it.
                if (isSelectedInParent()) {
                    parentViewmodel?.isHtmlFeePageCur = isFeePage()
                }
                viewModel?.requestBookOpenIfNeed()
                // postValue reaches the bookStatus observer in initViewModel, which starts
                // loadBookOnOpen.
                viewModel?.bookStatus?.postValue(BookBrowserViewModel.BookStatus.OpenSuccess)
                // Reader 上下文变化，通知 TTS 奖励提示管理器
                view?.post {
                    TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(this@ShortBookBrowserFragment)
                }

                // Registered on each open success, with the fragment as owner. isVip and isFree
                // arrive as ints, where 1 means true. Non-VIP, non-free books that can be listened
                // to set the ad service to others, other non-VIP books set it to free, and VIP
                // books leave it unchanged. The ad report is posted in every case. Example: isVip
                // 0 and isFree 1 set it to free.
                viewModel?.bookDetail?.observe(
                    this@ShortBookBrowserFragment
                ) { model ->
                    model?.book?.let {
                        syncEnglishTtsMode(it)
                        parentViewmodel?.applyBookLanguageDefaultFontIfNeeded(it)
                        // The first book's detail is kept on the container model, and the detail
                        // of the page being read is kept as the last one.
                        if (inParentPos == 0) {
                            parentViewmodel?.firstBookDetailData = model
                        }
                        if (isReadIngBook()) {
                            parentViewmodel?.lastBookDetail = model
                        }
                        TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(this@ShortBookBrowserFragment)
                        val isVip = it.isVip
                        val isFree = it.isFree
                        val listenAvailable = it.listenAvailable
                        bookItemExt?.let { ext ->
                            ext.isVip = isVip == 1
                            ext.isFree = isFree == 1
                        }
                        GlobalScope.launch {
                            if (isVip == 0 && isFree == 0 && listenAvailable) {
                                AdRecService.getInstance()
                                    .updateAdService(BusinessType.others)
                            } else if (isVip == 0) {
                                AdRecService.getInstance()
                                    .updateAdService(BusinessType.free)
                            }
                            AdRecService.getInstance()
                                .postGeAdReport(
                                    artId = "$mBookId",
                                    artCat = AdArtCatEnum.SHORT_NOVEL.id,
                                    artName = it.name ?: ""
                                )
                        }
                    }
                }

                // A change in the user's TTS support re-evaluates the engine's TTS mode and the
                // rewards notice.
                ReadTtsManager.currentUserSupportTtsLiveData.observe(viewLifecycleOwner) {
                    syncEnglishTtsMode(viewModel?.bookDetail?.value?.book)
                    TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(this@ShortBookBrowserFragment)
                }
                // Only the page the container currently shows refreshes the menu's TTS entry.
                viewModel?.ttsChapterAsset?.observe(viewLifecycleOwner) {
                    if (containerFrag?.currentPage == this@ShortBookBrowserFragment) {
                        containerFrag?.menu?.refreshCurrentBookTtsEntry()
                    }
                }
                // Attached here and detached again in onDestroy.
                viewModel?.attachTtsChapterAsset()
                viewModel?.loadTtsChapterAssetIfNeed()
                // Sent on the IO dispatcher, tied to the fragment's lifecycle.
                lifecycleScope.launch(Dispatchers.IO) {
                    EventSender.sendEvent(AddBookShelfEvent(mBookId, Constants.BookSource.Short, true))
                }
            }

            /**
             * Reports the failure with the engine's reason code, posts OpenFail and returns true
             * to the engine.
             */
            override fun onBookOpenFailed(reason: Int): Boolean {
                ILog.i("SBB_F", "onBookOpenFailed")
                OpenBookResultTechEvent(
                    argSource,
                    argDeepLinkSource,
                    argBookId.toString(),
                    argDeepLink,
                    "failed",
                    reason.toString()
                ).report()
                viewModel?.bookStatus?.postValue(BookBrowserViewModel.BookStatus.OpenFail)
                return true
            }


            override fun onBookOpenStart() {
                super.onBookOpenStart()
            }

            /**
             * Nonzero scroll distances go to the container before the default handling runs.
             */
            override fun onBookViewScrollV(dir: Int, distance: Int, touchY: Float) {
                if (distance != 0) {
                    containerFrag?.onReaderContentScrolled(distance)
                }
                super.onBookViewScrollV(dir, distance, touchY)
            }

            /**
             * Catalog version changes and content version changes both refresh the catalog through
             * the view model.
             */
            override fun onChapListVersionChange(oldVersion: Int, newVersion: Int) {
                viewModel?.onCatalogVersionChanged(activity)
            }

            override fun onChapContentVersionChange(oldVersion: Int, newVersion: Int) {
                viewModel?.onCatalogVersionChanged(activity)
            }

            @SuppressLint("RestrictedApi")
            override fun onNavigateInit(navigate: Navigate) {
                ILog.i("SBB_F", "onNavigateInit")
                // From here on, every page and chapter change of the engine goes through
                // onNavigateListener.
                navigate.setOnNavigateListener(onNavigateListener)
            }

            @SuppressLint("RestrictedApi")
            override fun onSettingInit(setting: Setting) {
                ILog.i("SBB_F", "初始化 阅读设置")
                // Passes the engine setting to the container, then applies the font, which needs
                // the inited core.
                core.enableHaiWaiEdition()
                containerFrag?.childBookSetting(inParentPos, mSetting)
                syncFontFamilyToCore(resolveCurrentFontFamilyForCore())
            }

            /**
             * Each ad item id gets both a draw listener and an item callback. Fee order and
             * chapter-end entry come from the presenter, the header from pageHeaderAd, and the
             * native ad from the ad presenter. Nothing is registered when getPresenter returns
             * null.
             */
            override fun onCoreDrawInit(coreDrawProvider: ICoreDrawListenerMgr) {
                ILog.i("SBB_F", "onCoreDrawInit")
                coreDrawProvider.setHighLightUIListener(ShortBookHighLightListener(this@ShortBookBrowserFragment))
                getPresenter()?.let { presenter ->
                    coreDrawProvider.addAdDrawListener(
                        ADConst.JNI_AD_ITEM_ID_FEE_ORDER,
                        presenter.feeOrderDrawListener
                    )
                    coreDrawProvider.addAdItemCallback(
                        ADConst.JNI_AD_ITEM_ID_FEE_ORDER,
                        presenter.feeOrderPageCallback
                    )
                    coreDrawProvider.addAdDrawListener(ADConst.JNI_AD_ITEM_ID_SHORT_BOOK_INTRODUCE, pageHeaderAd)
                    coreDrawProvider.addAdItemCallback(ADConst.JNI_AD_ITEM_ID_SHORT_BOOK_INTRODUCE, pageHeaderAd)
                    coreDrawProvider.addAdDrawListener(
                        ADConst.JNI_AD_ITEM_ID_CHAPTER_END_ENTRY,
                        presenter.chapterEndEntryPresenter.chapterEndEntryPatchDrawListener
                    )
                    coreDrawProvider.addAdItemCallback(
                        ADConst.JNI_AD_ITEM_ID_CHAPTER_END_ENTRY,
                        presenter.chapterEndEntryPresenter.chapterEndEntryPatchItemCallback
                    )
                    coreDrawProvider.addAdDrawListener(
                        ADConst.JNI_AD_ITEM_ID_BOOK_NATIVE_AD,
                        bookBrowserPresenter.adPresenter.getAdDrawListener()
                    )
                    coreDrawProvider.addAdItemCallback(
                        ADConst.JNI_AD_ITEM_ID_BOOK_NATIVE_AD,
                        bookBrowserPresenter.adPresenter.getAdPatchItemCallback()
                    )
                }
                // Set whether or not a presenter was available.
                mCore.setEnableInPageAdStopInFling(true)
            }

            /**
             * The fee page listener comes from the presenter, which must exist at this point. The
             * header ad and, when present, the ad presenter also listen to patches.
             */
            override fun onCorePatchInit(corePatchProvider: ICorePatchListenerMgr) {
                ILog.i("SBB_F", "onCorePatchInit")
                corePatchProvider.setFeePageListener(getPresenter()!!.feePageListener)
                corePatchProvider.addAdPatchListener(pageHeaderAd)
                bookBrowserPresenter.adPresenter?.let {
                    corePatchProvider.addAdPatchListener(it.getAdPatchListener())
                }
            }

            /**
             * Only an opened engine marks the chapter list loaded and starts the list and asset
             * loads. Otherwise the callback is only logged.
             */
            override fun onChapListLoaded(chapCount: Int, isBookOver: Boolean) {
                ILog.i("SBB_F", "阅读组件回调章节目录加载成功")
                super.onChapListLoaded(chapCount, isBookOver)
                if (mCore.isBookOpened()) {
                    viewModel?.setOriginChapterListIsLoaded(true)
                    viewModel?.loadOriginChapterListIfNeed(true)
                    viewModel?.loadOriginChapterAssetIfNeed()
                } else {
                    ILog.e("SBB_F", "阅读器未打开，组件返回章节加载成功")
                }
            }

            /**
             * Reports every DRM error and retries for three of them. onDrmFixed picks the retry. A
             * book that is open and opened successfully is told the chapter download finished. An
             * open book that never succeeded reopens its position and starts a chapter fee flow. A
             * closed book is opened again.
             */
            override fun onDrmFailed(drmError: DrmError, chapterId: Int, extData: Any?) {
                fun onDrmFixed(chapId: Int) {
                    if (mCore.isBookOpened()) {
                        if (mBookOpenSuccess) {
                            mCore.notifyDownLoadChapFinish(true)
                        } else {
                            mBook?.openPosition()
                            val intent = ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, false, mBookId, chapId, null)
                            FeeManagerImpl.getInstance().startFee(intent)
                        }
                    } else {
                        mBook?.openBook()
                    }
                }

                ILog.i("SBB_F", "【" + chapterId + "】阅读组件回调 DRM 错误，错误原因：" + drmError)
                super.onDrmFailed(drmError, chapterId, extData)
                ChapDrmErrorTechEvent(mBookId, chapterId, drmError.name).report()
                when (drmError) {

                    // Network and service errors delete the cached expanded DRM file and the
                    // serialized chapter before retrying, so the retry does not reuse them.
                    DrmError.NetInvalid, DrmError.ServiceFail -> {//网络异常 和 服务异常
                        FileUtils.deleteFileSafe(
                            EpubPathUtil.getSerializedEpubDrmExpandPath(
                                mBookId,
                                chapterId
                            )
                        )
                        FileUtils.deleteFileSafe(EpubPathUtil.getSerializedEpubChapPathName(mBookId, chapterId))
                        onDrmFixed(chapterId)
                    }

                    DrmError.TimeStampInvalid -> { //时间戳错误
                        // Fetches a server timestamp only when none is known; if a time is already
                        // known, this error is left to the base handling. On success, the engine
                        // time and the stored server time are set, and the retry runs on the UI
                        // thread. On failure, a toast is shown on the UI thread.
                        if (DRMHelperPlugin.sServerTime == 0L) {
                            val plugin = DRMHelperPlugin()
                            plugin.setDRMTimeStampListener(object : TaskCallback {
                                override fun onComplete(result: String) {
                                    core.setMemTime(result)
                                    DRMHelperPlugin.setServerTime(core.getTimeStamp())
                                    MessageObserverHub.runOnUiThread { onDrmFixed(chapterId) }
                                }

                                override fun onError(errorMsg: String) {
                                    MessageObserverHub.runOnUiThread {
                                        ToastUtils.show(AppContext.getContext().getString(StringIds.drmTimeStampInvalid))
                                    }
                                }
                            })
                            plugin.getTimeStamp()
                        }
                    }

                    else -> {}
                }
            }

            /**
             * Null messages are dropped. Error-level traces are also reported as an open-book
             * trace event.
             */
            override fun onEngineTrace(level: IEngineCallback.TraceLevel, message: String?) {
                if (message != null) {
                    when (level) {
                        IEngineCallback.TraceLevel.info -> ILog.i("SBB_F", message)
                        IEngineCallback.TraceLevel.warn -> ILog.w("SBB_F", message)
                        IEngineCallback.TraceLevel.error -> {
                            ILog.e("SBB_F", message)
                            OpenBookTraceTechEvent(
                                argSource,
                                argDeepLinkSource,
                                argBookId.toString(),
                                argDeepLink,
                                message
                            ).report()
                        }
                    }
                }
            }

            /**
             * Returns an empty string when the fragment has no activity.
             */
            override fun getResourceString(id: Int): String {
                return activity?.getString(id) ?: ""
            }

            /**
             * Saves continue-reading data on close unless folded, for the same reason as on open.
             */
            override fun onBookClose() {
                ILog.i("SBB_F", "onBookClose")
                if (!isFold) {
                    viewModel?.saveContinueReadData(mBookId, mCore.chapterNameCur)
                }
            }

            /**
             * Hands the footer provider this fragment and book. The cast expects the provider set
             * to hold a FooterPatchProvider.
             */
            override fun onFooterPatchInit() {
                super.onFooterPatchInit()
                (mBookBrowserPresenter.mProviderSet.footerPatchProvider as FooterPatchProvider).setFragment(
                    this@ShortBookBrowserFragment, mBook
                )
            }
        }
    }

    /**
     * Decides on each page show whether to show a read-insert interstitial after a fee unlock.
     * Example: the fee page of chapter 5 is shown, so feeShown becomes 5. An unlock on current
     * page 0 sets awaiting 5, pending 5 and baseline 0. A show of chapter 5 page 0 is skipped as
     * no real turn. A show of page 1 on the selected unfolded page resets all state and tries the
     * interstitial.
     */
    internal fun handleReadInsertOnPageShowAfterFeeUnlock(
        catalogIndex: Int,
        pageIndex: Int
    ) {
        ILog.i(
            "SBB_F",
            "NormalInterstitial handleReadInsertOnPageShowAfterFeeUnlock start $catalogIndex $pageIndex"
        )
        // A fee page only records itself; the interstitial waits for a normal page.
        if (isFeePage()) {
            ILog.i("SBB_F", "NormalInterstitial feepage  ")
            markReadInsertFeePageShown(catalogIndex)
            return
        }

        // The awaiting chapter takes precedence over the pending one. Both at -1 means no unlock
        // is being tracked.
        val awaitingChapter = when {
            readInsertAwaitingFirstNormalPageChapter != -1 -> readInsertAwaitingFirstNormalPageChapter
            readInsertPendingChapter != -1 -> readInsertPendingChapter
            else -> -1
        }
        if (awaitingChapter == -1) {
            return
        }
        // A show in any other chapter ends the tracking.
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
        // With only the awaiting chapter set, the first normal page becomes the baseline and
        // nothing is shown yet.
        if (readInsertPendingChapter != catalogIndex) {
            readInsertPendingChapter = catalogIndex
            readInsertPendingPageIndex = pageIndex
            ILog.i(
                "SBB_F",
                "NormalInterstitial refreshReadInsertAfterFeeUnlockBaseline chapter:$catalogIndex, pageIndex:$pageIndex"
            )
            return
        }

        // A show of the baseline page itself is not a page turn.
        if (pageIndex == readInsertPendingPageIndex) {
            ILog.i(
                "SBB_F",
                "NormalInterstitial skip read_insert after fee unlock, reason=not_real_page_turn, chapter:$catalogIndex, pageIndex:$pageIndex, pendingPage:$readInsertPendingPageIndex"
            )
            return
        }
        // State is reset before the show, so one unlock triggers at most one interstitial. A page
        // that is not active keeps its state and may still trigger later.
        if (isSelectedInParent() && !isFold) {
            ILog.i(
                "SBB_F",
                "trigger read_insert after fee unlock, chapter:$catalogIndex, pageIndex:$pageIndex, inParentPos:$inParentPos"
            )
            resetReadInsertAfterFeeUnlockState(reason = "trigger_read_insert")
            ReadInsertInterstitialShowHelper.tryShowOnPageChangeAfterFeeUnlock(
                activity = activity,
                isShort = true,
                from = "short_reader_onPageChange_after_fee_unlock"
            )
            return
        }
        ILog.i(
            "SBB_F",
            "NormalInterstitial skip read_insert after fee unlock, reason=not_active_reader, chapter:$catalogIndex, isSelected:${isSelectedInParent()}, isFold:$isFold"
        )
    }

    /** The container's menu, while it has one: the selected page shows and hides it with the menu status. */
    private val menu = object {
        // Both do nothing when there is no container or no menu.
        fun show(anim: Boolean) = containerFrag?.menu?.show(anim)
        fun hide(anim: Boolean) = containerFrag?.menu?.hide(anim)
    }

    /** The shared container model, which holds the status bar the menu wants. */
    private val model: ShortBookContainerViewModel
        get() = parentViewmodel!!

    /** The menu's setting entry, which edits the reading settings. */
    private fun showEditButton() {
        // Does nothing without the container's menu binding, and the same holds for the other menu
        // helpers below.
        containerFrag?.menu?.viewBinding?.menuSetting?.visibility = View.VISIBLE
    }

    private fun hideEditButton() {
        containerFrag?.menu?.viewBinding?.menuSetting?.visibility = View.GONE
    }

    /** The menu's previous and next chapter buttons, which switch the chapter. */
    private fun showSwitchView() {
        // Restores full alpha, because the animated hide leaves the buttons faded to 0.
        containerFrag?.menu?.viewBinding?.run { listOf(prevIcon, nextIcon).forEach { it.alpha = 1F; it.visibility = View.VISIBLE } }
    }

    private fun hideSwitchView(anim: Boolean) {
        containerFrag?.menu?.viewBinding?.run {
            listOf(prevIcon, nextIcon).forEach {
                // With animation the views fade out and become GONE when the fade ends; without it
                // they become GONE at once.
                if (anim) it.alphaAnim(1F, 0F) { it.visibility = View.GONE } else it.visibility = View.GONE
            }
        }
    }

    /** The menu's bottom area. */
    private fun hideBottomMenu() {
        containerFrag?.menu?.viewBinding?.menuBottomArea?.visibility = View.GONE
    }

    /** The reader activity's top bar (its back button). */
    private fun showActivityBar() {
        (activity as? ShortBookBrowserActivity)?.setActivityBarVisible(true)
    }

    /**
     * Does nothing when the host is not the short book activity; showActivityBar behaves the same
     * way.
     */
    private fun hideActivityBar() {
        (activity as? ShortBookBrowserActivity)?.setActivityBarVisible(false)
    }

    /** The status bar's icons: light ones for [BookBrowserActivity.BAR_ICON_BACK_LIGHT], dark ones otherwise. */
    private fun setStatusBar(barIconState: Int) {
        activity?.let {
            ImmersionBar.with(it).statusBarDarkFont(barIconState != BookBrowserActivity.BAR_ICON_BACK_LIGHT).init()
        }
    }

    /** The status bar as the container model's bar state asks for it. */
    private fun setStatusBarByConfig(barIconState: Int) = setStatusBar(barIconState)

    /**
     * Binds two view models. The container model comes from the activity, and its menu status
     * drives the container menu, its buttons and the status bar. The per-book model comes from the
     * parent fragment's store, and its observers drive the activity bar, the floats, the fee state
     * and the assets. The menu observers act only for the selected, unfolded page with an inited
     * core.
     */
    @SuppressLint("RestrictedApi")
    private fun initViewModel() {
        activity?.let { activity ->
            this.parentViewmodel = ViewModelProvider(
                activity,
                ViewModelProvider.AndroidViewModelFactory(AppContext.getContext())
            ).get(ShortBookContainerViewModel::class.java).apply {
                // Show uses light status bar icons; hide restores the configured icon state.
                this.menuStatus.observe(this@ShortBookBrowserFragment) { isMenuShow ->
                    if (isCoreInited && isSelectedInParent() && !isFold) {
                        if (isMenuShow == BookBrowserViewModel.MenuStatus.Show) {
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
                // Acts only when the request differs from the engine's current mode, so a repeated
                // request does not reapply the config.
                this.fanModeChangeRequest.observe(this@ShortBookBrowserFragment) { isFan ->
                    if (isFan != isFanMode()) {
                        containerFrag?.menu?.setLanguageText(isFan)
                        changeFanMode(isFan)
                    }
                }
            }

            // The parent fragment's store scopes the book model, and this cast fails when there is
            // no parent fragment.
            val parentViewModelStoreOwner = parentFragment as ViewModelStoreOwner
            this.viewModel = ViewModelProvider(
                parentViewModelStoreOwner.viewModelStore,
                ViewModelProvider.AndroidViewModelFactory(AppContext.getContext())
            ).get(BookBrowserViewModel::class.java).apply {
                this.menuStatus.observe(this@ShortBookBrowserFragment) { isMenuShow ->
                    if (isCoreInited && isSelectedInParent() && !isFold) {
                        if (isMenuShow == BookBrowserViewModel.MenuStatus.Show) {
                            showActivityBar()
                            // The bar state comes from the container model; with no value, the
                            // status bar is left as it is.
                            model.barLiveData.value?.run { setStatusBarByConfig(this) }
                        } else {
                            hideActivityBar()
                            hideEditButton()
                            hideBottomMenu()
                            setStatusBar(ReadUIConfig.getBarIconState())
                        }
                    }
                }

                // A non-null operate event shows the ball in lottery style and tracks its expose.
                // Closing the ball tracks the close, stops the float for today and nulls the
                // value. That re-enters this observer, which hides the ball unless renewal data is
                // waiting.
                this.readerOperateEventData.observe(this@ShortBookBrowserFragment) {
                    it?.also { data ->
                        showRenewalBall(
                            null,
                            imageResId = data.imageResId,
                            shouldProbe = true,
                            showBottomLabel = false,
                            isLotteryActivityStyle = true,
                            onClicked = {
                                data.routePath?.let { routePath ->
                                    RouteDispatcher.dispatch(routePath)
                                }
                                trackReaderActivityFloatClick(data)
                            },
                            onClosed = {
                                trackReaderActivityFloatClose(data)
                                ReadUIConfig.closeReaderActivityFloatToday()
                                this@ShortBookBrowserFragment.viewModel?.readerOperateEventData?.value =
                                    null
                            }
                        )
                        trackReaderActivityFloatExpose(data)
                    } ?: run {
                        if (this.renewalData.value == null) {
                            renewalBall?.hideSelf()
                        }
                    }
                }

                // The operate event has priority, so renewal data is ignored while it is set. The
                // discount label is trimmed and shown only when the parsed percent is above 0 and
                // the text is not blank. A percent of 0 or a blank text gives a ball with no
                // label.
                this.renewalData.observe(this@ShortBookBrowserFragment) {
                    if (this.readerOperateEventData.value != null) {
                        return@observe
                    }
                    if (it != null) {
                        containerFrag?.renewalData = it
                        val discount = it.discountText?.trim().orEmpty()
                        showRenewalBall(
                            if (it.discountPercentFromText() > 0 && discount.isNotBlank()) discount else null
                        )
                    } else {
                        renewalBall?.hideSelf()
                    }
                }

                // Runs when entrance info arrives. A VIP user loses the operate float. A free VIP
                // on a fee page with an inited core, not yet marked VIP, is marked VIP, and the
                // current chapter is unlocked.
                parentViewmodel?.vipEntranceRepo?.data?.observe(this@ShortBookBrowserFragment) {
                    if (it?.infoData != null) {
                        if (IVipProvider.instOrNull()?.isVip == true && this.readerOperateEventData.value != null) {
                            this.readerOperateEventData.value = null
                            renewalBall?.hideSelf()
                        }
                        if (IVipProvider.instOrNull()
                                ?.isFreeVip == true && isVip == false && isCoreInited && isFeePage()
                        ) {
                            isVip = true
                            getPresenter()?.feePresenter?.onVipPurchaseSuccess(
                                currentChapIndex
                            )
                        }
                    }
                }
            }
            viewModel?.apply {
                // Only the selected, unfolded page publishes its catalog to the container.
                this.windowCatalogData.observe(this@ShortBookBrowserFragment) { data ->
                    //更新目录
                    if (isSelectedInParent() && !isFold) {
                        parentViewmodel?.lastChapItemData?.value = data
                    }
                }
                this.isShortBook = true
                this.browserData = this@ShortBookBrowserFragment
                // Name and cover are looked up by the id as a string; a missing entry gives an
                // empty string.
                this.shortBookName = (
                    parentViewmodel?.findBookName(
                        argBookId?.toString().orEmpty()
                    ).orEmpty()
                )
                this.shortBookCover = (
                    parentViewmodel?.findBookCover(
                        argBookId?.toString().orEmpty()
                    ).orEmpty()
                )
                this.bookItemLiveData?.observe(this@ShortBookBrowserFragment, bookItemObserver(this))
                // Each OpenSuccess launches loadBookOnOpen in the fragment's lifecycleScope.
                this.bookStatus.observe(this@ShortBookBrowserFragment) {
                    if (it == BookBrowserViewModel.BookStatus.OpenSuccess) {
                        lifecycleScope.launch(block = initViewModelOpenSuccessBlock())
                    }
                }

                // Applies the configured brightness unless brightness follows the system.
                parentViewmodel?.browserSettingBrightNess?.observe(this@ShortBookBrowserFragment) {
                    if (!ReadUIConfig.brightNessWithSystem) {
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

    /**
     * Bound to the view lifecycle, so it is called from onViewCreated. Emissions are ignored until
     * onBookOpenSuccess creates the manager. An emission equal in all five signature fields to the
     * last handled one is skipped.
     */
    private fun observeTtsPlaybackProgressSync() {
        ITts.insOrNull()?.playbackInfoLiveData?.observe(viewLifecycleOwner) { playbackInfo ->
            if (ttsProgressSyncManager == null) return@observe
            val signature = TtsPlaybackSyncSignature(
                playState = playbackInfo.playState,
                bookId = playbackInfo.bookId,
                chapterId = playbackInfo.chapterId,
                currentPositionMs = playbackInfo.currentPositionMs,
                durationMs = playbackInfo.durationMs
            )
            if (lastHandledTtsPlaybackSignature == signature) return@observe
            lastHandledTtsPlaybackSignature = signature
            syncTtsPlaybackProgress(playbackInfo)
        }
    }

    /**
     * The first Show passes; each later Show collapses the TTS mini player. The float button
     * follows the menu in either case, unless the page is folded.
     */
    internal fun onMenuStatusChanged(status: BookBrowserViewModel.MenuStatus) {
        val isFold = this.isFold
        val fgtInParentPos = this.inParentPos
        val isSelectedInParent = isSelectedInParent()
        ILog.d(TAG, "foldUp onMenuStatusChanged, status=$status, isFold=$isFold, inParentPos=$fgtInParentPos, selected=$isSelectedInParent")
        
        // 菜单展示时收起 TTS 迷你播放器（跳过第一次显示）
        if (status == BookBrowserViewModel.MenuStatus.Show) {
            if (!hasMenuShownOnce) {
                hasMenuShownOnce = true
            } else {
                // 用户主动点击漏出，会自动dismiss TTS 迷你播放器
                containerFrag?.collapseTtsFloatPlayerToEdge()
            }
        }
        syncFloatButtonWithMenu(status == BookBrowserViewModel.MenuStatus.Show)
    }

    /**
     * The float button is hidden on a fee page or on the last chapter's tail page, and shown
     * otherwise. The menu's progress text is refreshed either way.
     */
    internal fun onPageChanged(catalogIndex: Int = -1) {
        val lastFinalPage: Boolean = isFinalPage()
        binding?.linearLayout?.visibility = if (lastFinalPage) View.GONE else View.VISIBLE
        containerFrag?.menu?.updateReadProgressInfo()
    }

    /**
     * The order matters: tracking needs the created view, the TTS observer needs the view
     * lifecycle, and the fold state is applied before the click listeners are set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewTrack = PageTrack(this, view) { trackable, eventName, params->
            onTrackEvent(trackable, eventName, params)
        }

        // 每次进入短篇阅读器时触发一次配置拉取
        FreeExitAdRetainManager.fetchConfigIfNeeded()
        observeTtsPlaybackProgressSync()
        NewBookTaskFloatTriggerManager.preloadTask()
        TtsReaderRewardsNoticeManager.preloadTaskIfNeeded()
        updateViewFoldStatus()
        // The button click first tracks the content event. It shows the scroll tip only on the
        // first click ever made while unfolded, then toggles the fold state.
        binding?.let { binding ->
            binding.linearLayout.setOnClickListener {
                // The tracked params are the button label, a fixed position and the page's
                // recommend id.
                val params = JSONObject().apply {
                    putIfAbsent("content", binding.textView.text.toString())
                    putIfAbsent("position", "card_operation_button")
                    putIfAbsent("recommend_request_id", currentAlgorithmId)
                }
                doTrackEvent("click_shortread_content", params)
                // 用户主动点击展开时，第一次展示滑动提示
                if (!isFold) {
                    if (!ReadUIConfig.shortBookFoldBtnClicked) {
                        containerFrag?.showScrollTip()
                        ReadUIConfig.shortBookFoldBtnClicked = true
                    }
                }
                // 改变收起状态
                changeFoldStatus()
            }
            // The label toggles the fold only on the selected page.
            binding.textView.setOnClickListener {
                if (isSelectedInParent()) changeFoldStatus()
            }
        }
    }

    /**
     * Idempotent per chapter: a repeat call for the same chapter changes nothing and logs nothing.
     */
    internal fun markReadInsertFeePageShown(chapterIndex: Int) {
        if (readInsertFeePageShownChapter == chapterIndex) return
        readInsertFeePageShownChapter = chapterIndex
        ILog.i(TAG, "NormalInterstitial markReadInsertFeePageShown chapter:$chapterIndex")
    }

    private fun onCatalogWindowStatusChanged(status: BookBrowserViewModel.MenuStatus) {
    }

    /**
     * ZH-TW returns null, so callers leave the engine font unchanged. Otherwise, a blank or
     * missing setting falls back to the default family, and a set name is returned as it is.
     */
    private fun resolveCurrentFontFamilyForCore(): String? {
        if (IMine.insOrNull()?.getLanguage() == "ZH-TW") {
            return null
        }
        return parentViewmodel?.run {
            browserSettingFontFamily.value?.let { familyName ->
                familyName.takeIf { it.isNotBlank() }
            }
        } ?: ReadFontFamily.DEF_FONT_FAMILY.fontFamily
    }

    /**
     * Needs a non-blank name and an inited core. It sets both font fields and applies the change
     * only when a book is open.
     */
    private fun syncFontFamilyToCore(fontFamily: String?) {
        if (fontFamily == null) return
        val normalizedFontFamily = fontFamily.takeIf { it.isNotBlank() } ?: return
        if (!isCoreInited) return

        mCore.configFontFamily = normalizedFontFamily
        mCore.configFontEnFamily = normalizedFontFamily
        if (mCore.isBookOpened) {
            mCore.applyConfigChange()
        }
        ILog.d(TAG, "同步短篇字体到mCore, bookId=$mBookId, fontFamily=$normalizedFontFamily")
    }

    /**
     * The engine's English TTS mode follows whether the TTS entry should show for this book. A
     * null book is passed through to that check.
     */
    private fun syncEnglishTtsMode(bookInfo: BookInfo?) {
        val shouldShowTtsEntry = ReadTtsManager.shouldShowTtsEntry(bookInfo)
        mCore.setEnableEnglishTTSMode(shouldShowTtsEntry)
        ILog.i(TAG, "同步英文TTS模式，bookId=$mBookId, enable=$shouldShowTtsEntry, supportTts=${bookInfo?.supportTts()}")
    }

    /**
     * Records an unlock for the interstitial only when this chapter's fee page was seen and a real
     * chapter change has happened. The chapter then becomes both the awaiting and the pending
     * chapter, with the current page as baseline.
     */
    private fun onReadInsertFeeUnlockSuccess(chapter: Int) {
        if (readInsertFeePageShownChapter != chapter) {
            ILog.i(
                TAG, "NormalInterstitial skip mark read_insert fee unlock success, " +
                        "reason=fee_page_not_shown, chapter:$chapter, feeShown:$readInsertFeePageShownChapter"
            )
            return
        }
        // 没有真实章节切换，不记录解锁
        if (!hasReadInsertRealChapterChange) {
            ILog.i(
                TAG, "NormalInterstitial skip mark read_insert fee unlock success, " +
                        "reason=no_real_chapter_change_yet, chapter:$chapter"
            )
            return
        }
        readInsertAwaitingFirstNormalPageChapter = chapter
        ILog.i(TAG, "NormalInterstitial onReadInsertFeeUnlockSuccess, feeShown:$chapter")

        readInsertPendingChapter = chapter
        // 记录当前页作为待处理页码
        readInsertPendingPageIndex = readInsertCurrentPageIndex
        ILog.i(
            TAG, "markReadInsertFeeUnlockSuccess chapter:$chapter, " +
                    "pendingPageIndex:$readInsertPendingPageIndex"
        )
    }

    /**
     * Nothing is tracked when all three chapters are -1, so the call does nothing and logs
     * nothing. Otherwise all five fields return to -1, including the current page index.
     */
    internal fun resetReadInsertAfterFeeUnlockState(reason: String) {
        val feeShownChapter = readInsertFeePageShownChapter
        if (feeShownChapter == -1 && readInsertAwaitingFirstNormalPageChapter == -1 && readInsertPendingChapter == -1) {
            return
        }
        ILog.i(
            TAG, "resetReadInsertAfterFeeUnlockState reason:$reason, feeShown:$feeShownChapter, " +
                    "awaiting:$readInsertAwaitingFirstNormalPageChapter, pendingChapter:$readInsertPendingChapter, " +
                    "pendingPage:$readInsertPendingPageIndex"
        )
        readInsertFeePageShownChapter = -1
        readInsertAwaitingFirstNormalPageChapter = -1
        readInsertPendingChapter = -1
        readInsertPendingPageIndex = -1
        readInsertCurrentPageIndex = -1
    }

    /**
     * A custom-view toast in the screen centre, whose icon follows the reader's dark mode.
     */
    private fun rewardToast(reward: Int) {
        val toast = Toast(AppContext.getContext())
        val spToastRewardBinding: ToastBookBrowserRewardBinding = ToastBookBrowserRewardBinding.inflate(LayoutInflater.from(AppContext.getContext()), null, false)
        if (isDark()){
            spToastRewardBinding.rightIcon.setBackgroundResource(DrawableIds.rewardToastIconDark)
        }else{
            spToastRewardBinding.rightIcon.setBackgroundResource(DrawableIds.rewardToastIconLight)
        }
        spToastRewardBinding.messageText.text = rewardToastSpan(reward)
        toast.view = spToastRewardBinding.root
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    /**
     * Example: a reward of 30 gives "+30 " at 20dp bold, followed by the copy string at 16dp bold.
     * With no context the copy part is empty.
     */
    private fun rewardToastSpan(reward: Int) : SpannableStringBuilder {
        val rewardSpan = AbsoluteSizeSpan(20, true)
        val copywritingSpan = AbsoluteSizeSpan(16, true)
        val boldSpan = StyleSpan(Typeface.BOLD)
        val rewardStr = "+$reward "
        val rewardSpanStr = SpannableString(rewardStr)
        rewardSpanStr.setSpan(rewardSpan, 0, rewardStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        rewardSpanStr.setSpan(boldSpan, 0, rewardStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val copywritingStr = context?.getString(StringIds.rewardToastCopywriting) ?: ""
        val tipsStrSpan = SpannableString(copywritingStr)
        tipsStrSpan.setSpan(copywritingSpan, 0, copywritingStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tipsStrSpan.setSpan(StyleSpan(Typeface.BOLD), 0, copywritingStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(rewardSpanStr).append(tipsStrSpan)
        return spannableStringBuilder
    }

    /**
     * Click on the lottery float; the close variant below differs only in its content value.
     */
    private fun trackReaderActivityFloatClick(data: BookBrowserViewModel.ReaderOperateEventConfig) {
        doTrackEvent(
            "click_window",
            JSONObject().apply {
                putIfAbsent("window_name", "lottery_entry_float")
                putIfAbsent("window_type", "悬浮窗")
                putIfAbsent("window_id", "lottery_entry_float")
                putIfAbsent("ad_source_name", data.name)
                putIfAbsent("content", "lottery")
            }
        )
    }

    private fun trackReaderActivityFloatClose(data: BookBrowserViewModel.ReaderOperateEventConfig) {
        doTrackEvent(
            "click_window",
            JSONObject().apply {
                putIfAbsent("window_name", "lottery_entry_float")
                putIfAbsent("window_type", "悬浮窗")
                putIfAbsent("window_id", "lottery_entry_float")
                putIfAbsent("ad_source_name", data.name)
                putIfAbsent("content", "close")
            }
        )
    }

    /**
     * Expose event for the same float, sent when it shows and on each resume while it is set.
     */
    private fun trackReaderActivityFloatExpose(data: BookBrowserViewModel.ReaderOperateEventConfig) {
        val mapList = JSONObject().apply {
            putIfAbsent("window_name", "lottery_entry_float")
            putIfAbsent("window_type", "悬浮窗")
            putIfAbsent("window_id", "lottery_entry_float")
            putIfAbsent("ad_source_name", data.name)
        }
        doTrackEvent("pop_window", mapList)
    }

    /**
     * 切章时尝试展示阅读插屏，折叠、付费页或未在父容器中选中时跳过。
     */
    fun tryShowReadInsertInterstitialOnChapterChange(
        oldChapterIndex: Int,
        newChapterIndex: Int
    ) {
        // No previous chapter (-1), or no change of chapter, means there was no chapter turn.
        if (
            oldChapterIndex == -1 || oldChapterIndex == newChapterIndex
        ) {
            ILog.i(
                "SBB_F",
                "skip read_insert show, oldChapterIndex:${oldChapterIndex}, newChapterIndex:${newChapterIndex}"
            )
            return
        }
        if (isFold) {
            ILog.i("SBB_F", "skip read_insert show, reason=isFold, chapter:${newChapterIndex}")
            return
        }
        if (isFeePage()) {
            ILog.i("SBB_F", "skip read_insert show, reason=fee_page, chapter:${newChapterIndex}")
            return
        }
        if (!isSelectedInParent()) {
            ILog.i(
                "SBB_F",
                "skip read_insert show, reason=not_selected_in_parent, chapter:${newChapterIndex}"
            )
            return
        }
        ReadInsertInterstitialShowHelper.tryShowOnChapterChange(
            activity = activity,
            isShort = true,
            from = "short_reader_onChapterChange"
        )
    }

    private fun updateAdTheme(bean: ThemeBean?) {
        if (bean == null) return
        bookBrowserPresenter.shortBookAdPresenter.onThemeChange(bean)
    }

    /**
     * Before onCreateView there is no binding, so nothing changes. Folded shows the footer and
     * body with the folded label; unfolded hides both.
     */
    private fun updateViewFoldStatus() {
        val bindingLocal = binding ?: return
        /**
         * 根据折叠状态切换视图显隐和按钮文字
         */
        if (isFold) {
            bindingLocal.footerView.visibility = View.VISIBLE
            bindingLocal.textView.text = bindingLocal.root.context.getString(StringIds.foldedLabel)
            bindingLocal.bodyView.visibility = View.VISIBLE
        } else {
            bindingLocal.footerView.visibility = View.GONE
            bindingLocal.textView.text = bindingLocal.root.context.getString(StringIds.unfoldedLabel)
            bindingLocal.bodyView.visibility = View.GONE
        }
        updateBookFloatArrow()
    }

    /**
     * Gets the engine view from the base class's onCreateView and inserts it at index 0, below the
     * layout's own children. Its height is the container's page list height when the container
     * binding exists. Otherwise it is the screen height taken from the parent fragment's context,
     * which needs a parent fragment.
     */
    fun addBookView(parent: ViewGroup) {
        val layoutInflater = LayoutInflater.from(context)
        val view: View? = super.onCreateView(layoutInflater, parent, null)
        view?.let {
            val recyclerView = containerFrag?.binding?.pageRecyclerView
            val screenHeight = if (recyclerView != null) {
                recyclerView.height
            } else {
                ViewUtils.getScreenHeight(parentFragment!!.context)
            }
            it.layoutParams = FrameLayout.LayoutParams(
                /* width = */ FrameLayout.LayoutParams.MATCH_PARENT,
                /* height = */ screenHeight
            )
        }
        view?.let {
            parent.addView(it, 0)
        }
    }

    fun afterFragmentCreate() {
    }

    /**
     * 根据播放进度同步阅读进度与高亮
     */
    private fun syncTtsPlaybackProgress(playbackInfo: TtsPlaybackInfo) {
        // Syncs only when all checks pass: the engine's active book and chapter match the
        // emission, and playback is not idle, completed or in error. The playback must also belong
        // to this book with a positive chapter, and a cached text map must exist. Each failed
        // check clears the session. The session is then ensured from the chapter start and
        // exported to the registrar, and the progress result feeds the read position back to the
        // engine.
        val manager = ttsProgressSyncManager ?: return
        val engine = ITts.insOrNull() ?: return
        val activeBookId = engine.getCurrentPlayingBookId()
        val activeChapterId = engine.getCurrentPlayingChapterId()
        if (
            activeBookId == null ||
            activeChapterId == null ||
            activeBookId != playbackInfo.bookId ||
            activeChapterId != playbackInfo.chapterId
        ) {
            ILog.i(
                "SBB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress skipped, playback engine inactive or not match, activeBookId=$activeBookId, activeChapterId=$activeChapterId, playbackBookId=${playbackInfo.bookId}, playbackChapterId=${playbackInfo.chapterId}, playState=${playbackInfo.playState}"
            )
            // The chapter id is passed only when it is positive; otherwise null is passed.
            clearTtsSyncSessionIfNeed(
                "playback_engine_inactive",
                playbackInfo.chapterId.takeIf { it > 0 }
            )
            return
        }
        // Idle, completed and error states clear the session without a chapter id.
        if (
            playbackInfo.playState == TtsPlayState.IDLE ||
            playbackInfo.playState == TtsPlayState.COMPLETED ||
            playbackInfo.playState == TtsPlayState.ERROR
        ) {
            clearTtsSyncSessionIfNeed("playback_state_${playbackInfo.playState.name.lowercase()}")
            return
        }
        // The engine may be playing a different book from the one this page shows; that playback
        // only clears this page's session.
        if (playbackInfo.bookId != mBookId || playbackInfo.chapterId <= 0) {
            clearTtsSyncSessionIfNeed("playback_not_match_current_book")
            return
        }
        val chapterContent = engine.getCachedTtsChapterContent(
            playbackInfo.bookId,
            playbackInfo.chapterId
        )
        val txtMap = chapterContent?.txtMap.orEmpty()
        if (txtMap.isEmpty()) {
            ILog.i(
                "SBB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress skipped, txtMap empty, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}"
            )
            clearTtsSyncSessionIfNeed("txt_map_empty", playbackInfo.chapterId)
            return
        }
        // The chapter's first page anchors the session.
        val chapterBookmarkPosition = core.createPosition(playbackInfo.chapterId, 0, false)
        ILog.i(
            "SBB_F",
            "[TTS_SYNC] syncTtsPlaybackProgress start, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, currentPositionMs=${playbackInfo.currentPositionMs}, txtMapSize=${txtMap.size}"
        )
        val sessionReady = manager.ensurePlaybackSession(
            bookId = playbackInfo.bookId,
            chapterId = playbackInfo.chapterId,
            chapterStartPosition = chapterBookmarkPosition,
            txtMap = txtMap,
            currentPositionMs = playbackInfo.currentPositionMs
        )
        // A failed session setup stops here without clearing anything.
        if (!sessionReady) {
            ILog.e(
                "SBB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress aborted, ensurePlaybackSession failed, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}"
            )
            return
        }

        val snapshot = manager.exportPlaybackSession(
            bookId = playbackInfo.bookId,
            chapterId = playbackInfo.chapterId
        )
        // A missing snapshot is only logged; the progress step still runs.
        if (snapshot == null) {
            ILog.e(
                "SBB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress snapshot empty, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, currentPositionMs=${playbackInfo.currentPositionMs}"
            )
        } else {
            ReaderTtsEngineRegistrar.updatePlaybackSession(snapshot)
        }

        val result = manager.onPlaybackProgress(
            bookId = playbackInfo.bookId,
            chapterId = playbackInfo.chapterId,
            currentPositionMs = playbackInfo.currentPositionMs
        ) ?: run {
            ILog.e(
                "SBB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress result empty, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, currentPositionMs=${playbackInfo.currentPositionMs}"
            )
            return
        }

        // A blank read position is not sent to the engine.
        result.readPosition.takeIf { it.isNotBlank() }?.let { readPosition ->
            engine.updatePlaybackReadPosition(
                bookId = playbackInfo.bookId,
                chapterId = playbackInfo.chapterId,
                readPosition = readPosition
            )
        }
        // The highlight flag leads only to a log line here.
        if (result.shouldUpdateHighlight) {
            ILog.i(
                "SBB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress highlight updated, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, segmentIndex=${result.segmentIndex}, readPosition=${result.readPosition}"
            )
        }
    }

    /**
     * 听书暂停时，以阅读器当前进度更新续播位置
     */
    fun syncPausedTtsResumeTargetFromReader(
        currentChapterId: Int,
        currentChapterTitle: String?,
        reason: String
    ) {
        // Takes the reader's position as the resume point only for paused playback of this book
        // that the float player also reports. The position comes from the shelf entry, falling
        // back to the open book. The chapter comes from the shelf when positive, falling back to
        // the caller's. The snapshot is written before the read position.
        val engine = ITts.insOrNull() ?: return
        val playbackInfo = engine.playbackInfoLiveData.value ?: return
        val floatPlaybackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        if (
            playbackInfo.playState != TtsPlayState.PAUSED ||
            playbackInfo.bookId != mBookId
        ) {
            return
        }
        if (floatPlaybackInfo.bookId != mBookId) {
            ILog.i(
                "SBB_F",
                "[TTS_SYNC] syncPausedTtsResumeTargetFromReader skipped, float playback book mismatch, reason=$reason, readerBookId=$mBookId, floatPlaybackBookId=${floatPlaybackInfo.bookId}, playbackBookId=${playbackInfo.bookId}"
            )
            return
        }
        val bookItem = IBookShelf.insOrNull()?.getBookItem(mBookId)
        val latestReadPosition = bookItem?.readPosition
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: mBook?.bookItem?.mReadPosition
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
        // If neither source has a position, the sync ends without writing.
        if (latestReadPosition.isNullOrEmpty()) {
            ILog.i(
                "SBB_F",
                "[TTS_SYNC] syncPausedTtsResumeTargetFromReader skipped, empty readPosition, reason=$reason, bookId=$mBookId, currentChapterId=$currentChapterId"
            )
            return
        }
        // Example: a shelf chapter of 0 with a caller chapter of 7 gives 7; both 0 write nothing.
        val newChapterId = bookItem?.readChapId?.takeIf { it > 0 } ?: currentChapterId
        if (newChapterId <= 0) {
            return
        }
        val newChapterTitle = bookItem?.readChapName
            ?.takeIf { it.isNotBlank() }
            ?: currentChapterTitle
        // Example: playback at chapter 3 with the same position writes nothing, while a different
        // position in chapter 3 is written.
        if (
            playbackInfo.chapterId == newChapterId &&
            playbackInfo.readPosition == latestReadPosition
        ) {
            return
        }
        ILog.i(
            "SBB_F",
            "[TTS_SYNC] syncPausedTtsResumeTargetFromReader, reason=$reason, bookId=$mBookId, oldChapterId=${playbackInfo.chapterId}, newChapterId=${newChapterId}, readPosition=${latestReadPosition}"
        )
        engine.syncPlaybackSnapshot(
            bookId = mBookId,
            chapterId = newChapterId,
            bookName = viewModel?.bookDetail?.value?.book?.name
                ?: mBook?.bookItem?.mName,
            chapterTitle = newChapterTitle,
            authorName = viewModel?.bookDetail?.value?.book?.author?.name,
            coverUrl = viewModel?.bookDetail?.value?.book?.cover
                ?: mBook?.bookItem?.mCoverPath,
            source = playbackInfo.source.ifBlank { argSource },
            isShortBook = true,
        )
        engine.updatePlaybackReadPosition(
            bookId = mBookId,
            chapterId = newChapterId,
            readPosition = latestReadPosition
        )
    }

    /**
     * Tries the exit dialogs in order and returns true as soon as one shows, or false when none
     * does. A menu that is showing is hidden first. The welfare dialog is skipped after a fee
     * dialog in this reader or a cashier click today. Its action jumps to the next non-fee book
     * after this one, and closes the reader when there is none.
     */
    override fun beforeBackPress(): Boolean {
        val vmMenuActionNow =
            parentViewmodel?.menuStatus?.value
        if (vmMenuActionNow == BookBrowserViewModel.MenuStatus.Show) {
            parentViewmodel?.menuStatus?.value = BookBrowserViewModel.MenuStatus.Hide
        }
        if (showPayDetainmentDialog("PAY_DETAINMENT_FROM_CLOSE_READER")) {
            ILog.i("WelfareRetentionControl", "场景一(短篇): 被付费挽留弹窗拦截，未进入福利挽留判断")
            return true
        }
        if (showAdDetainmentDialog(false)) {
            ILog.i("WelfareRetentionControl", "场景一(短篇): 被广告插屏挽留弹窗拦截，未进入福利挽留判断")
            return true
        }
        ILog.i("WelfareRetentionControl", "场景一(短篇): 开始检查福利挽留条件")
        if (hasShownFeeDialogInRead()) {
            ILog.i("WelfareRetentionControl", "场景一(短篇): 已展示过付费挽留弹窗，跳过福利挽留")
        } else if (isReaderCashierClickedToday()) {
            ILog.i("WelfareRetentionControl", "场景一(短篇): 当日已点击收银台档位，跳过福利挽留")
        } else if (showWelfareRetentionDialog {
                showShortBookAfterPos(
                    excludeCur = true,
                    needFee = false,
                    true,
                    false
                )
            }) {
            return true
        }
        if (showAdUnlockDialog(false)) {
            return true
        }
        if (showAddToShelfDialogOrRecommendBookDialog()) {
            return true
        }
        if (showFreeExitAdRetainDialog()) {
            return true
        }
        return false
    }

    /**
     * Only an unfolded page cancels its ad.
     */
    fun cancelNative() {
        if (!isFold) {
            bookBrowserPresenter.cancelAd()
        }
    }

    /**
     * Language mode is 1 when isFan is true and 2 otherwise, applied at once. isFanMode reads the
     * same value back.
     */
    @SuppressLint("RestrictedApi")
    fun changeFanMode(isFan: Boolean) {
        ConfigMgr.getInstance().readConfig.changeLanguage(isFan)
        mCore.setConfigLanguage(
            if (isFan) 1
            else 2
        )
        mCore.applyConfigChange()
    }

    /**
     * Null when there is no book or when its item is not a BookItemExt.
     */
    val bookItemExt: BookItemExt?
        get() {
            return mBook?.bookItem.let {
                if (it is BookItemExt) {
                    return@let it
                }
                null
            }
        }

    /**
     * Maps the zero-based chapter to the asset's one-based lookup, so chapter 2 asks for 3.
     * Returns empty when there is no asset.
     */
    public override fun getChapterAssetType(chapter: Int): String {
        return viewModel?.originChapterAsset?.value?.getChapterAssetType(chapter + 1) ?: ""
    }

    /**
     * The container is the grandparent fragment; any other nesting gives null.
     */
    val containerFrag: ShortBookContainerFragment? get() {
        return parentFragment?.parentFragment as? ShortBookContainerFragment
    }

    /**
     * Page positions are one ahead of the recommend list: page 3 uses entry 2, the first page has
     * no entry, and an out-of-range index gives an empty id.
     */
    val currentAlgorithmId: String get() {
        if (inParentPos==0) {
            return ""
        }
        return parentViewmodel?.recommendList?.getOrNull(inParentPos-1)?.algorithmId ?: ""
    }

    override fun getFeeLayoutByChapIndex(catalogIndexCur: Int): FeeLayout? {
        return bookBrowserPresenter.getFeeLayoutByChapIndex(catalogIndexCur)
    }

    /**
     * Before the engine is inited, the chapter name is empty and the progress below is 0.
     */
    val menuChapterName: String get() {
        if (isCoreInited) {
            return mCore.chapterNameCur ?: ""
        }
        return ""
    }

    val menuReadProgressPercent: Float get() {
        if (isCoreInited) {
            return mCore.getPercentByPosition(mCore.position)
        }
        return 0f
    }

    override val pageName: String get() {
        return "短篇阅读器"
    }

    override val pageType: String get() {
        return "shortread"
    }

    /**
     * The parent fragment's view's parent, when that parent is a ViewGroup.
     */
    val wrapperView: View? get() {
        return parentFragment?.view?.parent as? ViewGroup
    }

    fun gotoChapter(chapterId: Int) {
        browserData.mNavigate?.onGotoChap(chapterId)
    }

    /**
     * Ignored before init. The percent is clamped, so 1.3 becomes 1.
     */
    fun gotoReadPercent(percent: Float) {
        if (!isCoreInited) {
            return
        }
        mCore.onGotoPercent(percent.coerceIn(0f, 1f))
    }

    /**
     * Tracks the first-page and last-page flags from engine messages and always passes the message
     * on to the base class. On 90006, a non-first page turns off container touch while the user
     * drags down. On 90007 or 90008 at a final page while dragging up, the last-page flag is set.
     * Then, unless a fee chapter is auto-unlocking, the selected page that is not the last book
     * turns off container touch.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            90059 -> {
                isFirstPageShowed = false
                isLastPageShowed = false
            }
            90006 -> {
                isFirstPageShowed = true
                isLastPageShowed = false
                if (inParentPos != 0) {
                    if (containerFrag?.isTouchMovingDown == true) {
                        containerFrag?.setUserTouchEnable(false)
                    }
                }
            }
            90007, 90008 -> {
                if (isFinalPage()) {
                    if (containerFrag?.isTouchMovingUp == true) {
                        isLastPageShowed = true
                        isFirstPageShowed = false
                        if (isFeePage() && isCurrentChapterAutoUnlocking()) {
                            ILog.i(TAG, "auto-unlock in progress, skip book transition")
                        } else {
                            val containerFrag = this.containerFrag
                            if (containerFrag != null && inParentPos == containerFrag.currentSelect
                                && inParentPos != containerFrag.bookCount() - 1) {
                                containerFrag?.setUserTouchEnable(false)
                            }
                        }
                    }
                }
            }
        }
        return super.handleMessage(msg)
    }

    fun hasBookAssert(): Boolean {
        return viewModel?.hasAsset ?: false
    }

    /**
     * Kept on the container model, so a dialog shown on one book counts for all books.
     */
    override fun hasShownFeeDialogInRead(): Boolean {
        return parentViewmodel?.hasShownFeeDialogInRead ?: false
    }

    override fun hasShownFreeDialogInRead(): Boolean {
        return parentViewmodel?.hasShownFreeDialogInRead ?: false
    }

    /**
     * Also posts Hide to the container model, so the container's menu observers run.
     */
    override fun hideMenu() {
        super.hideMenu()
        parentViewmodel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Hide)
    }

    fun isCurrentChapterAutoUnlocking(): Boolean {
        return bookBrowserPresenter.feePresenter?.isChapterAutoUnlocking(currentChapIndex) == true
    }

    /**
     * Falls back to the default theme before a theme is set.
     */
    override fun isDark(): Boolean {
        return (viewModel?.browserSettingTheme?.value ?: ReadTheme.DEF_THEME.theme).isNightMode
    }

    fun isFanMode(): Boolean {
        return mCore.languageMode == 1
    }

    /**
     * A fee page counts as final, and so does the tail page of the last chapter.
     */
    fun isFinalPage(): Boolean {
        return isFeePage() || isLastChapter()
    }

    /**
     * Example: with 10 chapters, index 9 on its tail page is the last chapter. Without a book the
     * index is null and the check fails.
     */
    fun isLastChapter(): Boolean {
        return mBook?.currChapIndex == (mBook?.chapterCount ?: 0) - 1 && mCore.isChapTailPageCur
    }

    fun isLeftTopFloatShowing(): Boolean {
        return payDetainmentBall?.isShowing == true ||
                renewalBall?.isShowing == true
    }

    /**
     * Both this and isReadingNow mean the page is unfolded and selected.
     */
    override fun isReadIngBook(): Boolean {
        return !isFold && isSelectedInParent()
    }

    fun isReadingNow():Boolean {
        return isSelectedInParent() && !isFold
    }

    fun isSelectedInParent(): Boolean {
        return containerFrag?.currentPage == this
    }

    override fun isShortBook(): Boolean {
        return true
    }

    /**
     * Passes the asset gates and the chapter's asset type to the ad manager.
     */
    fun isShowNativeAd(catalogIndex: Int, pageIndex: Int): Boolean {
        return ReadNativeAdManager.isShowNativeAd(
            "isShowNativeAd",
            "read_short_native",
            hasLoadChapterAssets,
            hasBookAssert(),
            getChapterAssetType(catalogIndex),
            catalogIndex,
            pageIndex
        )
    }

    /**
     * Registers the view model's pack and chapter download listeners and the warn presenter's
     * chapter listener, each with this fragment as owner.
     */
    override fun onAddDownObserver() {
        viewModel?.chapPackDownListener?.let {
            DownloadHelper.addPackDownListener(
                this,
                it,
                false
            )
        }
        viewModel?.chapDownListener?.let {
            DownloadHelper.addChapDownListener(
                this,
                it,
                false
            )
        }
        bookBrowserPresenter.warnEventPresenter?.chapDownListener?.let {
            DownloadHelper.addChapDownListener(
                this,
                it,
                false
            )
        }
    }

    override fun onBeforeExitReader(): Boolean {
        return false
    }

    /**
     * Folded pages do not report chapter changes to the container.
     */
    fun onChapterChange() {
        if (!isFold) {
            containerFrag?.onChapterChange(inParentPos, mCore.chapterNameCur)
        }
    }

    /**
     * Reads the arguments first, because initViewModel and the presenter use them. A folded start
     * keeps the given position in lastPosition and rewrites the argument to the first chapter's
     * first page, so unfolding returns to the original place. A missing book id is reported. The
     * listener registered last is unregistered in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        argBookId = arguments?.getInt(ExtraKeys.bookIdKey, -1) ?: -1
        argSource = arguments?.getString(
            "source",
            ""
        ) ?: ""
        argDeepLink  = arguments?.getString("origin_deeplink",null)
        argDeepLinkSource = arguments?.getString("deeplink_source",null)
        argOpenChapId = arguments?.getInt("event_open_cid",-1)
        isFold = arguments?.getBoolean(ARG_FOLD, false) ?: false
        inParentPos = arguments?.getInt(ARGS_PAGE_POS, -1) ?: -1
        lastPosition = arguments?.getString(ExtraKeys.readPositionKey,"") ?: ""
        // Only the argument changes; lastPosition already holds the original position.
        if (isFold) {
            arguments?.putString(ExtraKeys.readPositionKey,core.createPosition(0,0,false))
        }
        //记录短篇阅读器BookId
        FeeCustomServiceProvider.shortBookIds.add(argBookId)
        // Any exception from the report is swallowed, so creation goes on.
        if (argBookId == -1) {
            try {
                OpenBookBookIdErrorTechEvent(arguments.toString()).report()
            } catch (ignore: Exception) {
            }
        }
        initViewModel()
        isVip = IVipProvider.instOrNull()?.isVip == true
        bookBrowserPresenter.afterFragmentCreate()
        ForegroundMonitor.getInstance().register(myLifecycleListener)
    }

    /**
     * Inflates the layout and adds the engine view to its root, so binding exists before
     * onViewCreated.
     */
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

    /**
     * Runs any pending unlock track, detaches the book item from this lifecycle, unregisters the
     * foreground listener and destroys ads. It clears the TTS session before dropping the manager,
     * because clearing needs the manager.
     */
    override fun onDestroy() {
        afterChapterAssetLoad()
        browserData.mBook?.bookItem?.let {
            if (it is BookItemExt) {
                it.lifecycleOwner = null
            }
        }
        // Unregisters the same reference registered in onCreate before nulling it.
        ForegroundMonitor.getInstance().unregister(myLifecycleListener)
        myLifecycleListener = null
        bookBrowserPresenter.adPresenter?.destroy()
        clearTtsSyncSessionIfNeed("fragment_destroy")
        viewModel?.detachTtsChapterAsset()
        ttsProgressSyncManager = null
        super.onDestroy()
    }

    override fun onDestroyView() {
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
        core.setConfigPadding(dpToPx(20), 0, dpToPx(20), 0)
        core.setConfigInfobarH(0)
        core.setConfigLineSpacePer(0.6f)
        core.setConfigSectSpacePer(1.0f)
        core.setEnableShortStoryMode(true)
        val fontFamily = resolveCurrentFontFamilyForCore()
        if (fontFamily != null) {
            core.setConfigFontFamily(fontFamily)
            core.setConfigFontEnFamily(fontFamily)
        }
        core.setConfigFontSize(dpToPx(18))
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
        // The fee page is marked only when it is showing the unlocked chapter, and the unlock is
        // then offered to the read-insert flow. The container is told, and the float button
        // refreshed, only while the scroll state is 0 and this is the selected, unfolded page.
        ILog.i("SBB_F", "onDownloadFeeSuccess chapter:$chapterIndex, current:${mBook?.currChapIndex}")
        // 确保解锁的是本章
        val isCurrentChapter = isFeePage() && currentChapIndex == chapterIndex
        if (isCurrentChapter) {
            ILog.i("SBB_F", "NormalInterstitial onDownloadFeeSuccess mark current fee page shown, chapter:$chapterIndex")
            markReadInsertFeePageShown(chapterIndex)
        }

        onReadInsertFeeUnlockSuccess(chapterIndex)

        // 仅在容器滑动静止时处理
        parentViewmodel?.pageScrollStateData?.value?.takeIf { it == 0 }?.let {
            val gotoNext = !isFold && containerFrag?.currentSelect == inParentPos
            if (gotoNext) {
                containerFrag?.childDownLoadSuccess()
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

    /**
     * Tells the rewards notice and the TTS engine the reader is hidden before the base pause runs.
     */
    override fun onPause() {
        TtsReaderRewardsNoticeManager.handleShortReaderDidDisappear(this)
        ITts.insOrNull()?.onTtsReaderVisibilityChanged(
            false,
            pageName,
            pageType
        )
        super.onPause()
    }

    /**
     * Destroys any ball still showing before creating the next one, whose close callback releases
     * the field. For a short book the ball is placed 60dp plus the status bar height from the top.
     */
    override fun onPayDetainmentDialogCloseClicked(gear: PayGear?, payDetainmentTime: Long) {
        activity?.let {
            //如果之前的还没消失，先销毁
            payDetainmentBall?.destroy()
            payDetainmentBall = null
            val ball = VipPayDetainmentBall(it, payDetainmentDialogLimitTime, PayDetainmentCloseClickedCallback(this))
            if (isShortBook()) {
                ball.show(dpToPx(60) + ViewUtils.getStatusBarHeight(it), dpToPx(16))
            } else {
                ball.show(dpToPx(90) + ViewUtils.getStatusBarHeight(it), dpToPx(16))
            }
            payDetainmentBall = ball
        }
    }

    /**
     * The dialog is shown or not depending on the pay record and the ad detainment dialog. Without
     * a pay record, when no ad detainment dialog shows, the welfare dialog follows. A dismissal
     * from the close-reader source then leads to closeAllReadingPages, and any other source to
     * tryClearBookStandL(2).
     */
    override fun onPayDetainmentDialogDismiss(position: String, from: String, hadPayRecord: Boolean) {
        val currentFeeLayout = getFeeLayoutByChapIndex(mCore.catalogIndexCur)

        val count = viewModel?.payDetainmentDialogShownCountToday(
            "PAY_DETAINMENT_DIALOG_IN_READ", true) ?: 0
        // Example: one pay detainment dialog shown today changes nothing. Two update the unlock ad
        // view, if the chapter has a fee layout.
        if (count >= 2 && currentFeeLayout != null) {
            currentFeeLayout.bookUnlockAdViewProvider?.updateView(true)
        }

        if (!hadPayRecord && !showAdDetainmentDialog(true, position, from)) {
            ILog.i("WelfareRetentionControl", "场景二(短篇): 付费挽留关闭后降级, from=$from")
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

    /**
     * Reconciles VIP state on a fee page. A recharge flagged on the container model only marks
     * VIP, while a VIP reported by the provider also unlocks the current chapter. The rest always
     * runs: resume tracking, brightness, loading float data and tracking whichever float applies.
     */
    override fun onResume() {
        super.onResume()
        ITts.insOrNull()?.onTtsReaderVisibilityChanged(
            true,
            pageName,
            pageType
        )
        TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(this)
        if (!isVip && isFeePage() && activity != null) {
            val vm = parentViewmodel
            val isParentSuccess = vm?.rechargeSuccess == true
            // Only marks VIP; the chapter unlock of the other branch is not called here.
            if (isParentSuccess) {
                isVip = true
                // onResume goes on, so the resume event, brightness sync and the data loads below
                // still run on this pass.
            } else {
                IVipProvider.instOrNull()?.let {
                    if (it.isVip) {
                        isVip = true
                        getPresenter()?.feePresenter?.onVipPurchaseSuccess(browserData.currentChapIndex)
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
        // Tracks the operate float's expose if one is set; otherwise it tracks the renewal
        // float's, when the container holds renewal data.
        viewModel?.readerOperateEventData?.value?.let { data ->
            trackReaderActivityFloatExpose(data)
        } ?: run {
            if (containerFrag?.renewalData != null) {
                val params = JSONObject()
                params.putIfAbsent("window_name", "unsubscribe_reader_float")
                doTrackEvent("pop_window", params)
            }
        }
    }

    /**
     * Only on fee pages: sliding the page away resumes the fee presenter, and sliding it in
     * (onSlideShow) pauses it.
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

    /**
     * Adds page and book fields to every event through putIfAbsent, so values the caller set take
     * precedence. Null params get nothing. cid and chapter_status use the one-based chapter and
     * can_read the zero-based index. locking_chapter is -1 when there are no assets.
     */
    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        params?.putIfAbsent("page", pageName)
        params?.putIfAbsent("page_type", pageType)
        params?.let { p ->
            p.putIfAbsent("open_book_type",argSource)
            p.putIfAbsent("book_id", "$argBookId")
            p.putIfAbsent("from_book_id", "${containerFrag?.argBookId}")
            val bookName = browserData.mBook?.bookItem?.mName
                ?: viewModel?.bookDetail?.value?.book?.name
            p.putIfAbsent("book_name", bookName)
            p.putIfAbsent("reading_mode", "Scroll")
            p.putIfAbsent("cid",  "${browserData.currentChapIndex +1}")
            val lockingChapter = viewModel?.originChapterAsset?.value?.getLockingChapter()?:-1
            p.putIfAbsent("locking_chapter", "${lockingChapter}")
            p.putIfAbsent("chapter_status", "${viewModel?.originChapterAsset?.value?.getChapterShortUnlockType(browserData.currentChapIndex+1)?:""}")
            p.putIfAbsent("can_read", if (viewModel?.originChapterAsset?.value?.chapterCanRead(browserData.currentChapIndex) == true) 1 else 0)
        }
        return true
    }

    fun onVipGearClicked() {
        containerFrag?.onVipGearClicked()
    }

    /**
     * 此处 [containerFrag.openTtsPlayerFromReaderEntry] 的作用是打开朗读播放器
     */
    override fun openTtsPlayerFromChapterEndEntry(): Boolean {
        return containerFrag?.openTtsPlayerFromReaderEntry("short_reader_chapter_end") == true
    }

    /**
     * 此处 [containerFrag.openTtsPlayerFromReaderEntry] 的作用是打开朗读播放器
     */
    override fun openTtsPlayerFromSelectionEntry(): Boolean {
        return containerFrag?.openTtsPlayerFromReaderEntry("short_reader_selection_listen") == true
    }

    /**
     * Does nothing before mViewTrack exists. The open chapter id is -1 when the view model gives
     * none.
     */
    fun reportOpen() {
        mViewTrack?.let {
            val jsonObject = JSONObject()
            jsonObject.putIfAbsent("page", "短篇阅读器")
            jsonObject.putIfAbsent("open_book_type", argSource)
            jsonObject.putIfAbsent("open_book_cid", (viewModel?.getCurrentCid(argOpenChapId)?:-1).toString())
            jsonObject.putIfAbsent("book_id", argBookId.toString())
            jsonObject.putIfAbsent("book_name", browserData.mBook?.bookItem?.mName ?: "")
            it.doTrackEvent("enter_shortread_page", jsonObject)
        }
    }

    fun reportUnlockType() {
    }

    /**
     * Also clears the container's recharge flag, so the next onResume does not mark VIP from it.
     */
    override fun resetDetainmentData() {
        super.resetDetainmentData()
        parentViewmodel?.rechargeSuccess = false
    }

    /**
     * Opens the recharge dialog at price 0 for the current chapter index, or 0 when there is none.
     * The result goes to onAdRechargeDialogResult.
     */
    fun showAdRechargeDialog(position: String) {
        val fragment = this

        RechargeDialog.show(
            fragment = fragment,
            bookId = argBookId,
            bookName = mBook?.bookItem?.mName ?: "",
            chapIndex = mCore?.catalogIndexCur ?: 0,
            price = 0f,
            originalPrice = 0f,
            position = position,
            onPurchaseFinished = { chapEndReadAfterUnlock ->
                onAdRechargeDialogResult(fragment, chapEndReadAfterUnlock)
            }
        )
    }

    /**
     * A purchase made in the ad recharge dialog ([gearType] as the dialog reports it): a VIP gear (3)
     * unlocks the current chapter by VIP, any other buys it, as the page's own fee view does.
     */
    private fun onAdRechargeDialogResult(fragment: ShortBookBrowserFragment, gearType: Int) {
        // Without a fee presenter, the result is dropped.
        val feePresenter = fragment.bookBrowserPresenter.feePresenter ?: return
        if (gearType == 3) {
            feePresenter.onVipPurchaseSuccess(fragment.currentChapIndex)
        } else {
            feePresenter.onPurchaseUnlockChapter()
        }
    }

    /**
     * A tap on a folded page unfolds it instead of showing the menu. Otherwise the menu shows only
     * when the container allows it, and the status is posted to the container model.
     */
    override fun showMenu() {
        if (isFold) {
            changeFoldStatus()
            return
        }
        val parentVm = parentViewmodel
        if (parentVm?.enableShowMenu == true) {
            super.showMenu()
            parentViewmodel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Show)
        }
    }

    /** The float button has reached [targetY]: the finished animator is let go. */
    private fun onFloatAnimUpdate(fragment: ShortBookBrowserFragment, targetY: Float) {
        fragment.floatAnim = null
        ILog.d(TAG, "foldUp sync end, target=$targetY, translationY=${fragment.binding?.linearLayout?.translationY}")
    }

    /**
     * Shows the first book of the list from this page on ([excludeCur] starts after it) whose page
     * is not a fee page unless [needFee]; a page not created yet counts as free. With no such book
     * the reader closes when [finishIfNone]. [smooth] scrolls there instead of jumping.
     */
    private fun showShortBookAfterPos(excludeCur: Boolean, needFee: Boolean, finishIfNone: Boolean, smooth: Boolean) {
        val container = containerFrag ?: return
        val start = if (excludeCur) inParentPos + 1 else inParentPos
        // Example: this is page 2 with excludeCur, page 3 is a fee page and page 4 is not created
        // yet, so the target is page 4. With needFee the target is page 3.
        val target = (start.coerceAtLeast(0) until container.bookCount()).firstOrNull {
            needFee || container.getPage(it)?.isFeePage() != true
        }
        when {
            target == null -> if (finishIfNone) activity?.finish()
            smooth -> container.containerPager.smoothScrollToPosition(target)
            else -> container.fastScrollToItem(target)
        }
    }

    /**
     * Moves the float button above the menu when the menu shows, less any space a banner takes,
     * and back to 0 when it hides. Example at density 3: a 300px menu with a 120px banner gives an
     * offset of 120 − 15 = 105, so the target is −(300 − 105) − 6 = −201. A menu shorter than the
     * offset gives −6. A folded page, or an unchanged target, does nothing.
     */
    fun syncFloatButtonWithMenu(showMenu: Boolean) {
        if (isFold) {
            ILog.d(TAG, "foldUp sync skipped, reason=isFold, showMenu=$showMenu, inParentPos=$inParentPos")
            return
        }
        val bookFloatButton = binding?.linearLayout ?: run {
            ILog.d(TAG, "foldUp sync skipped, reason=bindingNull, showMenu=$showMenu, inParentPos=$inParentPos")
            return
        }
        val bannerShow = containerFrag?.isBannerShow() ?: false
        val menuView = containerFrag?.menu
        val menuHeight = if (menuView != null) {
            menuView.currentMenuHeight()
        } else {
            activity?.let { ShortBookBrowserMenu.menuHeight(it) } ?: 0
        }
        val bannerOffset = if (bannerShow) {
            (containerFrag?.getBannerOccupiedHeight() ?: 0) - dpToPx(5)
        } else {
            0
        }
        // A negative value moves the button up, and the extra 2dp moves it further up.
        val targetY = if (showMenu) {
            -(menuHeight - bannerOffset).coerceAtLeast(0).toFloat() - dpToPx(2)
        } else {
            0f
        }
        if (bookFloatButton.translationY == targetY) {
            ILog.d(TAG, "foldUp sync skipped, reason=sameTarget, showMenu=$showMenu, translationY=${bookFloatButton.translationY}, target=$targetY, bannerShow=$bannerShow, menuHeight=$menuHeight, bannerOffset=$bannerOffset, inParentPos=$inParentPos, selected=${isSelectedInParent()}")
            return
        }
        ILog.d(TAG, "foldUp sync start, showMenu=$showMenu, from=${bookFloatButton.translationY}, target=$targetY, bannerShow=$bannerShow, menuHeight=$menuHeight, bannerOffset=$bannerOffset, inParentPos=$inParentPos, selected=${isSelectedInParent()}")
        floatAnim?.cancel()
        floatAnim = bookFloatButton.yTranslateAnim(bookFloatButton.translationY, targetY) {
            onFloatAnimUpdate(this@ShortBookBrowserFragment, targetY)
        }
    }

    /**
     * Returns false only when the engine is not inited or the chapter id is not positive. A blank
     * target position becomes the chapter's first page. An unchanged chapter and position return
     * true without navigating.
     */
    fun syncReaderPositionFromTtsReturn(
        targetChapterId: Int,
        targetReadPosition: String?,
        reason: String
    ): Boolean {
        if (!isCoreInited) {
            ILog.i(
                TAG,
                "[TTS_SYNC] syncReaderPositionFromTtsReturn skipped, core not inited, reason=$reason, bookId=$mBookId, targetChapterId=$targetChapterId, targetReadPosition=$targetReadPosition"
            )
            return false
        }
        if (targetChapterId <= 0) {
            ILog.i(
                TAG,
                "[TTS_SYNC] syncReaderPositionFromTtsReturn skipped, invalid chapterId, reason=$reason, bookId=$mBookId"
            )
            return false
        }
        val finalReadPosition = targetReadPosition?.trim()?.takeIf { it.isNotEmpty() }
            ?: core.createPosition(targetChapterId, 0, false)
        val currentChapterId = currentChapIndex + 1
        val currentReadPosition = mBook?.currReadPostion?.trim()?.takeIf { it.isNotEmpty() }
            ?: mBook?.bookItem?.mReadPosition?.trim()
            ?: ""
        // Compared on the one-based chapter id. The current position falls back to the book
        // item's, then to an empty string.
        if (currentChapterId == targetChapterId && currentReadPosition == finalReadPosition) {
            ILog.i(
                TAG,
                "[TTS_SYNC] syncReaderPositionFromTtsReturn skipped, position unchanged, reason=$reason, bookId=$mBookId, chapterId=$targetChapterId, readPosition=$finalReadPosition"
            )
            return true
        }
        ILog.i(
            TAG,
            "[TTS_SYNC] syncReaderPositionFromTtsReturn start, reason=$reason, bookId=$mBookId, currentChapterId=$currentChapterId, targetChapterId=$targetChapterId, readPosition=$finalReadPosition"
        )
        browserData.mNavigate?.onGotoPosition(finalReadPosition)
        return true
    }

    /**
     * Returns false when already unfolded; otherwise it unfolds, which restores the saved
     * position.
     */
    fun unfoldForTtsReturn(reason: String): Boolean {
        if (!isFold) return false
        ILog.i(
            TAG,
            "[TTS_SYNC] unfoldForTtsReturn start, reason=$reason, bookId=$mBookId, currentChapterId=${currentChapIndex + 1}"
        )
        changeFoldStatus()
        return true
    }

    /**
     * Picks one of four arrows: folded or unfolded, night or day.
     */
    fun updateBookFloatArrow() {
        val binding = binding ?: return
        val arrowRes = if (isFold) {
            if (viewModel?.isNightMode == true) {
                ThemeResourceIds.foldedArrowNight
            } else {
                ThemeResourceIds.foldedArrowDay
            }
        } else {
            if (viewModel?.isNightMode == true) {
                ThemeResourceIds.unfoldedArrowNight
            } else {
                ThemeResourceIds.unfoldedArrowDay
            }
        }
        binding.imageView.setImageResource(arrowRes)
    }

    override fun buildPresenter(): ShortBookBrowserPresenter {
        return bookBrowserPresenter
    }

    override fun trackReadBackgroundEvent() {
        doTrackEvent("task_read_background", JSONObject())
    }

    fun traceChapterExposeEvent() {
        doTrackEvent(
            "get_shortread_content",
            JSONObject().apply { putIfAbsent("position", "chapter") })
    }

    /**
     * cid is the one-based chapter, and the asset gates come from this page's state.
     */
    fun tryLoadAdPage(catalogIndex: Int, pageIndex: Int, isNextFlip: Boolean) {
        ReadNativeAdManager.tryLoadAdOnFlip(
            activity = activity,
            adPos = "enter_short_page_native",
            hasLoadChapterAssets = hasLoadChapterAssets,
            hasBookAssert = hasBookAssert(),
            chapterAssertType = getChapterAssetType(catalogIndex),
            extraParam = LinkedHashMap<String, Any>().apply {
                put("book_id", mBookId.toString())
                put("cid", (catalogIndex + 1).toString())
            },
            catalogIndex = catalogIndex,
            pageIndex = pageIndex,
            isNextFlip = isNextFlip
        )
    }

    /**
     * The playback observer compares instances of this class by equality over all five fields.
     */
    private data class TtsPlaybackSyncSignature(
        val playState: TtsPlayState,
        val bookId: Int,
        val chapterId: Int,
        val currentPositionMs: Int,
        val durationMs: Int
    )

}

/** The page's loads of the reader's operate event and renewal offer, as the view model names them. */
private fun BookBrowserViewModel.loadReaderOperateEventData() = getReaderOperateEventData()

private fun BookBrowserViewModel.loadRenewalData() = getRenewalData()
