package com.torbedor.readnovel.tts.impl

import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import app.runtime.ActivityStack
import app.runtime.ForegroundMonitor
import com.torbedor.app.log.api.ILog
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.player.TtsPlayerActivity
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsAutoPlayNextState
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.tts.api.model.TtsCashierIntent
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.readnovel.wallet.api.IVipProvider
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Process-wide singleton. Its state is shared by every caller and survives screen changes.
 */
object Tts : ITts {

    private const val TAG = "TtsProvider"
    private const val TRIAL_FLOW_TAG = "TtsTrialFlow"

    @Volatile
    private var autoPlayNextEnabled: Boolean = true

    @Volatile
    private var ttsContextState: TtsContextState? = null

    @Volatile
    private var lastPlayedChapterState: LastPlayedChapterState? = null

    @Volatile
    private var lastExitedBooklistState: LastExitedBooklistState? = null

    @Volatile
    private var ignoredBooklistExitState: LastExitedBooklistState? = null

    @Volatile
    private var trialEndedSnapshot: TrialEndedSnapshot? = null

    /**
     * Concurrent map because recovery snapshots may be read and written from the download scope as
     * well as the main thread.
     */
    private val trialRecoverySnapshots = ConcurrentHashMap<String, TrialEndedSnapshot>()

    @Volatile
    private var pendingOpenTtsPlayer: TtsPlayerIntent? = null

    @Volatile
    private var pendingSeekResumeState: PendingSeekResumeState? = null

    @Volatile
    private var pendingExternalResumeOverride: PendingExternalResumeOverride? = null

    /**
     * Not volatile; read and written only under chapterPlayCompleteLock.
     */
    private var chapterPlayCompleteState: ChapterPlayCompleteState? = null

    /**
     * Not volatile; read and written only under chapterPlayTrackLock.
     */
    private var chapterPlayTrackState: ChapterPlayTrackState? = null

    @Volatile
    private var lastStoppedChapterTitle: String? = null

    private val chapterPlayCompleteLock = Any()

    private val chapterPlayTrackLock = Any()

    /**
     * Listening time accrues only while the player reports PLAYING.
     */
    private val ttsTimeTrackManager: TtsTimeTrackManager = TtsTimeTrackManager(
        activeTrackableProvider = { TtsPlayerManager.playState == TtsPlayState.PLAYING },
        reportDispatcher = TtsTimeReportDispatcher(completeEventTrackable = completeEventTrackable),
        pendingStore = TtsTimePendingStore,
    )

    /**
     * SupervisorJob keeps one failed chapter download from cancelling others started in this
     * scope. Downloads run on the IO dispatcher.
     */
    private val downloadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun handleAutoPlayNextChapter(currentChapterId: Int) {
        if (!autoPlayNextEnabled) {
            ILog.i(TAG, "handleAutoPlayNextChapter skipped, autoPlay disabled, chapterId=$currentChapterId")
            return
        }
        
        val currentBookId = TtsPlayerManager.currentPlayingBookId
        if (currentBookId == null) {
            ILog.e(TAG, "handleAutoPlayNextChapter aborted, currentBookId is null, chapterId=$currentChapterId")
            return
        }
        
        // Assumes chapter ids are consecutive; completing chapter 12 plays or downloads chapter
        // 13.
        val nextChapterId = currentChapterId + 1

        // Runs before any local play or download, so the chapter after the last trial chapter is
        // never started by auto-play.
        if (handleTrialEndedAfterChapterCompleted(currentBookId, currentChapterId, "auto_play_next")) {
            return
        }

        ILog.i(
            TAG,
            "handleAutoPlayNextChapter start, bookId=$currentBookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId"
        )
        
        if (hasTtsChapter(currentBookId, nextChapterId)) {
            // Compares against the completed chapter, not the next one. If playback moved
            // elsewhere after completion, auto-play must not override it.
            if (!isTtsChapterRequestStillActive(currentBookId, currentChapterId)) {
                ILog.i(
                    TAG,
                    "handleAutoPlayNextChapter skip local play, " +
                        "context changed, bookId=$currentBookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId"
                )
                return
            }
            playTtsChapter(currentBookId, nextChapterId)
            
            TtsPlayerManager.notifyAutoPlayNextChapter(
                previousChapterId = currentChapterId,
                nextChapterId = nextChapterId,
                state = TtsAutoPlayNextState.START_PLAY
            )
        } else {
            downloadScope.launch {
                handleAutoPlayNextChapterDownload(currentBookId, currentChapterId, nextChapterId)
            }
        }
    }
    
    private suspend fun handleAutoPlayNextChapterDownload(
        bookId: Int,
        previousChapterId: Int,
        nextChapterId: Int
    ) {
        TtsPlayerManager.notifyAutoPlayNextChapter(
            previousChapterId = previousChapterId,
            nextChapterId = nextChapterId,
            state = TtsAutoPlayNextState.DOWNLOAD_START
        )
        
        try {
            when (val result = downloadTtsChapter(bookId, nextChapterId)) {
                is TtsChapterDownloadResult.Success -> {
                    // The download may take a while; the user may switch book or chapter
                    // meanwhile. Playback starts only if the chapter that just completed is still
                    // the active one.
                    if (!isTtsChapterRequestStillActive(bookId, previousChapterId)) {
                        ILog.i(
                            TAG,
                            "handleAutoPlayNextChapterDownload skip play, " +
                                "context changed, bookId=$bookId, currentChapterId=$previousChapterId, nextChapterId=$nextChapterId"
                        )
                        return
                    }
                    playTtsChapter(bookId, nextChapterId)
                    
                    TtsPlayerManager.notifyAutoPlayNextChapter(
                        previousChapterId = previousChapterId,
                        nextChapterId = nextChapterId,
                        state = TtsAutoPlayNextState.START_PLAY
                    )
                }
                is TtsChapterDownloadResult.Error -> {
                    // The error message may be null; a fixed fallback keeps the notified reason
                    // non-null.
                    val reason = result.error.message ?: "未知错误"

                    // Running out of chapters is an expected end, logged at info as
                    // DOWNLOAD_NO_MORE rather than DOWNLOAD_FAILED.
                    if (result.error is TtsNoMoreChapterException) {
                        ILog.i(
                            TAG,
                            "handleAutoPlayNextChapterDownload no more chapter, " +
                                "bookId=$bookId, currentChapterId=$previousChapterId, nextChapterId=$nextChapterId, error=$reason"
                        )
                        TtsPlayerManager.notifyAutoPlayNextChapter(
                            previousChapterId = previousChapterId,
                            nextChapterId = nextChapterId,
                            state = TtsAutoPlayNextState.DOWNLOAD_NO_MORE,
                            errorMessage = reason
                        )
                    } else {
                        ILog.e(
                            TAG,
                            "handleAutoPlayNextChapterDownload failed, " +
                                "bookId=$bookId, currentChapterId=$previousChapterId, nextChapterId=$nextChapterId, error=$reason"
                        )
                        TtsPlayerManager.notifyAutoPlayNextChapter(
                            previousChapterId = previousChapterId,
                            nextChapterId = nextChapterId,
                            state = TtsAutoPlayNextState.DOWNLOAD_FAILED,
                            errorMessage = reason
                        )
                    }
                    // Sent for both error kinds, including no more chapters.
                    TtsEventReporter.reportChapterDownloadRepeat(bookId, "$nextChapterId", reason)
                }
            }
        } catch (e: Exception) {
            ILog.e(
                TAG,
                "handleAutoPlayNextChapterDownload exception, " +
                    "bookId=$bookId, currentChapterId=$previousChapterId, nextChapterId=$nextChapterId",
                e
            )
            TtsPlayerManager.notifyAutoPlayNextChapter(
                previousChapterId = previousChapterId,
                nextChapterId = nextChapterId,
                state = TtsAutoPlayNextState.DOWNLOAD_FAILED,
                errorMessage = e.message
            )
            TtsEventReporter.reportChapterDownloadRepeat(
                bookId,
                "$nextChapterId",
                e.message ?: "下载异常"
            )
        }
    }

    private fun handleChapterPlayCompleteStateChanged(
        state: TtsPlayState,
        currentChapterId: Int?
    ) {
        when (state) {
            TtsPlayState.PLAYING -> {
                // A null or non-positive chapter id means nothing is really playing yet, so no
                // tracking starts.
                val chapterId = currentChapterId ?: return
                if (chapterId <= 0) {
                    return
                }

                // A non-positive book id would attribute completion to no book, so tracking is
                // skipped.
                val bookId = resolveCurrentTrackingBookId()
                if (bookId <= 0) {
                    ILog.w(TAG, "handleChapterPlayCompleteStateChanged skipped, invalid bookId, chapterId=$chapterId")
                    return
                }

                val trackState = resolveChapterPlayTrackState(chapterId)
                // A repeat PLAYING for the same book and chapter, such as resuming from pause,
                // keeps the first start time. The measured span therefore covers pauses until IDLE
                // or ERROR clears it.
                synchronized(chapterPlayCompleteLock) {
                    val activeState = chapterPlayCompleteState
                    if (activeState != null && activeState.bookId == bookId && activeState.chapterId == chapterId) {
                        return
                    }
                    chapterPlayCompleteState = ChapterPlayCompleteState(
                        bookId = bookId,
                        chapterId = chapterId,
                        startElapsedRealtimeMs = SystemClock.elapsedRealtime(),
                        bookName = trackState?.bookName,
                        chapterName = trackState?.chapterName,
                        sourcePage = ttsTimeTrackManager.currentPage,
                        sourcePageType = ttsTimeTrackManager.currentPageType,
                        isShortBook = trackState?.isShortBook == true
                    )
                }
                ILog.i(TAG, "chapter play complete track started, bookId=$bookId, chapterId=$chapterId")
            }
            // These states keep the completion tracker, so a pause or the end of a chapter does
            // not restart its timer.
            TtsPlayState.PREPARING,
            TtsPlayState.PAUSED,
            TtsPlayState.COMPLETED -> {
                Unit
            }
            TtsPlayState.IDLE -> {
                clearChapterPlayCompleteState(currentChapterId, "play_state_idle")
            }
            TtsPlayState.ERROR -> {
                clearChapterPlayCompleteState(currentChapterId, "play_state_error")
            }
        }
    }

    private fun handleChapterPlayTrackStateChanged(
        state: TtsPlayState,
        currentChapterId: Int?
    ) {
        when (state) {
            TtsPlayState.PLAYING -> {
                val chapterId = currentChapterId ?: return
                if (chapterId <= 0) {
                    return
                }

                val trackState = resolveChapterPlayTrackState(chapterId)
                if (trackState == null) {
                    ILog.w(TAG, "handleChapterPlayTrackStateChanged start skipped, invalid trackState, chapterId=$chapterId")
                    return
                }

                // The track state is swapped under the lock, but the start event is reported after
                // the lock is released. It is reported only when the book or chapter changes.
                val shouldReportStart = synchronized(chapterPlayTrackLock) {
                    val activeState = chapterPlayTrackState
                    if (activeState != null && activeState.bookId == trackState.bookId && activeState.chapterId == trackState.chapterId) {
                        false
                    } else {
                        chapterPlayTrackState = trackState
                        true
                    }
                }
                if (shouldReportStart) {
                    reportChapterPlayTrackEvent(
                        eventType = "tts_chapter_play_start",
                        trackState = trackState,
                        reason = "play_state_playing"
                    )
                }
            }
            TtsPlayState.PREPARING -> {
                Unit
            }
            // Unlike the completion tracker, every non-playing state except PREPARING ends the
            // tracked play segment.
            TtsPlayState.PAUSED -> {
                reportAndClearChapterPlayStop(currentChapterId, "play_state_paused")
            }
            TtsPlayState.COMPLETED -> {
                reportAndClearChapterPlayStop(currentChapterId, "play_state_completed")
            }
            TtsPlayState.IDLE -> {
                reportAndClearChapterPlayStop(currentChapterId, "play_state_idle")
            }
            TtsPlayState.ERROR -> {
                reportAndClearChapterPlayStop(currentChapterId, "play_state_error")
            }
        }
    }

    internal fun handleTrialBlockedPlaybackRequest(
        bookId: Int,
        chapterId: Int,
        source: String
    ): Boolean {
        // A missing VIP provider counts as non-VIP, so the trial limit still applies.
        if (!TtsTrialPlaybackGuard.isChapterBlocked(
                bookId = bookId,
                chapterId = chapterId,
                isVip = IVipProvider.instOrNull()?.isVip == true
            )
        ) {
            return false
        }

        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] block playback request after trial end, " +
                "source=$source, bookId=$bookId, chapterId=$chapterId"
        )
        // Moves the snapshot and progress to the start of the blocked chapter, page 0 offset 0,
        // before saving the record. A later resume then lands on that chapter rather than the last
        // trial one.
        TtsPlaybackSnapshotStore.update(bookId = bookId, chapterId = chapterId)
        TtsPlaybackLiveDataStore.syncProgress(chapterId = chapterId, pageIndex = 0, pageOffset = 0)
        val snapshot = TtsPlaybackSnapshotStore.get()
        TtsPlaybackRecordManager.save(
            TtsPlaybackRecord(
                bookId,
                chapterId,
                0,
                "",
                snapshot.chapterTitle,
                snapshot.bookName,
                snapshot.coverUrl,
                snapshot.source,
                System.currentTimeMillis(),
                false,
                snapshot.isShortBook == true
            ),
            reason = "trial_blocked"
        )
        // A notification chapter switch is blocked and its record saved, but no dialog or player
        // is shown. Returning true still stops the caller from playing.
        if (source == "request_play_chapter") {
            ILog.i(
                "TtsTrialFlow",
                "[TTS_TRIAL_END] skip presentation for notification chapter switch, " +
                    "bookId=$bookId, chapterId=$chapterId"
            )
            return true
        }

        handleTrialEndPresentation(bookId, chapterId, source)
        return true
    }

    private fun handleTrialEndPresentation(
        bookId: Int,
        chapterId: Int,
        trigger: String
    ) {
        val topActivity = ActivityStack.getInstance().topActivity
        val isForeground = ForegroundMonitor.getInstance().isForeground
        val isOnPlayerPage = topActivity is TtsPlayerActivity
        ILog.i(
            TRIAL_FLOW_TAG,
            "[TTS_TRIAL_END] start trial end presentation, trigger=$trigger, bookId=$bookId, " +
                "chapterId=$chapterId, isForeground=$isForeground, topActivity=${topActivity?.javaClass?.simpleName}, " +
                "isOnTtsPlayerPage=$isOnPlayerPage"
        )
        val isProgressTrigger = trigger == "request_play_chapter"
        if (isProgressTrigger) {
            // The announcer is told whether the end came from an external play action or from the
            // trial running out.
            TtsTrialEndVoiceAnnouncer.announceCurrentTrialEndIfNeeded("external_play_action")
        } else {
            TtsTrialEndVoiceAnnouncer.announceCurrentTrialEndIfNeeded("trial_end")
        }
        when {
            isOnPlayerPage && isForeground -> {
                TtsForegroundOpenPlayerManager.clear("trial_end_on_player")
                val handled = showTtsCashier(
                    TtsCashierIntent(
                        bookId = bookId,
                        chapterId = chapterId,
                        source = currentPlaybackSource(),
                        fromPage = "tts_player",
                        scene = "tts_player_trial_end_$trigger",
                        activity = topActivity,
                        isTrialEnd = true
                    )
                )
                ILog.i(
                    TRIAL_FLOW_TAG,
                    "[TTS_TRIAL_END] present trial end on player page by cashier, " +
                        "trigger=$trigger, bookId=$bookId, chapterId=$chapterId, handled=$handled"
                )
            }
            isOnPlayerPage -> {
                val playerIntent = buildTrialEndPlayerIntent(
                    bookId = bookId,
                    chapterId = chapterId,
                    context = topActivity,
                    trigger = trigger,
                    showCashierDialogOnEnter = true
                )
                ILog.i(
                    TRIAL_FLOW_TAG,
                    "[TTS_TRIAL_END] defer trial end cashier on player page until foreground, " +
                        "trigger=$trigger, bookId=${playerIntent.bookId}, chapterId=${playerIntent.chapterId}, " +
                        "showCashier=${playerIntent.showCashierDialogOnEnter}"
                )
                // Drops the Activity from the deferred intent so the pending open does not hold
                // the current screen.
                scheduleForegroundOpenTtsPlayer(playerIntent.copy(context = null))
            }
            // Finishing or destroyed activities are excluded so the dialog is never attached to a
            // screen being torn down.
            isForeground && topActivity is FragmentActivity && !topActivity.isFinishing && !topActivity.isDestroyed -> {
                TtsForegroundOpenPlayerManager.clear("trial_end_foreground_dialog")
                ILog.i(
                    TRIAL_FLOW_TAG,
                    "[TTS_TRIAL_END] present trial end by premium dialog, " +
                        "trigger=$trigger, bookId=$bookId, chapterId=$chapterId, topActivity=${topActivity.javaClass.simpleName}"
                )
                val shown = TtsTrialEndPremiumDialogManager.showNow(topActivity, "trial_end_foreground_dialog")
                if (!shown) {
                    ILog.i(
                        TRIAL_FLOW_TAG,
                        "[TTS_TRIAL_END] premium dialog immediate show failed, " +
                            "fallback pending request, trigger=$trigger, bookId=$bookId, chapterId=$chapterId"
                    )
                    // When the immediate dialog cannot be shown, it falls back to the pending
                    // premium dialog request.
                    showTrialEndedPremiumDialog()
                }
            }
            else -> {
                val playerIntent = buildTrialEndPlayerIntent(
                    bookId = bookId,
                    chapterId = chapterId,
                    context = topActivity,
                    trigger = trigger,
                    showCashierDialogOnEnter = false
                )
                ILog.i(
                    TRIAL_FLOW_TAG,
                    "[TTS_TRIAL_END] defer trial end presentation until foreground, " +
                        "trigger=$trigger, bookId=${playerIntent.bookId}, chapterId=${playerIntent.chapterId}, " +
                        "showCashier=${playerIntent.showCashierDialogOnEnter}"
                )
                scheduleForegroundOpenTtsPlayer(playerIntent.copy(context = null))
            }
        }
    }

    private fun handleTrialEndedAfterChapterCompleted(
        bookId: Int,
        chapterId: Int,
        source: String
    ): Boolean {
        val shouldMark = TtsTrialPlaybackGuard.shouldMarkTrialEnded(
            bookId = bookId,
            chapterId = chapterId,
            isVip = IVipProvider.instOrNull()?.isVip == true
        )
        if (!shouldMark) {
            return false
        }

        val markedByGuard = TtsTrialPlaybackGuard.markTrialEnded(
            bookId = bookId,
            chapterId = chapterId,
            source = "last_trial_completed"
        )
        // Marked for the reader even when the guard had already marked it, so both sides agree on
        // the trial end.
        ReadTtsManager.markTrialEndedForBook(bookId, "chapter_completed")
        val trialEndState = TtsTrialPlaybackGuard.peekState()
        // Presents when the guard marked the trial end just now, or when its stored state already
        // names this chapter as the last trial chapter. That second case lets a repeat completion
        // of that chapter present again.
        val shouldPresent = markedByGuard || (
            trialEndState != null &&
                trialEndState.bookId == bookId &&
                trialEndState.chapterId == chapterId &&
                trialEndState.lastTrialChapterId == chapterId
            )
        ILog.i(
            TRIAL_FLOW_TAG,
            "[TTS_TRIAL_END] chapter completed hit trial end, " +
                "source=$source, bookId=$bookId, chapterId=$chapterId, marked=$markedByGuard, shouldPresent=$shouldPresent"
        )
        // Returns true even when nothing is presented, so auto-play never moves past a chapter
        // that hit the trial end.
        if (!shouldPresent) {
            return true
        }

        // The snapshot is advanced before presentation, so the cashier or player opened by the
        // presentation sees the next chapter.
        advancePlaybackSnapshotToNextChapterAfterTrialEndIfNeeded(bookId, chapterId, source)
        handleTrialEndPresentation(bookId, chapterId, source)
        return true
    }

    private fun interruptCurrentPlaybackForPlayRequest(
        targetBookId: Int,
        targetChapterId: Int
    ) {
        // Nothing to interrupt when either id is unknown or the target is already the current
        // chapter.
        val currentBookId = TtsPlayerManager.currentPlayingBookId ?: return
        val currentChapterId = TtsPlayerManager.currentPlayingChapterId ?: return
        if (currentBookId == targetBookId && currentChapterId == targetChapterId) {
            return
        }

        // Every state but IDLE holds a chapter, including COMPLETED and ERROR, so all are stopped
        // before the new request.
        when (TtsPlayerManager.playState) {
            TtsPlayState.PREPARING,
            TtsPlayState.PLAYING,
            TtsPlayState.PAUSED,
            TtsPlayState.COMPLETED,
            TtsPlayState.ERROR -> {
                ILog.i(
                    TAG,
                    "[TTS_ENGINE] interruptCurrentPlaybackForPlayRequest stop current playback, " +
                        "currentBookId=$currentBookId, currentChapterId=$currentChapterId, " +
                        "targetBookId=$targetBookId, targetChapterId=$targetChapterId, playState=${TtsPlayerManager.playState}"
                )
                TtsPlayerManager.stop()
            }
            TtsPlayState.IDLE -> {
                return
            }
        }
    }

    private fun interruptCurrentPlaybackForReaderBookSwitch(
        targetBookId: Int,
        targetChapterId: Int,
        entry: String
    ) {
        if (targetBookId <= 0) {
            return
        }

        // Falls back to the last published playback info when the player holds no book id.
        val currentBookId = TtsPlayerManager.currentPlayingBookId
            ?: playbackInfoLiveData.value?.bookId
            ?: return
        // The same book is not a switch. Only a chapter-end entry stops it, after force-saving the
        // record. A non-positive current id leaves playback alone.
        if (currentBookId <= 0 || currentBookId == targetBookId) {
            if (currentBookId == targetBookId && (
                    entry == "reader_chapter_end" || entry == "short_reader_chapter_end")) {
                ILog.i(
                    TAG,
                    "reader_chapter_end stop playback, bookId=$currentBookId, playState=${TtsPlayerManager.playState}")
                saveCurrentPlaybackRecord(
                    reason = "reader_chapter_end_switch",
                    forceSave = true,
                    flushSnapshot = false
                )
                TtsPlayerManager.stop()
                ILog.i(TAG, "reader_chapter_end stop done, playState=${TtsPlayerManager.playState}")
            }
            return
        }

        val playState = TtsPlayerManager.playState
        if (playState == TtsPlayState.IDLE) {
            return
        }

        ILog.i(
            TAG,
            "[TTS_ENGINE] interruptCurrentPlaybackForReaderBookSwitch, entry=$entry, currentBookId=$currentBookId, targetBookId=$targetBookId, playState=$playState"
        )
        // Order matters. The record is saved while the old position is still readable. Pending
        // seek and resume overrides are dropped so they cannot apply to the new book. The engine
        // session is released before the player stops.
        saveCurrentPlaybackRecord(
            reason = "reader_book_switch",
            forceSave = true,
            flushSnapshot = false
        )
        stopTrackedChapterPlayIfNeeded(
            targetBookId,
            targetChapterId,
            "play_request"
        )
        clearPendingSeekResumeState("reader_book_switch")
        clearPendingExternalResumeOverride("reader_book_switch")
        IReaderTtsEngine.insOrNull()?.releaseTtsSession("reader_book_switch")
        TtsPlayerManager.stop()
    }

    private fun isCurrentBookActivelyPlaying(bookId: Int): Boolean {
        if (bookId <= 0) {
            return false
        }
        val info = playbackInfoLiveData.value ?: return false
        if (info.bookId != bookId) {
            return false
        }
        // COMPLETED, ERROR and IDLE do not count as active. Only a session that can still produce
        // audio for this book does.
        return when (info.playState) {
            TtsPlayState.PLAYING,
            TtsPlayState.PAUSED,
            TtsPlayState.PREPARING -> true
            else -> false
        }
    }

    private fun isReaderSelectionEntry(entry: String): Boolean {
        return entry == "reader_selection_listen" || entry == "short_reader_selection_listen"
    }

    private fun isReaderMenuEntry(entry: String): Boolean {
        return entry == "reader_menu" || entry == "short_reader_menu" || entry == "reader_detail"
    }

    /**
     * Selection and chapter-end entries count as progress entries too. reader_detail is both a
     * menu entry and a progress entry.
     */
    private fun isReaderProgressEntry(entry: String): Boolean {
        return entry == "reader_menu" ||
            entry == "reader_float" ||
            entry == "reader_detail" ||
            entry == "reader_selection_listen" ||
            entry == "reader_chapter_end" ||
            entry == "short_reader_menu" ||
            entry == "short_reader_float" ||
            entry == "short_reader_selection_listen" ||
            entry == "short_reader_chapter_end"
    }

    /**
     * Null player ids and non-positive snapshot ids count as unknown, not as a mismatch. With no
     * current book, a null chapter and a snapshot at 0/0, any request is still active. Only a
     * known, differing id cancels it.
     */
    internal fun isTtsChapterRequestStillActive(bookId: Int, chapterId: Int): Boolean {
        val snapshot = TtsPlaybackSnapshotStore.get()
        val currentBookId = TtsPlayerManager.currentPlayingBookId
        val currentChapterId = TtsPlayerManager.currentPlayingChapterId

        if (currentBookId != null && currentBookId != bookId) {
            return false
        }
        if (currentChapterId != null && currentChapterId != chapterId) {
            return false
        }
        if (snapshot.bookId > 0 && snapshot.bookId != bookId) {
            return false
        }
        if (snapshot.chapterId > 0 && snapshot.chapterId != chapterId) {
            return false
        }
        return true
    }

    private data class PendingSeekResumeState(
        val bookId: Int,
        val chapterId: Int,
        val pageIndex: Int,
        val pageOffset: Int,
        val wasPlayingBeforeSeek: Boolean,
        val resumeRetryRemaining: Int,
        val requiresResumePlayback: Boolean
    )

    private data class PendingExternalResumeOverride(
        val bookId: Int,
        val chapterId: Int,
        val pageIndex: Int,
        val pageOffset: Int
    )

    /**
     * The start time comes from elapsedRealtime, so wall-clock changes do not distort the measured
     * duration.
     */
    private data class ChapterPlayCompleteState(
        val bookId: Int,
        val chapterId: Int,
        val startElapsedRealtimeMs: Long,
        val bookName: String?,
        val chapterName: String?,
        val sourcePage: String?,
        val sourcePageType: String?,
        val isShortBook: Boolean
    )

    private data class ChapterPlayTrackState(
        val bookId: Int,
        val chapterId: Int,
        val chapterOrderNumber: Int,
        val bookName: String?,
        val chapterName: String?,
        val chapterTitle: String?,
        val isShortBook: Boolean
    )
}
