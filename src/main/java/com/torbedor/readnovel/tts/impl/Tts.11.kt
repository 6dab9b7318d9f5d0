package com.torbedor.readnovel.tts.impl

import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsCashierIntent
import com.torbedor.readnovel.tts.api.model.TtsChapterFeeInfo
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.readnovel.tts.impl.ui.TtsPlayerChapterFeeRepo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object Tts : ITts {

    /**
     * Set only by updatePlaybackReadPosition, while the player is paused on the same book and
     * chapter. A matching override keeps resumeTtsPlay from resuming in place.
     */
    private var pendingExternalResumeOverride: PendingExternalResumeOverride? = null

    /**
     * Used only when the player is paused on the same book and chapter, and then wins over any
     * external override. Cleared on stop, on resume and on reader progress for that chapter.
     */
    @Volatile
    private var pendingSeekResumeState: PendingSeekResumeState? = null

    // Single-threaded IO scope for playback record work.
    private val recordScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    @Volatile
    private var autoPlayNextEnabled = true

    override fun resumeTtsPlay(): Boolean {
        // Order matters: a pending seek for the current book and chapter wins, then a paused
        // player with no matching external override resumes in place, and only otherwise is a
        // resume target resolved, which may restart playback.
        val currentBookId = TtsPlayerManager.currentPlayingBookId
        val currentChapterId = TtsPlayerManager.currentPlayingChapterId
        // Without a current book and chapter there is nothing to match, so pending state is left
        // as is and the player resumes plainly.
        if (currentBookId == null || currentChapterId == null) {
            ILog.i("TtsProvider",
                "[TTS_PAUSE_TRACE] resumeTtsPlay fallback resume, current book/chapter missing")
            return TtsPlayerManager.resume()
        }
        val pendingSeekResumeState = pendingSeekResumeState
        if (TtsPlayerManager.playState == TtsPlayState.PAUSED
            && pendingSeekResumeState != null
            && pendingSeekResumeState.bookId == currentBookId
            && pendingSeekResumeState.chapterId == currentChapterId
        ) {
            val targetPositionMs = pendingSeekResumeState.positionMs
            val currentPositionMs = TtsPlayerManager.currentPositionMs
            ILog.i("TtsProvider",
                "[TTS_PAUSE_TRACE] resumeTtsPlay direct resume by pending seek, "
                    + "bookId=" + currentBookId
                    + ", chapterId=" + currentChapterId
                    + ", positionMs=" + targetPositionMs
                    + ", currentPlayerPositionMs=" + currentPositionMs)
            // Cleared before resuming so a later pause and resume does not apply the same seek
            // again.
            this.pendingSeekResumeState = null
            clearPendingExternalResumeOverride("resume_pending_seek")
            return TtsPlayerManager.resume()
        }
        val pendingExternalResumeOverride = pendingExternalResumeOverride
        if (TtsPlayerManager.playState == TtsPlayState.PAUSED
            && (pendingExternalResumeOverride == null
                || pendingExternalResumeOverride.bookId != currentBookId
                || pendingExternalResumeOverride.chapterId != currentChapterId)
        ) {
            val currentPositionMs = TtsPlayerManager.currentPositionMs
            ILog.i("TtsProvider",
                "[TTS_PAUSE_TRACE] resumeTtsPlay direct resume by paused state, "
                    + "bookId=" + currentBookId
                    + ", chapterId=" + currentChapterId
                    + ", currentPlayerPositionMs=" + currentPositionMs)
            clearPendingExternalResumeOverride("resume_paused_direct")
            return TtsPlayerManager.resume()
        }
        val currentPositionMs = TtsPlayerManager.currentPositionMs
        val livePlayState = playbackInfoLiveData.value?.playState
        val livePositionMs = playbackInfoLiveData.value?.currentPositionMs
        val pendingSeekResumeStateForLog = this.pendingSeekResumeState
        ILog.i("TtsProvider",
            "[TTS_PAUSE_TRACE] resumeTtsPlay evaluate, "
                + "bookId=" + currentBookId
                + ", chapterId=" + currentChapterId
                + ", currentPlayerPositionMs=" + currentPositionMs
                + ", livePlayState=" + livePlayState
                + ", livePositionMs=" + livePositionMs
                + ", pendingSeekResumeState=" + pendingSeekResumeStateForLog)
        val target = resolveLatestResumeTarget(
            bookId = currentBookId,
            fallbackChapterId = currentChapterId,
        )
        // The external override is not cleared here, so the next resume evaluates it again.
        if (target == null) {
            ILog.i("TtsProvider",
                "[TTS_PAUSE_TRACE] resumeTtsPlay fallback resume, resume target missing, "
                    + "bookId=" + currentBookId
                    + ", chapterId=" + currentChapterId)
            return TtsPlayerManager.resume()
        }
        if (!shouldRestartOnResume(currentBookId, currentChapterId, target)) {
            ILog.i("TtsProvider",
                "[TTS_PAUSE_TRACE] resumeTtsPlay direct resume, "
                    + "bookId=" + currentBookId + ", chapterId=" + currentChapterId)
            clearPendingExternalResumeOverride("resume_direct")
            return TtsPlayerManager.resume()
        }
        clearPendingExternalResumeOverride("resume_restart")
        return restartTtsPlayback(target)
    }

    override suspend fun retryRequestTtsChapterFeeInfo(
        bookId: Int,
        chapterId: Int,
        isShortBook: Boolean,
    ): TtsChapterFeeInfo? {
        // Non-positive ids are rejected before the cache is touched.
        if (bookId <= 0 || chapterId <= 0) {
            ILog.e("TtsProvider",
                "retryRequestTtsChapterFeeInfo aborted, invalid params, bookId=" + bookId + ", chapterId=" + chapterId)
            return null
        }

        // The cached entry is dropped before the request, so a null or failed result leaves no fee
        // cached for this chapter.
        TtsChapterFeeManager.clearChapterFee(bookId, chapterId)

        try {
            val feeInfo = TtsPlayerChapterFeeRepo.requestChapterFeeInfo(bookId, chapterId, isShortBook)
            if (feeInfo == null) {
                ILog.e("TtsProvider",
                    "retryRequestTtsChapterFeeInfo failed, request result is null, bookId=" + bookId + ", chapterId=" + chapterId)
                return null
            }

            TtsChapterFeeManager.cacheChapterFee(bookId, chapterId, feeInfo)

            ILog.i("TtsProvider", "retryRequestTtsChapterFeeInfo success, bookId=" + bookId + ", chapterId=" + chapterId + ", isShortBook=" + isShortBook + ", source=" + feeInfo.sourceTag)
            return feeInfo
        } catch (error: CancellationException) {
            ILog.i("TtsProvider",
                "retryRequestTtsChapterFeeInfo cancelled, bookId=" + bookId + ", chapterId=" + chapterId)
            throw error
        } catch (error: Exception) {
            ILog.e("TtsProvider", "retryRequestTtsChapterFeeInfo error, bookId=" + bookId + ", chapterId=" + chapterId, error)
            return null
        }
    }

    /**
     * Returns null when the chapter's txtMap is empty, no engine exists, or neither source
     * resolves. The live session for this exact chapter is tried before the saved record.
     */
    override fun resolveStartPositionMsFromSavedRecord(bookId: Int, chapterId: Int): Int? {
        val textAudioMap = getCachedTtsChapterContent(bookId, chapterId)?.txtMap.orEmpty()
        if (textAudioMap.isEmpty()) {
            ILog.i("TtsProvider",
                "[TTS_PROGRESS] \u2463deferredResolve SKIPPED \u2192 txtMap still empty, bookId=" + bookId
                    + ", chapterId=" + chapterId)
            return null
        }
        val ttsEngine = IReaderTtsEngine.insOrNull() ?: return null
        val session = ttsEngine.getCurrentTtsSessionState()
        if (session != null
            && session.bookId == bookId
            && session.chapterId == chapterId
        ) {
            session.readPosition?.trim()?.takeIf { it.isNotEmpty() }?.let { readPosition ->
                val startPositionMs = ttsEngine.resolveTtsStartPosition(
                    IReaderTtsEngine.ResolveTtsStartPositionRequest(
                        bookId = bookId,
                        chapterId = chapterId,
                        readPosition = readPosition,
                        txtMap = textAudioMap,
                    )
                )
                ILog.i("TtsProvider",
                    "[TTS_PROGRESS] \u2463deferredResolve session "
                        + (if (startPositionMs == null) "MISS" else "HIT=$startPositionMs")
                        + ", bookId=" + bookId + ", chapterId=" + chapterId + ", readPosition=" + readPosition)
                // A session miss falls through to the saved record rather than returning null.
                if (startPositionMs != null) {
                    return startPositionMs
                }
            }
        }
        val savedPlaybackInfo = getSavedPlaybackInfo(bookId)
        // A saved record for another chapter of the book is ignored.
        if (savedPlaybackInfo == null
            || savedPlaybackInfo.chapterId != chapterId
        ) {
            return null
        }
        return savedPlaybackInfo.readPosition?.trim()?.takeIf { it.isNotEmpty() }?.let { readPosition ->
            ttsEngine.resolveTtsStartPosition(
                IReaderTtsEngine.ResolveTtsStartPositionRequest(
                    bookId = bookId,
                    chapterId = chapterId,
                    readPosition = readPosition,
                    txtMap = textAudioMap,
                )
            ).also { startPositionMs ->
                ILog.i("TtsProvider",
                    "[TTS_PROGRESS] \u2463deferredResolve "
                        + (if (startPositionMs == null) "MISS" else "HIT=$startPositionMs")
                        + ", bookId=" + bookId + ", chapterId=" + chapterId + ", readPosition=" + readPosition)
            }
        }
    }

    override fun savePlaybackProgress(reason: String) {
        val snapshot = TtsPlaybackSnapshotStore.get()
        val currentPlayingBookId = TtsPlayerManager.currentPlayingBookId
        val currentPlayingChapterId = TtsPlayerManager.currentPlayingChapterId
        // If the snapshot is invalid or names what the player is playing, the player's own
        // position is saved. Otherwise the snapshot wins and progress is reset to the start of its
        // chapter.
        if (snapshot.bookId <= 0
            || snapshot.chapterId <= 0
            || (currentPlayingBookId != null
                && snapshot.bookId == currentPlayingBookId
                && currentPlayingChapterId != null
                && snapshot.chapterId == currentPlayingChapterId)) {
            saveCurrentPlaybackRecord(
                changeReason = reason.takeIf(String::isNotBlank)?.let { "player_exit_$it" } ?: "player_exit",
                forceSave = true,
            )
            return
        }
        TtsPlaybackLiveDataStore.syncSnapshot(snapshot)
        TtsPlaybackLiveDataStore.syncProgress(
            chapterId = snapshot.chapterId,
            currentChapterIndex = 0,
            currentParagraphIndex = 0,
        )
        TtsPlaybackLiveDataStore.syncPlayState(
            playState = TtsPlayState.PAUSED,
            currentChapterId = snapshot.chapterId,
        )
        TtsPlaybackRecordManager.save(
            record = TtsPlaybackRecord(
                bookId = snapshot.bookId,
                chapterId = snapshot.chapterId,
                paragraphIndex = 0,
                readPosition = "",
                chapterTitle = snapshot.chapterTitle,
                bookName = snapshot.bookName,
                coverUrl = snapshot.coverUrl,
                source = snapshot.source,
                updateTime = System.currentTimeMillis(),
                autoChange = false,
                isShortBook = snapshot.isShortBook == true,
            ),
            changeReason = "player_exit_override_$reason",
        )
    }

    override fun scheduleForegroundOpenTtsPlayer(intent: TtsPlayerIntent) {
        // Initialization runs before the foreground-open manager is used.
        ensureInitialized()
        TtsForegroundOpenPlayerManager.schedule(intent)
    }

    override fun seekTo(positionMs: Int): Boolean {
        return TtsPlayerManager.seekTo(positionMs)
    }

    /**
     * Volatile, so a change made on any thread is seen by readers on other threads.
     */
    override fun setAutoPlayNextChapterEnabled(enabled: Boolean) {
        autoPlayNextEnabled = enabled
        ILog.i("TtsProvider",
            "setAutoPlayNextChapterEnabled, enabled=" + enabled)
    }

    override fun setTtsPlaybackSpeed(speed: Float): Boolean {
        return TtsPlayerManager.setPlaybackSpeed(speed)
    }

    override fun showTrialEndedPremiumDialog() {
        ensureInitialized()
        TtsTrialEndPremiumDialogManager.requestShow()
    }

    override fun showTtsCashier(intent: TtsCashierIntent): Boolean {
        ensureInitialized()
        return TtsCashierManager.show(intent)
    }

    /**
     * Pending seek and override state is cleared first so no later resume path reuses it. Then the
     * persisted record, the snapshot and the engine session are removed before the player stops.
     */
    override fun stopTtsPlay() {
        clearPendingSeekResumeState("stop_api")
        clearPendingExternalResumeOverride("stop_api")
        TtsPlaybackRecordManager.clear(changeReason = "stop_api")
        TtsPlaybackSnapshotStore.clear()
        IReaderTtsEngine.insOrNull()?.releaseTtsSession(changeReason = "stop_api")
        TtsPlayerManager.stop()
    }

    override fun syncPlaybackSnapshot(
        bookId: Int,
        chapterId: Int,
        bookName: String?,
        chapterTitle: String?,
        authorName: String?,
        coverUrl: String?,
        source: String,
        chapterCount: Int,
        isShortBook: Boolean?,
        syncService: Boolean,
    ) {
        TtsPlaybackSnapshotStore.update(
            bookId = bookId,
            chapterId = chapterId,
            bookName = bookName,
            chapterTitle = chapterTitle,
            authorName = authorName,
            coverUrl = coverUrl,
            source = source,
            chapterCount = chapterCount,
            isShortBook = isShortBook,
        )
        ILog.i("TtsProvider",
            "[TTS_PROGRESS] syncPlaybackSnapshot, bookId=" + bookId + ", chapterId=" + chapterId + ", coverUrl=" + coverUrl
                + ", bookName=" + bookName)
        // The service is synced only when asked and an app context exists; otherwise this is
        // skipped.
        if (syncService) {
            AppContext.context?.let { TtsPlaybackService.sync(it) }
        }
    }

    override fun updatePlaybackReadPosition(bookId: Int, chapterId: Int, readPosition: String) {
        if (bookId <= 0 || chapterId <= 0 || readPosition.isBlank()) {
            ILog.i("TtsProvider",
                "[TTS_ENGINE] updatePlaybackReadPosition skipped, invalid params, bookId=" + bookId + ", chapterId=" + chapterId + ", readPositionBlank=" + readPosition.isBlank())
            return
        }

        val currentPlaybackInfo = playbackInfoLiveData.value
        // An unchanged position is a no-op apart from dropping a matching pending seek.
        if (currentPlaybackInfo != null
            && currentPlaybackInfo.bookId == bookId
            && currentPlaybackInfo.chapterId == chapterId
            && currentPlaybackInfo.readPosition == readPosition
        ) {
            clearPendingSeekResumeStateIfMatched("reader_progress_same", bookId, chapterId)
            ILog.i("TtsProvider",
                "[TTS_ENGINE] updatePlaybackReadPosition skipped, same live readPosition, bookId=" + bookId
                    + ", chapterId=" + chapterId + ", readPosition=" + readPosition)
            return
        }

        // Any new reader position for this chapter discards a pending seek, so the next resume
        // follows the reader instead.
        clearPendingSeekResumeStateIfMatched("reader_progress_update", bookId, chapterId)
        val currentPlayingBookId = TtsPlayerManager.currentPlayingBookId
        val currentPlayingChapterId = TtsPlayerManager.currentPlayingChapterId
        // While paused on the same chapter, caching the override makes the next resumeTtsPlay
        // resolve a target, and possibly restart, instead of resuming where the player stopped.
        if (TtsPlayerManager.playState == TtsPlayState.PAUSED
            && currentPlayingBookId != null
            && currentPlayingBookId == bookId
            && currentPlayingChapterId != null
            && currentPlayingChapterId == chapterId
        ) {
            pendingExternalResumeOverride = PendingExternalResumeOverride(
                bookId = bookId,
                chapterId = chapterId,
                readPosition = readPosition,
            )
            ILog.i("TtsProvider",
                "[TTS_PAUSE_TRACE] updatePlaybackReadPosition cache external resume override, "
                    + "bookId=" + bookId + ", chapterId=" + chapterId)
        }
        IReaderTtsEngine.insOrNull()?.updateSessionReadPosition(
            bookId = bookId,
            chapterId = chapterId,
            readPosition = readPosition,
        )
        // One timestamp is taken so the live data reflects when this call saw the change, not when
        // the background write runs.
        val changedAtMs = System.currentTimeMillis()
        TtsPlaybackLiveDataStore.syncResolvedReadPosition(
            bookId = bookId,
            chapterId = chapterId,
            readPosition = readPosition,
            updatedAtMs = changedAtMs,
        )
        // The record scope runs at most one task at a time, so writes from successive calls never
        // overlap, and its SupervisorJob keeps one failing write from cancelling later ones.
        recordScope.launch {
            updatePlaybackReadPositionTask(
                bookId = bookId,
                chapterId = chapterId,
                readPosition = readPosition,
            )
        }
    }

}
