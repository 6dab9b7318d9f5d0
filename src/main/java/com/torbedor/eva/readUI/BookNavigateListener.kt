/*
 * Reacts to the reader's navigation callbacks on behalf of the browser fragment. On a chapter
 * change it resets the fee-unlock insert state, saves continue-read data, moves the catalog
 * marker, notifies the fee and ad presenters, and reports exposure and unlock type. On a page
 * change it checks, for the first shown page, that the opening position matches the displayed
 * chapter. It then records the current page, runs fee-unlock insert handling by flip direction,
 * and sends tracking, banner, new-book-task and TTS reward notices. The shared state lives on the
 * owner fragment, notably lastReportUnlockChapter, which both callbacks use so the unlock type is
 * reported once per chapter, with -1 meaning nothing reported yet.
 */
package com.torbedor.eva.readUI

import android.text.TextUtils

import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.iReader.JNI.ui.JNIEventCallback
import com.torbedor.readnovel.reader.ui.event.OpenBookPositionCheckTechEvent

import reader.book.ExtraKeys

import org.json.JSONObject

internal class BookNavigateListener(
    private val owner: BookBrowserFragment
) : Navigate.NavigateListener {
        override fun onAlreadyFirstPage() {
            ILog.d("BB_F", "Navigate#onAlreadyFirstPage")
        }

        override fun onAlreadyLasePage(isShow: Boolean) {
            super.onAlreadyLasePage(isShow)
        }

        override fun onNavigationSuccess(reachEnd: Boolean) {
            ILog.d("BB_F", "Navigate#onNavigationSuccess $reachEnd")
        }

        override fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {
            ILog.d("BB_F", "阅读组件回调章节变更，旧章节：$oldChapterIndex，新章节：$newChapterIndex")
            // An old index of -1 marks the first callback after opening, so the insert state is
            // reset only on a real switch: 3->4 resets, while -1->4 and 4->4 do not.
            if (oldChapterIndex != -1 && oldChapterIndex != newChapterIndex) {
                owner.resetReadInsertAfterFeeUnlockState(
                    "chapter_change:$oldChapterIndex->$newChapterIndex")
            }
            // Mirrors the core's fee-page flag and current chapter name into the view model for
            // the new chapter.
            owner.viewModel?.isHtmlFeePageCur = owner.mCore.isHtmlFeePageCur
            owner.viewModel?.saveContinueReadData(owner.mBookId, owner.mCore.chapterNameCur)
            // 切换章节时，通知目录页更新阅读中标记
            owner.viewModel?.notifyCatalogChangeReadingChapter(newChapterIndex)
            // Both presenters are notified before the interstitial attempt and the recharge
            // dialog.
            owner.bookBrowserPresenter.feePresenter?.onChapterChanged(newChapterIndex)
            owner.bookBrowserPresenter.bookAdPresenter.onChapterChange(oldChapterIndex, newChapterIndex)
            owner.tryShowReadInsertInterstitialOnChapterChange(oldChapterIndex, newChapterIndex)
            // 初始化时 oldChapterIndex = -1，此时仅当前为 HTML 付费页才弹充值
            if (oldChapterIndex != -1 || owner.mCore.isHtmlFeePageCur) {
                owner.bookBrowserPresenter.feePresenter?.showRechargeDialog(newChapterIndex)
            }
            // 章节曝光埋点：首次回调（oldChapterIndex == -1）不上报
            if (oldChapterIndex != -1) {
                owner.traceChapterExposeEvent()
            }

            // 章节变化时上报解锁类型
            if (owner.lastReportUnlockChapter != newChapterIndex) {
                // The index is recorded before the readability check, so a chapter that cannot be
                // read yet is not retried on later callbacks for the same index; without loaded
                // chapter assets nothing is reported.
                owner.lastReportUnlockChapter = newChapterIndex
                val value = owner.viewModel?.originChapterAsset?.value
                value?.let {
                    if (it.chapterCanRead(newChapterIndex)) { owner.reportUnlockType() }
                }
            }
        }

        override fun onPageChange(
            eventTypeOrdinal: Int,
            chapterIndex: Int,
            catalogIndex: Int,
            pageIndex: Int,
            pageCount: Int
        ) {
            // Runs once per fragment, because showedFirstPage latches on the first Show event and
            // later shows skip the position check.
            if (!owner.showedFirstPage &&
                eventTypeOrdinal == JNIEventCallback.EventType.EventTypeShow.value
            ) {
                owner.showedFirstPage = true
                // 首次展示时校验起始 position 与当前章节是否一致
                val position: String? = owner.arguments?.getString(ExtraKeys.readPositionKey)
                if (TextUtils.isEmpty(position)) {
                    // position 为空时只记录日志并上报
                    ILog.i(
                        "BB_F",
                        "onPageChange 首次展示未传入起始position，bookId=${owner.argBookId}, catalogIndex=$catalogIndex"
                    )
                    OpenBookPositionCheckTechEvent(
                        owner.argBookId.toString(),
                        position,
                        null,
                        catalogIndex,
                        "position_empty"
                    ).report()
                } else {
                    // Only a mismatch is reported, for example when the position resolves to
                    // catalog 2 while catalog 3 is shown.
                    val positionCatalogIndex = owner.mCore.getPositionCatalogIndex(position)
                    if (positionCatalogIndex != catalogIndex) {
                        ILog.w(
                            "BB_F",
                            "onPageChange 首次展示章节与起始position不一致，bookId=${owner.argBookId}, position=$position, openChapter=$positionCatalogIndex, currentCatalogIndex=$catalogIndex"
                        )
                        OpenBookPositionCheckTechEvent(
                            owner.argBookId.toString(),
                            position,
                            positionCatalogIndex,
                            catalogIndex,
                            "position_catalog_not_match"
                        ).report()
                    }
                }
            }
            // Handles a page shown before any chapter-change report. When chapter assets are not
            // loaded yet, it sets trackChapterAfterAssetsLoad instead of reporting.
            if (owner.lastReportUnlockChapter == -1) {
                owner.lastReportUnlockChapter = owner.currentChapIndex
                val value = owner.viewModel?.originChapterAsset?.value
                if (value != null) {
                    owner.trackChapterAfterAssetsLoad = false
                    val chapAsset = owner.viewModel?.originChapterAsset?.value
                    if (chapAsset?.chapterCanRead(owner.currentChapIndex) == true) {
                        owner.reportUnlockType()
                    }
                } else {
                    owner.trackChapterAfterAssetsLoad = true
                }
            }
            // Everything below runs only for Show events; other event types take part only in the
            // unlock bookkeeping above.
            if (JNIEventCallback.EventType.EventTypeShow.value == eventTypeOrdinal) {
                ILog.i(
                    "SBB_F",
                    "显示页面-> eventTypeOrdinal:" + eventTypeOrdinal +
                            ", chapterIndex:" + chapterIndex +
                            ", catalogIndex:" + catalogIndex +
                            ", pageIndex:" + pageIndex +
                            ", pageCount:" + pageCount +
                            ", "
                )
                // The chapter id passed is catalogIndex plus one, so catalog 0 is sent as chapter
                // 1.
                owner.syncPausedTtsResumeTargetFromReader(
                    currentChapterId = catalogIndex + 1,
                    currentChapterTitle = owner.mCore.chapterNameCur,
                    reason = "page_show"
                )
                owner.currentPageIndex = pageIndex
                owner.currentPageCount = pageCount
                // 判断翻页方向
                val pageDirection = owner.getPageDirection(chapterIndex, catalogIndex, pageIndex)
                // Logs only while a fee-unlock insert is awaited or pending, that is, while either
                // marker differs from -1. The handler call below runs in every case.
                if (owner.readInsertAwaitingFirstNormalPageChapter != -1 ||
                    owner.readInsertPendingChapter != -1
                ) {
                    ILog.i(
                        "BB_F",
                        "read_insert fee unlock page show, chapter:$catalogIndex, pageIndex:$pageIndex, pageDirection:$pageDirection, awaiting:${owner.readInsertAwaitingFirstNormalPageChapter}, pendingChapter:${owner.readInsertPendingChapter}, pendingPage:${owner.readInsertPendingPageIndex}, isFeePage:${owner.isFeePage()}"
                    )
                }
                owner.handleReadInsertOnPageShowAfterFeeUnlock(catalogIndex, pageIndex, pageDirection)
                // 检测到下一页，说明从详情页滑动到第一页，需要上报 swipe_to_read
                if (pageDirection == BookBrowserFragment.PageDirection.FORWARD && owner.shouldShowDetailPage()) {
                    ILog.d(
                        "BB_F",
                        "检测到从详情页滑动到下一页，上报swipe_to_read埋点"
                    )
                    owner.doTrackEvent(
                        "click_read_content",
                        JSONObject().apply {
                            putIfAbsent("position", "swipe_to_read")
                        }
                    )
                }
                // 上报 page_flip_type 埋点
                owner.doTrackEvent(
                    "click_read_content",
                    JSONObject().apply {
                        putIfAbsent("cid_name", owner.mCore.chapterNameCur.orEmpty())
                        putIfAbsent("position", "page_flip_type")
                        // This listener always sends is_short_book as 0.
                        putIfAbsent("is_short_book", "0")
                    }
                )

                //Banner 展示打点
                owner.changeBannerReportData()
                // The tag names the caller of the banner check.
                owner.checkBannerShow("onPageChange")
                // 按阅读进度尝试触发新书任务浮层
                NewBookTaskFloatTriggerManager.tryTriggerFromReader(
                    fragment = owner,
                    readPercent = owner.mCore.pageEndPercentInBook
                )
                // 通知朗读奖励提示：阅读上下文已变化
                TtsReaderRewardsNoticeManager.handleLongReaderContextDidChange(owner)
            }
        }
}
