package com.torbedor.eva.readUI.ui.tts.player

import app.resources.StringIds
import app.runtime.AppContext
import android.os.SystemClock

import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.base.language.getMultiStringArgs
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.tts.ReadTtsPlaybackBridge
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.tts.api.model.TtsCashierIntent
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.readnovel.wallet.api.IVipProvider

/**
 * TTS 播放器页面的 ViewModel。
 *
 * ## 职责
 * - 维护播放器 UI 状态（[TtsPlayerUiState]）
 * - 解析恢复播放的章节与进度
 * - 处理试听结束重播与收银台展示
 */
class TtsPlayerViewModel : ViewModelBase() {

    companion object {
        private const val TAG = "TtsPlayerViewModel"
    }

    /**
     * These fields use elapsedRealtime, so wall-clock changes do not skew them. A start of 0 means
     * playback is not being timed.
     */
    private var autoAddShelfAccumulatedMs: Long = 0L
    private var autoAddShelfPlayingStartElapsedMs: Long = 0L
    private var currentSource: String = ""

    private fun resolveInitialChapterTitle(
        bookId: Int,
        chapterId: Int,
        preferredTitle: String?
    ): String? {
        // The catalog title beats the caller's preferred title, which may be stale. Without
        // positive ids, only the trimmed preferred title can be returned.
        if (bookId > 0 && chapterId > 0) {
            val chapter = ReadTtsPlaybackBridge.getCatalogChapters(bookId)
                .firstOrNull { it.chapterId == chapterId - 1 }
            val resolvedTitle = chapter?.title?.trim()?.takeIf { it.isNotEmpty() }
            if (!resolvedTitle.isNullOrBlank()) {
                if (!preferredTitle.isNullOrBlank() && preferredTitle.trim() != resolvedTitle) {
                    ILog.i(
                        TAG,
                        "resolveInitialChapterTitle override stale title," +
                            " bookId=$bookId, chapterId=$chapterId," +
                            " preferredTitle=$preferredTitle, resolvedTitle=$resolvedTitle"
                    )
                }
                return resolvedTitle
            }
            val preferredTrimmed = preferredTitle?.trim()?.takeIf { it.isNotEmpty() }
            if (!preferredTrimmed.isNullOrBlank()) {
                return preferredTrimmed
            }
            // Used only when neither the catalog nor the caller supplied a title. It can produce
            // the default chapter-title string built from chapterId.
            val resolvedPlaybackTitle = resolvePlaybackChapterTitle(chapterId).trim()
            if (resolvedPlaybackTitle.isNotEmpty()) {
                return resolvedPlaybackTitle
            }
        }
        // Reached when the ids are not positive or every lookup came back blank. Returns null
        // rather than an empty string.
        val preferredTrimmed = preferredTitle?.trim()?.takeIf { it.isNotEmpty() }
        return if (!preferredTrimmed.isNullOrBlank()) preferredTrimmed else null
    }

    internal fun resolveIsShortBook(
        current: Boolean,
        newDetail: BookDetailData?,
        book: BookInfo?
    ): Boolean {
        // If any source says short, the result is short. Once current is true it stays true.
        return book?.shortStory() == true || newDetail?.isShortBook() == true || current
    }

    private fun resolveLatestSavedTarget(
        shelfBookItem: IBookItem?,
        savedPlaybackInfo: TtsPlaybackInfo?
    ): RestoreTarget? {
        // Shelf progress counts only when the item is marked read and has a positive chapter. A
        // saved target needs both ids positive.
        val shelfChapterId = shelfBookItem?.readChapId ?: 0
        val hasShelfProgress = shelfBookItem?.hasRead == true && shelfChapterId > 0
        val hasSavedTarget = savedPlaybackInfo?.bookId?.let { it > 0 } == true &&
            savedPlaybackInfo?.chapterId?.let { it > 0 } == true
        if (!hasShelfProgress && !hasSavedTarget) {
            return null
        }
        if (hasShelfProgress && !hasSavedTarget) {
            ILog.i(
                TAG,
                "resolve latest saved target use shelf only," +
                    " bookId=${shelfBookItem?.id}, shelfChapterId=$shelfChapterId"
            )
            return RestoreTarget(
                source = "shelf_only",
                chapterId = shelfChapterId,
                chapterTitle = shelfBookItem?.readChapName?.takeIf { !it.isNullOrBlank() },
                currentPositionMs = 0
            )
        }
        if (!hasShelfProgress && hasSavedTarget) {
            ILog.i(
                TAG,
                "resolve latest saved target use saved tts only," +
                    " bookId=${savedPlaybackInfo?.bookId}," +
                    " savedChapterId=${savedPlaybackInfo?.chapterId}," +
                    " savedUpdatedAt=${savedPlaybackInfo?.updatedAt}"
            )
            return RestoreTarget(
                source = "saved_tts_only",
                chapterId = savedPlaybackInfo!!.chapterId,
                chapterTitle = savedPlaybackInfo.chapterTitle,
                currentPositionMs = savedPlaybackInfo.currentPositionMs.coerceAtLeast(0)
            )
        }
        val shelfLastReadTime = shelfBookItem?.lastReadTime ?: 0L
        val savedUpdatedAt = savedPlaybackInfo?.updatedAt ?: 0L
        // Strictly greater, so a tie goes to saved TTS. For example, shelf 1000 and saved 1000
        // restores the saved chapter and position.
        val useShelfProgress = shelfLastReadTime > savedUpdatedAt
        ILog.i(
            TAG,
            "resolve latest saved target," +
                " bookId=${shelfBookItem?.id}," +
                " shelfChapterId=$shelfChapterId," +
                " savedChapterId=${savedPlaybackInfo?.chapterId}," +
                " shelfLastReadTime=$shelfLastReadTime," +
                " savedUpdatedAt=$savedUpdatedAt," +
                " useShelfProgress=$useShelfProgress"
        )
        return if (useShelfProgress) {
            ILog.i(
                TAG,
                "resolve latest saved target choose shelf," +
                    " bookId=${shelfBookItem?.id}, shelfChapterId=$shelfChapterId," +
                    " shelfLastReadTime=$shelfLastReadTime," +
                    " savedUpdatedAt=$savedUpdatedAt"
            )
            // Shelf progress carries only a chapter, so playback restarts that chapter at 0.
            RestoreTarget(
                source = "shelf_latest",
                chapterId = shelfChapterId,
                chapterTitle = shelfBookItem?.readChapName?.takeIf { !it.isNullOrBlank() },
                currentPositionMs = 0
            )
        } else {
            ILog.i(
                TAG,
                "resolve latest saved target choose saved tts," +
                    " bookId=${savedPlaybackInfo?.bookId}," +
                    " savedChapterId=${savedPlaybackInfo?.chapterId}," +
                    " shelfLastReadTime=$shelfLastReadTime," +
                    " savedUpdatedAt=$savedUpdatedAt"
            )
            RestoreTarget(
                source = "saved_tts_latest",
                chapterId = savedPlaybackInfo!!.chapterId,
                chapterTitle = savedPlaybackInfo.chapterTitle,
                currentPositionMs = savedPlaybackInfo.currentPositionMs.coerceAtLeast(0)
            )
        }
    }

    private fun resolvePlaybackChapterTitle(chapterId: Int): String {
        val catalogTitle = resolveCatalogTitle(chapterId).trim()
        if (catalogTitle.isNotEmpty()) {
            return catalogTitle
        }
        return AppContext.getContext().getMultiStringArgs(
            StringIds.defaultChapterTitle,
            chapterId
        )
    }

    private fun resolveRestoreTarget(
        entryChapterId: Int,
        entryChapterTitle: String?,
        source: String?,
        entry: String?,
        activePlaybackInfo: TtsPlaybackInfo?,
        savedPlaybackInfo: TtsPlaybackInfo?,
        shelfBookItem: IBookItem?,
        startPositionMs: Int = 0
    ): RestoreTarget? {
        // 阅读页暂停态重新进入：仅“启动位置”以正文下发为准，标题仍沿用入口章节。
        if (isReaderMenuEntry(entry) && activePlaybackInfo?.playState == TtsPlayState.PAUSED) {
            // In this case the live session's position is only logged. The start comes from the
            // reader, clamped so a negative value becomes 0.
            val forcedStartPositionMs = startPositionMs.coerceAtLeast(0)
            ILog.i(
                TAG,
                "[TTS_READER_ENTRY_TRACE] resolveRestoreTarget force reader entry start," +
                    " entry=$entry, entryChapterId=$entryChapterId," +
                    " liveChapterId=${activePlaybackInfo.chapterId}," +
                    " livePositionMs=${activePlaybackInfo.currentPositionMs}," +
                    " forcedPositionMs=$forcedStartPositionMs"
            )
            return RestoreTarget(
                source = "reader_entry_paused_force_start",
                chapterId = entryChapterId,
                chapterTitle = entryChapterTitle,
                currentPositionMs = forcedStartPositionMs
            )
        }
        val isReaderEntry = isReaderProgressEntry(entry)
        if (isReaderEntry) {
            val hasPlaying = activePlaybackInfo?.playState == TtsPlayState.PLAYING
            val hasCrossChapterApplied = hasPlaying &&
                activePlaybackInfo?.chapterId != null &&
                activePlaybackInfo.chapterId > 0 &&
                activePlaybackInfo.chapterId != entryChapterId
            val isSelectionEntry = isReaderSelectionEntry(entry)
            val hasExplicitStart = startPositionMs > 0
            // Reader entries take this branch for a selection, when nothing is playing, or when
            // playback has moved to another chapter. Otherwise a same-chapter live session falls
            // through to active_tts and keeps its position.
            if (isSelectionEntry || !hasPlaying || hasCrossChapterApplied) {
                // Saved progress only seeds the target when it belongs to the entry chapter. A
                // saved record for another chapter is ignored in favour of the entry chapter.
                val savedTarget = savedPlaybackInfo?.takeIf {
                    it.bookId > 0 && it.chapterId > 0 && it.chapterId == entryChapterId
                }
                if (savedTarget != null) {
                    // An explicit start above 0 from the reader wins over the saved position. A
                    // start of 0 means "not given", so the saved position is used.
                    val savedStartPositionMs = if (hasExplicitStart) {
                        startPositionMs.coerceAtLeast(0)
                    } else {
                        savedTarget.currentPositionMs.coerceAtLeast(0)
                    }
                    ILog.i(
                        TAG,
                        "[TTS_PROGRESS] ⑥restoreTarget → reader_entry_seed," +
                            " chapterId=${savedTarget.chapterId}," +
                            " savedPositionMs=${savedTarget.currentPositionMs}," +
                            " entryStartPositionMs=$startPositionMs," +
                            " finalPositionMs=$savedStartPositionMs"
                    )
                    return RestoreTarget(
                        source = "reader_entry_seed",
                        chapterId = savedTarget.chapterId,
                        chapterTitle = savedTarget.chapterTitle ?: entryChapterTitle,
                        currentPositionMs = savedStartPositionMs
                    )
                }
                ILog.i(
                    TAG,
                    "[TTS_PROGRESS] ⑥restoreTarget → reader_entry_fallback," +
                        " entryChapterId=$entryChapterId," +
                        " savedChapterId=${savedPlaybackInfo?.chapterId}," +
                        " currentPositionMs=$startPositionMs"
                )
                return RestoreTarget(
                    source = "reader_entry_fallback",
                    chapterId = entryChapterId,
                    chapterTitle = entryChapterTitle,
                    currentPositionMs = startPositionMs.coerceAtLeast(0)
                )
            }
        }
        // Past the reader checks, any active session beats an explicit entry intent and stored
        // progress, so reopening the player does not jump away from live playback.
        if (activePlaybackInfo != null) {
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑥restoreTarget → active_tts," +
                    " chapterId=${activePlaybackInfo.chapterId}," +
                    " currentPositionMs=${activePlaybackInfo.currentPositionMs}"
            )
            return RestoreTarget(
                source = "active_tts",
                chapterId = activePlaybackInfo.chapterId,
                chapterTitle = activePlaybackInfo.chapterTitle ?: entryChapterTitle,
                currentPositionMs = activePlaybackInfo.currentPositionMs.coerceAtLeast(0)
            )
        }
        if (hasExplicitEntryIntent(entryChapterId, entryChapterTitle, source, entry)) {
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑥restoreTarget → explicit_entry," +
                    " entryChapterId=$entryChapterId," +
                    " currentPositionMs=0"
            )
            return RestoreTarget(
                source = "entry",
                chapterId = entryChapterId,
                chapterTitle = entryChapterTitle,
                currentPositionMs = 0
            )
        }
        resolveLatestSavedTarget(shelfBookItem, savedPlaybackInfo)?.let { target ->
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑥restoreTarget → ${target.source}," +
                    " chapterId=${target.chapterId}," +
                    " currentPositionMs=${target.currentPositionMs}"
            )
            return target
        }
        ILog.i(
            TAG,
            "[TTS_PROGRESS] ⑥restoreTarget → fallback_entry," +
                " entryChapterId=$entryChapterId," +
                " currentPositionMs=0"
        )
        // This is the last resort. The title falls back to the shelf's chapter name when the entry
        // gave none.
        return RestoreTarget(
            source = "entry",
            chapterId = entryChapterId,
            chapterTitle = entryChapterTitle ?: shelfBookItem?.readChapName?.takeIf { !it.isNullOrBlank() },
            currentPositionMs = 0
        )
    }

    internal fun resolveShowCatalogBulkBuy(
        bookId: Int,
        chapterCount: Int,
        chapterAsset: ChapAsset?
    ): Boolean {
        // VIP users and books with no chapters never show bulk buy. The scan stops at the first
        // chapter reported unreadable, so the worst case checks all chapters 1..chapterCount.
        if (chapterCount <= 0 || TtsChapterAssetManager.isCurrentUserVip()) {
            return false
        }
        val asset = chapterAsset ?: return false
        for (chapterId in 1..chapterCount) {
            // Compared with false, so a null result does not count as unreadable.
            if (canReadForTts(bookId, asset, chapterId) == false) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true once a restart has been issued, whether by local play or download. Returns
     * false when the trial-ended tip does not apply or no TTS instance exists.
     */
    private fun restartCurrentChapterAfterTrialEndIfNeeded(state: TtsPlayerUiState): Boolean {
        if (!shouldShowTrialEndedTip(state.bookId, state.chapterId)) {
            return false
        }
        val tts = ITts.insOrNull() ?: return false
        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] restart current chapter from catalog after trial end," +
                " bookId=${state.bookId}, chapterId=${state.chapterId}"
        )
        // The trial mark is cleared before the snapshot sync and the restart, so the replay starts
        // without it.
        TtsTrialPlaybackGuard.clearTrialEnded(
            state.bookId,
            reason = "catalog_replay_current_chapter"
        )
        syncPlaybackSnapshot(
            bookId = state.bookId,
            chapterId = state.chapterId,
            chapterTitle = state.chapterTitle,
            chapterCount = state.chapterCount
        )
        if (tts.hasTtsChapter(state.bookId, state.chapterId)) {
            return startLocalPlaybackWithResolvedPosition(
                tts = tts,
                bookId = state.bookId,
                chapterId = state.chapterId,
                requestedStartPositionMs = 0,
                traceSource = "catalogReplayCurrentAfterTrialEnd",
                extraTrace = "playState=${state.playState}",
                resetPreparingUiState = true,
                clearCurrentPositionMs = true
            )
        } else {
            startDownloadAndPlay(
                tts = tts,
                bookId = state.bookId,
                chapterId = state.chapterId,
                startPositionMs = 0
            )
        }
        return true
    }

    /**
     * A start of 0 means no span is running, so settling twice adds nothing. Example: start 5000,
     * now 8000, so 3000 ms is added and the start resets to 0.
     */
    private fun settleAutoAddShelfTiming(reason: String) {
        val startElapsedMs = autoAddShelfPlayingStartElapsedMs
        if (startElapsedMs <= 0L) {
            return
        }
        // Clamped so an out-of-order clock reading can never lower the total.
        val deltaMs = (SystemClock.elapsedRealtime() - startElapsedMs).coerceAtLeast(0L)
        autoAddShelfPlayingStartElapsedMs = 0L
        autoAddShelfAccumulatedMs += deltaMs
        val state = currentState()
        ILog.i(
            TAG,
            "autoAddShelf settle timing," +
                " reason=$reason," +
                " bookId=${state.bookId}," +
                " chapterId=${state.chapterId}," +
                " deltaMs=$deltaMs," +
                " accumulatedMs=$autoAddShelfAccumulatedMs"
        )
    }

    /**
     * These are the user-driven chapter switches that send a blocked chapter straight to the
     * cashier.
     */
    private fun shouldDirectCashierByAsset(trigger: String?): Boolean {
        return trigger == "catalog_select" ||
            trigger == "next_click" ||
            trigger == "prev_click" ||
            trigger == "request_switch"
    }

    /**
     * The tip applies only to non-VIP users. The guard state must match the book and chapter, and
     * that chapter must also be the last trial chapter.
     */
    private fun shouldShowTrialEndedTip(bookId: Int, chapterId: Int): Boolean {
        if (bookId <= 0 || chapterId <= 0) {
            return false
        }
        if (IVipProvider.instOrNull()?.isVip == true) {
            return false
        }
        val trialState = TtsTrialPlaybackGuard.peekState() ?: return false
        return trialState.bookId == bookId &&
            trialState.chapterId == chapterId &&
            trialState.lastTrialChapterId == chapterId
    }

    /**
     * True only when the service is on this same chapter and in an active or finished state. It is
     * false with no instance, no playing chapter, or an idle or error state.
     */
    internal fun shouldSyncPlaybackService(chapterId: Int): Boolean {
        val tts = ITts.insOrNull() ?: return false
        val playingChapterId = tts.currentPlayingChapterId
        if (playingChapterId != null) {
            if (playingChapterId != chapterId) {
                return false
            }
            // The when is exhaustive over TtsPlayState, so adding a state forces a decision here.
            return when (tts.ttsPlayState) {
                TtsPlayState.PLAYING,
                TtsPlayState.PREPARING,
                TtsPlayState.PAUSED,
                TtsPlayState.COMPLETED -> true
                TtsPlayState.IDLE,
                TtsPlayState.ERROR -> false
            }
        }
        return false
    }

    /**
     * This is the same trigger set as the direct-cashier check. Changing one without the other
     * makes UI updates and cashier display diverge.
     */
    private fun shouldUpdateBlockedChapterUi(trigger: String?): Boolean {
        return trigger == "catalog_select" ||
            trigger == "next_click" ||
            trigger == "prev_click" ||
            trigger == "request_switch"
    }

    /**
     * Returns false without a positive book id or TTS instance. A non-positive chapterId falls
     * back to the current state's chapter.
     */
    private fun showPlayerCashier(trigger: String, chapterId: Int): Boolean {
        val state = currentState()
        if (state.bookId <= 0) {
            return false
        }
        val handled = ITts.insOrNull()?.showTtsCashier(
            TtsCashierIntent(
                bookId = state.bookId,
                preferredChapterId = chapterId.takeIf { it > 0 } ?: state.chapterId,
                source = currentSource,
                entry = "tts_player",
                cgPage = trigger,
                playFromType = true
            )
        ) == true
        ILog.i(
            TAG,
            "showPlayerCashier handled=$handled, trigger=$trigger," +
                " bookId=${state.bookId}, chapterId=$chapterId, source=$currentSource"
        )
        return handled
    }
}
