package com.torbedor.eva.readUI.shortbook

import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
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

class ShortBookBrowserFragment : AbsBaseBookFragment<ShortBookBrowserPresenter>(), ITrackPage, ITrackable, BookCommonHandler, SkippedTrackPage {
    companion object {
        private const val TTS_SYNC_LOG = "[TTS_SYNC]"
        const val TAG = "SBB_F"
        const val ARG_FOLD = "arg_fold"
        /**
         * 当前page在父类中的位置
         */
        const val ARG_PAGE_POS = "arg_page_pos"
        const val SHORT_BOOK_BROWSER_ACTIVITY_CLASS_NAME =
            "com.torbedor.eva.readUI.shortbook.ShortBookBrowserActivity"
    }

    private var argDeepLink: String? = null
    private var argDeepLinkSource: String? = null
    private var argOpenChapId: Int? = null
    private var binding: LayoutShortBookBrowserBinding? = null
    private var floatAnim: ValueAnimator? = null
    private var hasReadInsertRealChapterChange = false
    private var isFirstPageShowed = false
    private var isLastPageShowed = false
    var parentViewmodel: ShortBookContainerViewModel? = null
        private set

    var argBookId = -1
        private set
    private var argSource = ""
    private var inParentPos = -1
    private var lastReportUnlockChapter = -1
    private var mViewTrack: IViewTrack? = null
    //短剧页眉广告辅助类
    private var pageHeaderAd: PageHeaderAd = PageHeaderAd(this)
    private var payDetainmentBall: VipPayDetainmentBall? = null;
    /**
     * 是否是VIP
     */
    var isVip = false
        private set
    private var isShowFee = false
    private var ttsProgressSyncManager: TtsProgressSyncManager? = null
    private var lastHandledTtsPlaybackSignature: TtsPlaybackSyncSignature? = null
    //是否需要上报曝光事件
    private var needReportExpose = false
    //上次滚动的页面，在展开和收起切换的时候使用
    private var lastPosition = ""
    private var isInitPageShow = false;

    private var hasMenuShownOnce = false

    private var hasLoadChapterAssets = false

    private var readInsertFeePageShownChapter: Int = -1

    private var readInsertAwaitingFirstNormalPageChapter: Int = -1

    private var readInsertPendingChapter: Int = -1

    private var readInsertPendingPageIndex: Int = -1

    private var readInsertCurrentPageIndex: Int = -1

    private var hasCheckedInitialFeeChapterRedirect = false

    private var trackChapterAfterAssetsLoad = false

    private fun afterChapterAssetLoad() {
        // This is a one-shot request. The flag is cleared before reporting, so a later asset
        // reload does not report again. The unlock type is reported only when the current chapter
        // is readable.
        if (!trackChapterAfterAssetsLoad) return
        trackChapterAfterAssetsLoad = false
        viewModel?.originChapterAsset?.value?.takeIf { it.chapterCanRead(currentChapIndex) }?.let {
            reportUnlockType()
        }
    }

    private var myLifecycleListener: ForegroundMonitor.ForegroundListener? = object : ForegroundMonitor.ForegroundListener {
            override fun onBackground() {
                val curActivity: Activity? = ActivityStack.getInstance().topActivity
                // Runs only when the stack's top activity is also the last entry in the activity
                // list. Otherwise another screen owns the background event.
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
                // Without a parent view model the id falls back to 0. That never equals the
                // initial argBookId of -1.
                val newArgBookId = parentViewmodel?.curBookId ?: 0
                //判断当前书是否是容器中选中的书
                var isCurPage = newArgBookId == argBookId
                if (isCurPage) {
                    val push = IPush.instOrNull()
                    // Any notification already showing is hidden first, so at most one
                    // continue-reading notification exists.
                    push?.hideCustomNotification()
                    val map: HashMap<String, Any> = hashMapOf()
                    map["book_name"] = book?.bookItem?.mName ?: ""
                    // The catalog index is incremented, so index 0 is shown as chapter 1. A
                    // missing book gives 0.
                    map["book_chapter"] = book?.bookItem?.mReadCatalogIndex?.plus(1) ?: 0

                    val bookCover = IBookShelf.insOrNull()?.getBookItem(newArgBookId)?.coverUrl ?: ""
                    map["book_cover"] = bookCover
                    map["book_id"] = newArgBookId
                    map["book_type"] = "short"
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

    private val bookBrowserPresenter = ShortBookBrowserPresenter(this)

    private val uiChapListManager by lazy { UIChapListManager(this) }

    fun changeFeeStatus() {
        var isNewFee = isFeePage
        // Acts only when the fee state actually changes, so repeated calls with the same state do
        // nothing.
        if (isShowFee != isNewFee) {
            isShowFee = isNewFee
            // The container is told about the fee state only while unfolded.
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

    private var isFold = false
    private fun changeFoldStatus() {
        isFold = !isFold
        if (isFold) {
            //记录当前阅读位置，并跳到第一章
            lastPosition = mBook?.currReadPostion ?: ""
            browserData.mNavigate?.onGotoChap(0)
        } else {
            //恢复之前记录的阅读位置
            browserData.mNavigate?.onGotoPosition(lastPosition)
            // An exposure report deferred while folded is sent once, after the position is
            // restored.
            if (needReportExpose) {
                needReportExpose = false
                traceChapterExposeEvent()
            }
        }

        containerFrag?.changeChildFoldStatus(inParentPos, isFold)
        bookBrowserPresenter.onFoldStatusChange(isFold)
        updateViewFoldStatus()
    }

    private fun checkInitialFeeChapterRedirectIfNeed() {
        // Runs at most once per fragment, and only after the core is initialised and the chapter
        // assets have loaded. Whichever of the two finishes last triggers the check.
        if (!isCoreInited || !hasLoadChapterAssets || hasCheckedInitialFeeChapterRedirect) {
            return
        }
        val assets = viewModel?.originChapterAsset?.value ?: return
        // The flag is set only once assets exist. If the asset value is still null, the next call
        // tries again.
        hasCheckedInitialFeeChapterRedirect = true
        val currentChap = currentChapIndex
        val lastSafeChap = assets.getLastAssetsChapter()
        if (currentChap <= lastSafeChap) {
            return
        }
        // Moves the reader to the first chapter past the last asset chapter, at offset 0. For
        // example, with last asset chapter 4 and current chapter 7, it opens chapter 5 from its
        // start. If the current chapter is at or before the last asset chapter, nothing moves.
        mCore.onGotoPosition(core.createPosition(lastSafeChap + 1, 0, false))
    }

    private fun clearTtsSyncSessionIfNeed(reason: String, chapterIndex: Int? = null) {
        val manager = ttsProgressSyncManager ?: return
        // Does nothing unless the manager holds a session for this book and chapter.
        if (!manager.hasSession(mBookId, chapterIndex)) {
            return
        }
        ILog.i(
            TAG,
            "$TTS_SYNC_LOG clearTtsSyncSessionIfNeed, reason=$reason, bookId=$mBookId, chapterId=${chapterIndex ?: -1}"
        )
        // The engine's playback session is cleared before the manager's own record.
        ReaderTtsEngineRegistrar.clearPlaybackSession(mBookId, chapterIndex, reason)
        manager.clearSession(mBookId, chapterIndex)
    }

}
