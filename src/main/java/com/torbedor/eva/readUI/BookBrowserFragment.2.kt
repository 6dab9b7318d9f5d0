package com.torbedor.eva.readUI

import android.annotation.SuppressLint
import androidx.lifecycle.lifecycleScope
import com.torbedor.app.log.api.ILog
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.drm.DRMHelperPlugin
import com.torbedor.eva.read.recommend.FooterPatchProvider
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.TtsProgressSyncManager
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.readFunc.drm.DrmError
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.FeeManagerImpl
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.main.api.IMain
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

/**
 * 主阅读
 */
class BookBrowserFragment : AbsBaseBookFragment<BookBrowserPresenter>() {
    private var argDeepLink: String? = null
    private var argDeepLinkSource: String? = null
    val bookBrowserPresenter = BookBrowserPresenter(this)
    private var ttsProgressSyncManager: TtsProgressSyncManager? = null

    companion object

    /**
     * This getter builds a new callback object on every read, so each caller gets its own instance
     * and no state is shared between reads.
     */
    private val engineCallback: IEngineCallback
        get() = object : IEngineCallback {
        // Retry after a DRM failure. If the book is not open yet, the book is opened. If it is
        // open but the open never succeeded, the position is reopened and the fee flow starts for
        // this chapter. Otherwise the core is told the chapter download finished.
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

        override fun getResourceString(id: Int): String {
            return getString(id)
        }

        override fun onBookClose() {
            ILog.i("BB_F", "onBookClose")
            viewModel?.saveContinueReadData(mBookId, mCore.chapterNameCur)
        }

        override fun onBookOpenFailed(reason: Int): Boolean {
            ILog.i("BB_F", "onBookOpenFailed")
            OpenBookResultTechEvent(argSource, argDeepLinkSource, argBookId.toString(), argDeepLink, "failed", reason.toString()).report()
            viewModel?.bookStatus?.postValue(BookBrowserViewModel.BookStatus.OpenFail)
            return true
        }

        override fun onBookOpenStart() {
            super.onBookOpenStart()
        }

        override fun onBookOpenSuccess() {
            // 初始化 TTS 进度同步管理器
            ttsProgressSyncManager = TtsProgressSyncManager(mCore)
            ILog.i("BB_F", "[TTS_SYNC] onBookOpenSuccess init TtsProgressSyncManager, bookId=$mBookId")
            // Only an already published playback value is synced. Nothing happens if TTS is
            // unavailable or has no value yet.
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
            viewModel?.setHtmlFeePageCur(mCore.isHtmlFeePageCur)
            viewModel?.requestBookOpenIfNeed()
            viewModel?.bookStatus?.postValue(BookBrowserViewModel.BookStatus.OpenSuccess)
            // Deferred until after the current message, and skipped if the view is already gone.
            view?.post {
                TtsReaderRewardsNoticeManager.handleLongReaderContextDidChange(this@BookBrowserFragment)
            }

            // Falls back to chapter index 0 when browser data is missing.
            bookBrowserPresenter.feePresenter?.onChapterChanged(viewModel?.browserData?.currentChapIndex ?: 0)
            bookBrowserPresenter.feePresenter?.showRechargeDialog()
            // Registered on every successful open. LiveData delivers the latest detail to a new
            // active observer right away, so these steps run once now and again on each later
            // detail update.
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
                    loadBookOpenDetail(this@BookBrowserFragment, bookItem2, isFree, isVip, isTtsEnable)
                }
            }
            // Bound to viewLifecycleOwner, so it is removed when the view is destroyed.
            ReadTtsManager.currentUserSupportTtsLiveData.observe(viewLifecycleOwner) { _ ->
                syncEnglishTtsMode(viewModel?.bookDetail?.value?.book)
                TtsReaderRewardsNoticeManager.handleLongReaderContextDidChange(this@BookBrowserFragment)
            }
            viewModel?.attachTtsChapterAsset()
            viewModel?.loadTtsChapterAssetIfNeed()
            // Runs on IO within lifecycleScope, so it is cancelled with the fragment.
            lifecycleScope.launch(Dispatchers.IO) {
                refreshBookInBackground()
            }

            initBannerView()
            // Exact, case-sensitive match. Only "ZH-TW" switches to the traditional mode.
            if (IMine.insOrNull()?.getLanguage() == "ZH-TW") {
                viewModel?.changeFanMode(true)
            }
        }

        override fun onBookViewAnimation(animationType: Int) {
            super.onBookViewAnimation(animationType)
        }

        override fun onBookViewScrollV(dir: Int, distance: Int, touchY: Float) {
            // Index and count fall back to 0 when no book is loaded.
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

        override fun onChapListLoaded(chapCount: Int, isBookOver: Boolean) {
            ILog.i("BB_F", "阅读组件回调章节目录加载成功")
            super.onChapListLoaded(chapCount, isBookOver)
            // The origin chapter list and assets are loaded only if the core reports the book
            // open. Otherwise the event is only logged.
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

        override fun onCoreDrawInit(coreDrawProvider: ICoreDrawListenerMgr) {
            ILog.i("BB_F", "onCoreDrawInit")
            coreDrawProvider.setHighLightUIListener(bookBrowserPresenter.highLightUiListener())
            // Listeners are registered only when presenter exists. Slot 1001 also needs the reader
            // detail AB test. Slots 1004 and 1005 share the same listener and callback.
            presenter?.let { presenter ->
                IMain.insOrNull()?.let { main ->
                    if (main.readerBookDetailABTest()) {
                        coreDrawProvider.addAdDrawListener(1001, presenter.detailPageDrawListener)
                        coreDrawProvider.addAdItemCallback(1001, presenter.detailPageItemCallback)
                    }
                }
                coreDrawProvider.addAdDrawListener(1002, presenter.feeOrderDrawListener)
                coreDrawProvider.addAdItemCallback(1002, presenter.feeOrderPageCallback)
                coreDrawProvider.addAdDrawListener(1004, presenter.bookRecommendPatchDrawListener)
                coreDrawProvider.addAdItemCallback(1004, presenter.bookRecommendPatchItemCallback)
                coreDrawProvider.addAdDrawListener(1005, presenter.bookRecommendPatchDrawListener)
                coreDrawProvider.addAdItemCallback(1005, presenter.bookRecommendPatchItemCallback)
                coreDrawProvider.addAdDrawListener(1008, presenter.chapterEndEntryPresenter.chapterEndEntryPatchDrawListener)
                coreDrawProvider.addAdItemCallback(1008, presenter.chapterEndEntryPresenter.chapterEndEntryPatchItemCallback)
                coreDrawProvider.addAdDrawListener(1007, presenter.adDrawListener)
                coreDrawProvider.addAdItemCallback(1007, presenter.adPatchItemCallback)
            }
            mCore.setEnableInPageAdStopInFling(true)
        }

        override fun onCorePatchInit(corePatchProvider: ICorePatchListenerMgr) {
            ILog.i("BB_F", "onCorePatchInit")
            // Unlike onCoreDrawInit, which skips registration when presenter is null, this
            // requires presenter: a null presenter throws here.
            corePatchProvider.setFeePageListener(presenter!!.feePageListener)
            corePatchProvider.addAdPatchListener(presenter!!.adPatchListener)
        }

        override fun onDrmFailed(drmError: DrmError, chapterId: Int, extData: Any?) {
            ILog.i("BB_F", "【$chapterId】阅读组件回调 DRM 错误，错误原因：$drmError")
            super.onDrmFailed(drmError, chapterId, extData)
            ChapDrmErrorTechEvent(mBookId, chapterId, drmError.name).report()
            // Network and service failures drop this chapter's cached DRM expand file and chapter
            // file, then retry through onDrmFixed. A timestamp error fetches server time only
            // while sServerTime is still 0. Every other error is only logged and reported.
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

        override fun onEngineTrace(level: IEngineCallback.TraceLevel, message: String?) {
            // A null message is dropped. Only error-level traces are also reported as an open-book
            // trace event.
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

        override fun onSettingInit(setting: Setting) {
            ILog.i("BB_F", "初始化 阅读设置")
            core.enableHaiWaiEdition()
            bookBrowserPresenter.afterSettingCreate()
            obsBannerSetting()
            viewModel?.syncCurrentFontFamilyToCoreIfNeeded()
            viewModel?.applyBookLanguageDefaultFontIfNeeded(viewModel?.bookDetail?.value?.book)
        }

    }
}
