package com.torbedor.eva.readUI.shortbook

import android.annotation.SuppressLint
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.drm.DRMHelperPlugin
import com.torbedor.eva.read.recommend.FooterPatchProvider
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.BookCommonHandler
import com.torbedor.eva.readUI.shortbook.presenter.ShortBookBrowserPresenter
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.TtsProgressSyncManager
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.iReader.JNI.core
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
import tracking.SkippedTrackPage
import fee.ChapFeeIntent

class ShortBookBrowserFragment : AbsBaseBookFragment<ShortBookBrowserPresenter>(), ITrackPage,
    ITrackable, BookCommonHandler, SkippedTrackPage {

    var isVip: Boolean = false
    var isFold: Boolean = false
    var parentViewmodel: ShortBookContainerViewModel? = null
    private var argDeepLink: String? = null
    private var argDeepLinkSource: String? = null
    /** TTS 阅读进度同步管理器，在 onBookOpenSuccess 中初始化 */
    private var ttsProgressSyncManager: TtsProgressSyncManager? = null


    /**
     * Callback handed to the reading engine. Most of its state is built in onBookOpenSuccess, so
     * members such as ttsProgressSyncManager stay null until the book has opened.
     */
    private fun getEngineCallback(): IEngineCallback {
        return object : IEngineCallback {
            override fun onBookOpenSuccess() {
                // 在 BOOK_OPEN_SUCCESS 时机点初始化 TTS 进度同步管理器
                ttsProgressSyncManager = TtsProgressSyncManager(
                    mCore = mCore,
                )
                ILog.i(
                    "SBB_F",
                    "[TTS_SYNC] onBookOpenSuccess init TtsProgressSyncManager, bookId=$mBookId"
                )
                // Applies the TTS playback info already held by the LiveData right after the
                // manager is created. Nothing happens when TTS is unavailable or no value has been
                // posted yet.
                ITts.insOrNull()?.playbackInfoLiveData?.getValue()?.let { info ->
                    syncTtsPlaybackProgress(info)
                }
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

                // Only the page at position 0 reports the open at once; other pages are only
                // flagged through setNeedReportExpose.
                if (inParentPos == 0) {
                    reportOpen()
                } else {
                    setNeedReportExpose(true)
                }
                ILog.i("SBB_F", "开书成功")
                // In fold mode continue-reading data is never saved, here or in onBookClose.
                if (!isFold) {
                    viewModel?.saveContinueReadData(mBookId, mCore.chapterNameCur)
                }
                (mCore.catalogItemCur as? ChapterItem)?.let {
                    viewModel?.notifyCatalogChangeReadingChapter(it.id)
                }
                syncEnglishTtsMode(viewModel?.bookDetail?.value?.book)
                containerFrag?.childOpenedBook(inParentPos, mBook, argBookId, mSetting)
                IReader.insOrNull()?.shortBonusAutoUnlockUIEnabled(true)
                // Only the selected page pushes its fee-page state to the parent, so pages off
                // screen cannot overwrite it.
                if (isSelectedInParent()) {
                    parentViewmodel?.setHtmlFeePageCur(isFeePage)
                }
                viewModel?.requestBookOpenIfNeed()
                viewModel?.bookStatus?.postValue(BookBrowserViewModel.BookStatus.OpenSuccess)
                // Reader 上下文变化，通知 TTS 奖励提示管理器
                view?.post {
                    TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(this@ShortBookBrowserFragment)
                }

                viewModel?.bookDetail?.observe(
                    this@ShortBookBrowserFragment
                ) { model ->
                    model?.book?.let {
                        syncEnglishTtsMode(it)
                        parentViewmodel?.applyBookLanguageDefaultFontIfNeeded(it)
                        if (inParentPos == 0) {
                            parentViewmodel?.setFirstBookDetailData(model)
                        }
                        if (isReadIngBook()) {
                            parentViewmodel?.setLastBookDetail(model)
                        }
                        TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(this@ShortBookBrowserFragment)
                        // Book flags are Int values where 1 means true. This local isVip shadows
                        // the fragment's isVip property.
                        val isVip = it.isVip
                        val isFree = it.isFree
                        val listenAvailable = it.listenAvailable
                        bookItemExt?.let { ext ->
                            ext.isVip = isVip == 1
                            ext.isFree = isFree == 1
                        }
                        // GlobalScope is not tied to this fragment, so this work still runs after
                        // the fragment is destroyed.
                        GlobalScope.launch {
                            // A non-VIP, non-free book with listening available selects
                            // BusinessType.others. Any other non-VIP book selects
                            // BusinessType.free. A VIP book leaves the ad service unchanged. The
                            // report below is sent in every case.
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
                                    artName = it.bookNameSystem ?: ""
                                )
                        }
                    }
                }

                ReadTtsManager.currentUserSupportTtsLiveData.observe(viewLifecycleOwner) {
                    syncEnglishTtsMode(viewModel?.bookDetail?.value?.book)
                    TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(this@ShortBookBrowserFragment)
                }
                viewModel?.ttsChapterAsset?.observe(viewLifecycleOwner) {
                    if (containerFrag?.getCurrentPage() == this@ShortBookBrowserFragment) {
                        containerFrag?.menu?.refreshCurrentBookTtsEntry()
                    }
                }
                viewModel?.attachTtsChapterAsset()
                viewModel?.loadTtsChapterAssetIfNeed()
                // Runs on IO; lifecycleScope cancels it if the fragment is destroyed first.
                lifecycleScope.launch(Dispatchers.IO) {
                    EventSender.sendEvent(AddBookShelfEvent(mBookId, Constants.BookSource.Short, true))
                }
            }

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

            override fun onBookViewScrollV(dir: Int, distance: Int, touchY: Float) {
                // Zero-distance scrolls are not forwarded to the container, but super still
                // receives every call.
                if (distance != 0) {
                    containerFrag?.onReaderContentScrolled(distance)
                }
                super.onBookViewScrollV(dir, distance, touchY)
            }

            /**
             * The old and new versions are ignored; catalog and content version changes both
             * trigger the same refresh.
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
                navigate.setOnNavigateListener(onNavigateListener)
            }

            @SuppressLint("RestrictedApi")
            override fun onSettingInit(setting: Setting) {
                ILog.i("SBB_F", "初始化 阅读设置")
                // The overseas edition flag is set on the core before the container receives the
                // setting, and the font family is synced last.
                core.enableHaiWaiEdition()
                containerFrag?.childBookSetting(inParentPos, mSetting)
                syncFontFamilyToCore(resolveCurrentFontFamilyForCore())
            }

            override fun onCoreDrawInit(coreDrawProvider: ICoreDrawListenerMgr) {
                ILog.i("SBB_F", "onCoreDrawInit")
                coreDrawProvider.setHighLightUIListener(highLightUiListener)
                // Ids 1002, 1008, 1006 and 1007 each get a draw listener and an item callback from
                // the same owner; keep these pairs matched. All of them, including pageHeaderAd
                // and the bookBrowserPresenter ones, are skipped when presenter is null.
                presenter?.let { presenter ->
                    coreDrawProvider.addAdDrawListener(
                        1002,
                        presenter.feeOrderDrawListener
                    )
                    coreDrawProvider.addAdItemCallback(
                        1002,
                        presenter.feeOrderPageCallback
                    )
                    coreDrawProvider.addAdDrawListener(1006, pageHeaderAd)
                    coreDrawProvider.addAdItemCallback(1006, pageHeaderAd)
                    coreDrawProvider.addAdDrawListener(
                        1008,
                        presenter.chapterEndEntryPresenter.chapterEndEntryPatchDrawListener
                    )
                    coreDrawProvider.addAdItemCallback(
                        1008,
                        presenter.chapterEndEntryPresenter.chapterEndEntryPatchItemCallback
                    )
                    coreDrawProvider.addAdDrawListener(
                        1007,
                        bookBrowserPresenter.adPresenter.adDrawListener
                    )
                    coreDrawProvider.addAdItemCallback(
                        1007,
                        bookBrowserPresenter.adPresenter.adPatchItemCallback
                    )
                }
                mCore.setEnableInPageAdStopInFling(true)
            }

            override fun onCorePatchInit(corePatchProvider: ICorePatchListenerMgr) {
                ILog.i("SBB_F", "onCorePatchInit")
                // Requires presenter to be set by now; the !! throws if it is null, unlike the
                // null-checked registration in onCoreDrawInit.
                corePatchProvider.setFeePageListener(presenter!!.feePageListener)
                corePatchProvider.addAdPatchListener(pageHeaderAd)
                bookBrowserPresenter.adPresenter?.let {
                    corePatchProvider.addAdPatchListener(it.adPatchListener)
                }
            }

            override fun onChapListLoaded(chapCount: Int, isBookOver: Boolean) {
                ILog.i("SBB_F", "阅读组件回调章节目录加载成功")
                super.onChapListLoaded(chapCount, isBookOver)
                // The chapter list can arrive before the book is open. In that case the load is
                // only logged, and none of the origin chapter data is loaded.
                if (mCore.isBookOpened()) {
                    viewModel?.setOriginChapterListIsLoaded(true)
                    viewModel?.loadOriginChapterListIfNeed(true)
                    viewModel?.loadOriginChapterAssetIfNeed()
                } else {
                    ILog.e("SBB_F", "阅读器未打开，组件返回章节加载成功")
                }
            }

            override fun onDrmFailed(drmError: DrmError, chapterId: Int, extData: Any?) {
                // Retry path after a DRM problem is resolved. If the book is not open yet, it
                // opens it. If it is open and loaded, it tells the engine the chapter download
                // finished. If it is open but never loaded, it reopens at the saved position and
                // starts the chapter fee flow for chapId.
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

                    DrmError.NetInvalid, DrmError.ServiceFail -> {//网络异常 和 服务异常
                        // Both cached files for this chapter are deleted before retrying, so the
                        // retry does not reuse the data that failed.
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
                        // Server time is fetched only when none is known yet (0L). If a time is
                        // already set, this error gets no retry and no toast. When fetched,
                        // success retries the chapter and failure shows a toast.
                        if (DRMHelperPlugin.sServerTime == 0L) {
                            val plugin = DRMHelperPlugin()
                            plugin.setDRMTimeStampListener { b, serverTime ->
                                if (b) {
                                    onDrmFixed(chapterId)
                                } else {
                                    ToastUtils.show(
                                        APP.getString(R.string.drm_time_stamp_invalid)
                                    )
                                }
                            }
                            plugin.getTimeStamp()
                        }
                    }

                    else -> {}
                }
            }

            override fun onEngineTrace(level: IEngineCallback.TraceLevel, message: String?) {
                // Null messages are dropped. Only error-level traces are also sent as a tech
                // event.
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

            override fun getResourceString(id: Int): String {
                // Returns an empty string when the fragment is detached from its activity.
                return activity?.getString(id) ?: ""
            }

            override fun onBookClose() {
                ILog.i("SBB_F", "onBookClose")
                if (!isFold) {
                    viewModel?.saveContinueReadData(mBookId, mCore.chapterNameCur)
                }
            }

            /**
             * Throws ClassCastException if the footer provider is not a FooterPatchProvider.
             */
            override fun onFooterPatchInit() {
                super.onFooterPatchInit()
                (mBookBrowserPresenter.mProviderSet.footerPatchProvider as FooterPatchProvider).setFragment(
                    this@ShortBookBrowserFragment, mBook
                )
            }
        }
    }

    companion object
}
