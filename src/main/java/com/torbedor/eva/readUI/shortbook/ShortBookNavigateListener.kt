/*
 * Turns reader navigation callbacks into updates on ShortBookBrowserFragment, which owns almost
 * all of the state touched here. onPageChange refreshes chapter state on every event, but only
 * show events drive tracking, TTS sync, banners, read-insert handling and task triggers.
 * onChapterChange resets per-chapter read-insert state, saves progress and informs presenters and
 * the parent container. Both callbacks write lastReportUnlockChapter before reporting, so the
 * unlock type is reported only when that recorded chapter changes.
 */
package com.torbedor.eva.readUI.shortbook

import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.eva.readUI.NewBookTaskFloatTriggerManager
import com.torbedor.eva.readUI.tech.OnPageChangeTooMuchTechTrace
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.iReader.JNI.ui.JNIEventCallback
import com.torbedor.readnovel.reader.api.IReader

import org.json.JSONObject

class ShortBookNavigateListener(private val fragment: ShortBookBrowserFragment) : Navigate.NavigateListener {
    /**
     * The last shown "catalog->page" key and its count of consecutive shows, used to spot one page
     * being shown again and again.
     */
    private var trackInfo:String?=null
    private var pageTimes=0
    override fun onPageChange(
        eventTypeOrdinal: Int,
        chapterIndex: Int,
        catalogIndex: Int,
        pageIndex: Int,
        pageCount: Int
    ) {
        // Fee status and page-change handling are skipped while the initial page is showing, but
        // chapter handling below runs for every event.
        if (!fragment.isInitPageShow) {
            fragment.changeFeeStatus()
            fragment.onPageChanged(catalogIndex)
        }
        fragment.onChapterChange()
        // -1 means no chapter has been recorded yet. The current chapter is stored first, so later
        // calls in the same chapter skip this block.
        if (fragment.lastReportUnlockChapter == -1) {
            fragment.lastReportUnlockChapter = fragment.currentChapIndex
            val originChapterAsset = fragment.viewModel?.originChapterAsset?.value
            // When chapter assets are not loaded yet, the flag records that the unlock report
            // could not be decided here.
            if (originChapterAsset == null) {
                fragment.trackChapterAfterAssetsLoad = true
            } else {
                fragment.trackChapterAfterAssetsLoad = false
                fragment.viewModel?.originChapterAsset?.value?.let {
                    if (it.chapterCanRead(fragment.currentChapIndex)) {
                        fragment.reportUnlockType()
                    }
                }
            }
        }
        // Only show events reach the tracking and sync work below. Other event types stop after
        // the chapter bookkeeping above.
        if (JNIEventCallback.EventType.EventTypeShow.value == eventTypeOrdinal) {
            ILog.i(
                "SBB_F",
                "显示页面-> eventTypeOrdinal:$eventTypeOrdinal, chapterIndex:$chapterIndex, catalogIndex:$catalogIndex, pageIndex:$pageIndex, pageCount:$pageCount, "
            )
            doTrackEvent(fragment,"click_read_content", JSONObject().apply {
                putIfAbsent("position", "page_flip_type")
                putIfAbsent("cid_name", fragment.mCore.chapterNameCur ?: "")
                putIfAbsent("is_short_book", "1")
            })
            // The catalog index is passed shifted by one, so catalog 0 is sent as 1.
            fragment.syncPausedTtsResumeTargetFromReader(
                catalogIndex + 1,
                fragment.mCore.chapterNameCur,
                "page_show"
            )
            if (fragment.isSelectedInParent()) {
                fragment.containerFrag?.loadBannerPageChanged("onPageChange", fragment.isFold)
            }
            fragment.readInsertCurrentPageIndex = pageIndex
            // Diagnostic logging only while a read-insert fee-unlock state is pending, meaning one
            // of the two chapters is not -1.
            if (fragment.readInsertAwaitingFirstNormalPageChapter != -1 || fragment.readInsertPendingChapter != -1) {
                ILog.i(
                    "SBB_F",
                    "read_insert fee unlock page show, chapter:$catalogIndex, pageIndex:$pageIndex, " +
                        "awaiting:${fragment.readInsertAwaitingFirstNormalPageChapter}, pendingChapter:${fragment.readInsertPendingChapter}, " +
                        "pendingPage:${fragment.readInsertPendingPageIndex}, isFeePage:${fragment.isFeePage()}, " +
                        "isSelected:${fragment.isSelectedInParent()}, isFold:${fragment.isFold}"
                )
            }
            fragment.handleReadInsertOnPageShowAfterFeeUnlock(catalogIndex, pageIndex)
            // 上报页面过多信息
            val newTrackInfo="$catalogIndex->$pageIndex"
            // Repeated shows of the same page are counted. For example, with key "3->0" the first
            // show sets the count to 1, and the 50th consecutive show sends a report and resets
            // the count to 1, so another 49 repeats are needed before the next report.
            if (newTrackInfo == trackInfo) {
                if (++pageTimes >= 50) {
                    pageTimes = 1
                    OnPageChangeTooMuchTechTrace(Exception(newTrackInfo).stackTraceToString(), pageTimes.toString()).report()
                }
            } else {
                trackInfo = newTrackInfo
                pageTimes = 1
            }
            NewBookTaskFloatTriggerManager.tryTriggerFromReader(
                fragment,
                fragment.mCore.pageEndPercentInBook,
            )
            if (fragment.isSelectedInParent()) {
                TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(fragment)
            }
        }
    }

    override fun onAlreadyFirstPage() {
        ILog.d("SBB_F", "Navigate#onAlreadyFirstPage")
    }

    override fun onAlreadyLasePage(lastPage: Boolean) {
        super.onAlreadyLasePage(lastPage)
    }

    override fun onNavigationSuccess(reachEnd: Boolean) {
        ILog.d("SBB_F", "Navigate#onNavigationSuccess $reachEnd")
    }

    override fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {
        ILog.d("SBB_F", "阅读组件回调章节变更，旧章节：$oldChapterIndex，新章节：$newChapterIndex")
        ILog.d("NormalInterstitial", "阅读组件回调章节变更，旧章节：$oldChapterIndex，新章节：$newChapterIndex")
        ILog.d("ShortChapterUnlockView", "切章重置 ${System.currentTimeMillis()}")
        // The auto-unlock UI is re-enabled on every chapter callback, including the first one,
        // which carries an old index of -1.
        IReader.insOrNull()?.shortBonusAutoUnlockUIEnabled(true)
        // An old index of -1 marks the initial callback rather than a real switch, so read-insert
        // state is reset only on a genuine change, tagged for example "chapter_change:2->3".
        if (oldChapterIndex != -1 && oldChapterIndex != newChapterIndex) {
            fragment.hasReadInsertRealChapterChange = true
            fragment.resetReadInsertAfterFeeUnlockState("chapter_change:$oldChapterIndex->$newChapterIndex")
        }
        if (oldChapterIndex >= 0 && oldChapterIndex != newChapterIndex) {
            IReader.insOrNull()?.shortBonusAutoUnlockUIEnabled(true)
        }
        fragment.changeFeeStatus()
        fragment.parentViewmodel?.isHtmlFeePageCur = fragment.isFeePage()
        fragment.onChapterChange()
        fragment.bookBrowserPresenter.adPresenter?.onChapterChange(oldChapterIndex, newChapterIndex)
        fragment.tryShowReadInsertInterstitialOnChapterChange(oldChapterIndex, newChapterIndex)
        // Continue-read progress is saved only when the fragment is not folded.
        if (!fragment.isFold) // 记录进度
            fragment.viewModel?.saveContinueReadData(
                fragment.mBookId, fragment.mCore.chapterNameCur
            )
        fragment.viewModel?.notifyCatalogChangeReadingChapter(newChapterIndex)
        // The initial callback skips expose tracking and page-change notices. On a fee page the
        // read-insert mark and the presenter are updated and the container is told it is a fee
        // page. Otherwise the container receives whether this is the last chapter.
        if (oldChapterIndex != -1) {
            fragment.traceChapterExposeEvent()
            if (fragment.isFeePage()) {
                fragment.markReadInsertFeePageShown(newChapterIndex)
                fragment.getPresenter()?.onFeePageShow(newChapterIndex)
                if (fragment.isSelectedInParent()) {
                    fragment.containerFrag?.onBookPageChange(true, true)
                }
            } else if (fragment.isSelectedInParent()) {
                fragment.containerFrag?.onBookPageChange(fragment.isLastChapter(), false)
            }
        }
        // This mirrors the check in onPageChange. The chapter is recorded before reporting, so a
        // repeated callback for the same chapter does not report again.
        if (fragment.lastReportUnlockChapter != newChapterIndex) {
            fragment.lastReportUnlockChapter = newChapterIndex
            fragment.viewModel?.originChapterAsset?.value?.let {
                if (it.chapterCanRead(newChapterIndex)) {
                    fragment.reportUnlockType()
                }
            }
        }
    }
}
