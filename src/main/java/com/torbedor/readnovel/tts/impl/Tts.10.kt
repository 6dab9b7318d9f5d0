package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.player.TtsPlayerActivity
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayListener
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.readnovel.wallet.api.IVipProvider
import java.util.concurrent.ConcurrentHashMap
import app.runtime.ActivityStack

object Tts : ITts {

    /** 播放器页是否处于可见状态 */
    @Volatile
    internal var isTtsPlayerPageVisible = false

    /** 暂停状态下 seek 完成后待恢复的播放位置 */
    @Volatile
    private var pendingSeekResumeState: PendingSeekResumeState? = null

    /**
     * Keyed by buildConfigDownloadSessionKey(bookId, chapterId). The presence of a key is enough
     * for isTtsChapterDownloading.
     */
    private val configDownloadSessionMap = ConcurrentHashMap<String, ConfigDownloadSession>()
    private val ttsTimeTrackManager = TtsTimeTrackManager(
        { ttsTimeTrackLambda() },
        TtsTimeReportDispatcher(completeEventTrackable),
        TtsTimePendingStore
    )

    override fun getTtsRootDir(): String {
        return TtsFileManager.getTtsRootDir()
    }

    override fun gotoTtsPlayer(intent: TtsPlayerIntent) {
        val bookId = intent.bookId
        val chapterId = intent.chapterId
        val source = intent.source
        val entry = intent.entry
        val chapterTitle = intent.chapterTitle
        val bookName = intent.bookName
        // 封面依次取入参、书架记录、当前播放信息
        val coverUrl = intent.coverUrl?.takeIf { it.isNotBlank() }
            ?: IBookShelf.insOrNull()?.getBookItem(bookId)?.coverUrl?.takeIf { it.isNotBlank() }
            ?: getPlaybackInfoLiveData().value?.coverUrl?.takeIf { it.isNotBlank() }
        val shortBook = intent.isShortBook
        val context = intent.context
        val explicitReadPosition = intent.explicitReadPosition
        val explicitStartPositionMs = intent.explicitStartPositionMs
        val showCashierDialogOnEnter = intent.showCashierDialogOnEnter
        // These three steps run before the context check, so they still take effect when the
        // method returns early for lack of a context.
        ensurePlaybackRecordInitialized()
        TtsChapterFeeManager.onBookChanged(bookId)
        TtsTrialEndPremiumDialogManager.clearPending("goto_tts_player")
        // Use the passed context first and fall back to the top activity. If neither exists,
        // nothing is interrupted or started.
        val targetContext = context ?: ActivityStack.getInstance().topActivity
        if (targetContext == null) {
            ILog.e("TtsProvider", "gotoTtsPlayer aborted, context unavailable, bookId=$bookId")
            return
        }
        // The current playback is interrupted before the snapshot is updated and the restore
        // record is seeded.
        interruptCurrentPlaybackForReaderBookSwitch(bookId, chapterId, entry)
        val passedReadPosition = explicitReadPosition?.takeIf { it.isNotBlank() }
        // A non-blank explicit read position wins over the one resolved for the chapter.
        val preferredReadPosition = passedReadPosition ?: resolvePreferredReadPositionForChapter(bookId, chapterId)
        val detailData = buildTtsPlayerEntryDetailData(bookId, chapterId, bookName, chapterTitle, coverUrl, shortBook)
        val readerProgressEntry = isReaderProgressEntry(entry)
        val readerSelectionEntry = isReaderSelectionEntry(entry)
        val isCurrentlyPlaying = TtsPlayerManager.getCurrentPlayingBookId() == bookId &&
            TtsPlayerManager.getPlayState() == TtsPlayState.PLAYING
        val isCurrentlyPausedSameBook = TtsPlayerManager.getCurrentPlayingBookId() == bookId &&
            TtsPlayerManager.getPlayState() == TtsPlayState.PAUSED
        val playingChapterMismatch = isCurrentlyPlaying &&
            TtsPlayerManager.getCurrentPlayingChapterId() != null &&
            TtsPlayerManager.getCurrentPlayingChapterId() != chapterId
        // 阅读器进度入口：划选进入、未在播放本书或正在播放其他章节时，用阅读位置预置恢复记录
        val willSeedRestore = readerProgressEntry &&
            (readerSelectionEntry || !isCurrentlyPlaying || playingChapterMismatch)
        // When entering from reader progress while this book is paused, update the snapshot
        // without notifying live data.
        val shouldSkipSnapshotLiveSync = readerProgressEntry && isCurrentlyPausedSameBook
        TtsPlaybackSnapshotStore.update(
            bookId = bookId,
            chapterId = chapterId,
            bookName = bookName,
            chapterTitle = chapterTitle,
            coverUrl = coverUrl,
            entrySource = source,
            isShortBook = shortBook,
            notifyLiveData = !shouldSkipSnapshotLiveSync
        )
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] ③gotoTtsPlayer → bookId=$bookId, chapterId=$chapterId, entry=$entry, passedReadPosition=$passedReadPosition, preferredReadPosition=$preferredReadPosition, passedStartPositionMs=$explicitStartPositionMs, isShortBook=$shortBook, isReaderProgressEntry=$readerProgressEntry, isReaderSelectionEntry=$readerSelectionEntry, isCurrentlyPlaying=$isCurrentlyPlaying, isCurrentlyPausedSameBook=$isCurrentlyPausedSameBook, playingChapterMismatch=$playingChapterMismatch, willSeedRestore=$willSeedRestore, shouldSkipSnapshotLiveSync=$shouldSkipSnapshotLiveSync"
        )
        // The blank-source fallback applies only to the engine session. The restore record and the
        // player page get the raw source.
        val entrySource = if (source.isBlank()) "player_entry" else source
        val engine = ensureReaderEngineSession(bookId, chapterId, chapterTitle, entrySource, preferredReadPosition)
        if (willSeedRestore) {
            seedReaderEntryRestoreRecord(
                bookId,
                chapterId,
                chapterTitle,
                source,
                preferredReadPosition,
                engine,
                explicitStartPositionMs
            )
        }
        ILog.i(
            "TtsProvider",
            "[TTS_ENGINE] gotoTtsPlayer prepared engine session placeholder, bookId=$bookId, chapterId=$chapterId, source=$source, entry=$entry"
        )
        TtsPlayerActivity.start(
            targetContext,
            bookId,
            chapterId,
            source,
            entry,
            detailData,
            chapterTitle,
            bookName,
            preferredReadPosition,
            explicitStartPositionMs,
            showCashierDialogOnEnter
        )
    }

    override fun hasTtsChapter(bookId: Int, chapterId: Int): Boolean {
        return TtsFileManager.hasTtsChapter(bookId, chapterId)
    }

    override fun hasTtsChapterConfig(bookId: Int, chapterId: Int): Boolean {
        return TtsFileManager.hasTtsChapterConfig(bookId, chapterId)
    }

    override fun isCurrentUserSupportTts(): Boolean {
        return ReadTtsManager.isCurrentUserSupportTts()
    }

    override fun isTtsChapterDownloading(bookId: Int, chapterId: Int): Boolean {
        val sessionKey = buildConfigDownloadSessionKey(bookId, chapterId)
        // A chapter counts as downloading while it has a config download session or a chapter
        // download in progress.
        return configDownloadSessionMap.containsKey(sessionKey) ||
            TtsDownloadManager.isChapterDownloading(bookId, chapterId)
    }

    override fun onTtsChapterChangeStart(targetChapterId: Int) {
        ttsTimeTrackManager.onChapterChangeStart(targetChapterId)
    }

    override fun onTtsPlaybackSpeedChanged(speed: Float) {
        ttsTimeTrackManager.onPlaybackSpeedChanged(speed)
    }

    override fun onTtsPlayerPageVisibilityChanged(visible: Boolean) {
        isTtsPlayerPageVisible = visible
        val topActivity = ActivityStack.getInstance().topActivity
        ILog.i("TtsProvider", "[TTS_TRIAL_END] onTtsPlayerPageVisibilityChanged, visible=$visible, topActivity=${topActivity?.javaClass?.simpleName}")
        ttsTimeTrackManager.onPlayerPageVisibilityChanged(visible)
    }

    override fun onTtsReaderVisibilityChanged(visible: Boolean, page: String, pageType: String) {
        ttsTimeTrackManager.onReaderVisibilityChanged(visible, page, pageType)
    }

    override fun onTtsSeekFinished(positionMs: Int) {
        ttsTimeTrackManager.onSeekFinished(positionMs)
        val playerBookId = TtsPlayerManager.getCurrentPlayingBookId()
        val playerChapterId = TtsPlayerManager.getCurrentPlayingChapterId()
        val playState = TtsPlayerManager.getPlayState()
        val playbackInfo = getPlaybackInfoLiveData().value ?: TtsPlaybackInfo()
        if (playerBookId != null && playerChapterId != null) {
            // Negative seek positions and durations are clamped to 0 before the live progress is
            // synced.
            val safePosition = positionMs.coerceAtLeast(0)
            TtsPlaybackLiveDataStore.syncProgress(
                chapterId = playerChapterId,
                currentPositionMs = safePosition,
                durationMs = playbackInfo.durationMs.coerceAtLeast(0)
            )
            ILog.i(
                "TtsProvider",
                "[TTS_ENGINE] onTtsSeekFinished sync latest seek progress, bookId=$playerBookId, chapterId=$playerChapterId, positionMs=$positionMs, durationMs=${playbackInfo.durationMs}"
            )
        }
        // 暂停状态下 seek 完成后缓存位置，供后续恢复播放时使用
        if (playState == TtsPlayState.PAUSED && playerBookId != null && playerChapterId != null) {
            pendingSeekResumeState = PendingSeekResumeState(
                bookId = playerBookId,
                chapterId = playerChapterId,
                positionMs = positionMs.coerceAtLeast(0)
            )
            ILog.i(
                "TtsProvider",
                "[TTS_ENGINE] onTtsSeekFinished cache pending resume seek, bookId=$playerBookId, chapterId=$playerChapterId, positionMs=$positionMs"
            )
        }
        // The record is saved even when no book or chapter is playing.
        saveCurrentPlaybackRecord(
            triggerSource = "seek_finished",
            syncLivePosition = true,
            wasPlaying = playState == TtsPlayState.PLAYING,
            overridePositionMs = positionMs.coerceAtLeast(0)
        )
    }

    override fun pauseTtsPlay() {
        val playerBookId = TtsPlayerManager.getCurrentPlayingBookId()
        val playerChapterId = TtsPlayerManager.getCurrentPlayingChapterId()
        val livePositionMs = getPlaybackInfoLiveData().value ?: TtsPlaybackInfo()
        // Takes the larger of the two positions after clamping each to 0. For example, player
        // 12000 and live 12500 give 12500, and player -1 with live 0 gives 0.
        val resolvedPausePositionMs = maxOf(
            TtsPlayerManager.getCurrentPositionMs().coerceAtLeast(0),
            livePositionMs.currentPositionMs.coerceAtLeast(0)
        )
        ILog.i(
            "TtsProvider",
            "[TTS_PAUSE_TRACE] pauseTtsPlay, bookId=$playerBookId, chapterId=$playerChapterId, " +
                "playerPositionMs=${TtsPlayerManager.getCurrentPositionMs()}, livePositionMs=${livePositionMs.currentPositionMs}, " +
                "resolvedPausePositionMs=$resolvedPausePositionMs, pendingSeekResumeState=$pendingSeekResumeState"
        )
        // Pausing drops any pending external resume override.
        clearPendingExternalResumeOverride("pause_api")
        // The record is saved before TtsPlayerManager.pause() is called, with wasPlaying forced to
        // false whatever the current state is.
        saveCurrentPlaybackRecord(
            triggerSource = "pause_api",
            syncLivePosition = true,
            wasPlaying = false
        )
        TtsPlayerManager.pause()
    }

    override fun playTtsChapter(bookId: Int, chapterId: Int): Boolean {
        // Always starts from 0 ms.
        return playTtsChapter(bookId, chapterId, startPositionMs = 0)
    }

    override fun playTtsChapterWithResolvedPosition(bookId: Int, chapterId: Int, requestedStartPositionMs: Int): Boolean {
        // The requested position may be replaced by the resolved local-play position before
        // playing.
        val finalStartPositionMs = resolveFinalStartPositionMsForLocalPlay(
            bookId = bookId,
            chapterId = chapterId,
            requestedStartPositionMs = requestedStartPositionMs
        )
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] ⑧playTtsChapterWithResolvedPosition → bookId=$bookId, chapterId=$chapterId, requestedStartPositionMs=$requestedStartPositionMs, finalStartPositionMs=$finalStartPositionMs"
        )
        return playTtsChapter(bookId, chapterId, finalStartPositionMs)
    }

    override fun prepareReadPositionForPlayback(bookId: Int, chapterId: Int, readPosition: String) {
        // Non-positive ids or a blank position make this a no-op.
        if (bookId <= 0 || chapterId <= 0 || readPosition.isBlank()) {
            return
        }
        ensurePlaybackRecordInitialized()
        TtsChapterFeeManager.onBookChanged(bookId)
        val engine = ensureReaderEngineSession(
            bookId = bookId,
            chapterId = chapterId,
            chapterTitle = null,
            entrySource = "deeplink_prepare",
            preferredReadPosition = readPosition
        )
        // Seeding always starts from 0 ms, and the read position locates the place to resume.
        seedReaderEntryRestoreRecord(
            bookId = bookId,
            chapterId = chapterId,
            chapterTitle = null,
            entrySource = "deeplink_prepare",
            readPosition = readPosition,
            engine = engine,
            startPositionMs = 0
        )
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] prepareReadPositionForPlayback, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition, engineReady=${engine != null}"
        )
        // The session state is read back only for logging.
        val sessionState = engine?.getCurrentTtsSessionState()
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] prepareReadPositionForPlayback sessionState, bookId=${sessionState?.bookId}, chapterId=${sessionState?.chapterId}, readPosition=${sessionState?.readPosition}"
        )
    }

    override fun removeTtsPlayListener(listener: TtsPlayListener) {
        TtsPlayerManager.removeListener(listener)
    }

    // ==================== 播放相关实现 ====================

    override fun requestPlayChapter(bookId: Int, chapterId: Int, startPositionMs: Int): Boolean {
        ILog.i(
            "TtsProvider",
            "[TTS_PAUSE_TRACE] requestPlayChapter invoked, bookId=$bookId, chapterId=$chapterId, startPositionMs=$startPositionMs, caller=${resolvePlayRequestCaller()}"
        )
        // A negative start position skips the paused-resume path. If
        // maybeResumeCurrentPausedPlayback returns a non-null result, that result is the answer,
        // and null means the request is handled below.
        if (startPositionMs >= 0) {
            val resumeHandled = maybeResumeCurrentPausedPlayback(
                caller = "request_play_chapter",
                bookId = bookId,
                chapterId = chapterId,
                startPositionMs = startPositionMs
            )
            if (resumeHandled != null) {
                return resumeHandled
            }
        }
        // Both pending overrides are cleared before the id check, so even a request that is
        // rejected for bad ids drops them.
        clearPendingSeekResumeState("request_play_chapter")
        clearPendingExternalResumeOverride("request_play_chapter")
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] ⑨requestPlayChapter → bookId=$bookId, chapterId=$chapterId, startPositionMs=$startPositionMs, hasLocalFile=${hasTtsChapter(bookId, chapterId)}"
        )
        if (bookId <= 0 || chapterId <= 0) {
            ILog.e("TtsProvider", "requestPlayChapter aborted, invalid params, bookId=$bookId, chapterId=$chapterId")
            return false
        }
        // The ended-trial flag may be cleared for a replay before the trial block check runs.
        maybeClearTrialEndedForReplay(bookId, chapterId, "request_play_chapter")
        val isTrialBlocked = handleTrialBlockedPlaybackRequest(bookId, chapterId, "request_play_chapter")
        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] requestPlayChapter trial check, bookId=$bookId, chapterId=$chapterId, trialBlocked=$isTrialBlocked, lastTrialChapterId=${TtsTrialPlaybackGuard.getLastTrialChapterId(bookId)}, peekState=${TtsTrialPlaybackGuard.peekState()}, isVip=${IVipProvider.instOrNull()?.isVip() == true}"
        )
        if (isTrialBlocked) {
            return false
        }
        val hasLocalResource = hasTtsChapter(bookId, chapterId)
        // The network is required only when the chapter audio is not on disk.
        if (!hasLocalResource && !ensureNetworkAvailableForPlayback("request_play", bookId, chapterId)) {
            return false
        }
        val shouldWaitForPrepare = markChapterSwitchingIfNeeded(bookId, chapterId)
        stopTrackedChapterPlayIfNeeded(
            newBookId = bookId,
            newChapterId = chapterId,
            trackSourceType = "play_request"
        )
        interruptCurrentPlaybackForPlayRequest(bookId, chapterId)
        TtsPlaybackSnapshotStore.update(
            bookId = bookId,
            chapterId = chapterId
        )
        // The engine is optional. Without it no session is ensured, and start resolution gets a
        // null engine. The chapter title is passed only when it is non-blank.
        val engine = IReaderTtsEngine.insOrNull()
        if (engine != null) {
            engine.ensureTtsSession(
                IReaderTtsEngine.TtsSessionRequest(
                    bookId = bookId,
                    chapterId = chapterId,
                    chapterTitle = TtsPlaybackSnapshotStore.get().chapterTitle?.takeIf { it.isNotBlank() },
                    entrySource = "play_request",
                    preferredReadPosition = resolvePreferredReadPositionForChapter(bookId, chapterId)
                )
            )
        }
        ILog.i(
            "TtsProvider",
            "[TTS_ENGINE] requestPlayChapter prepared engine session placeholder, bookId=$bookId, chapterId=$chapterId"
        )
        // The start position is resolved after the engine session request, so it can use that
        // engine.
        val finalStartPositionMs = resolveStartPositionMsForRequestPlay(
            bookId = bookId,
            chapterId = chapterId,
            requestedStartPositionMs = startPositionMs,
            engine = engine
        )
        if (hasTtsChapter(bookId, chapterId)) {
            val played = playResolvedLocalChapter(
                bookId = bookId,
                chapterId = chapterId,
                startPositionMs = finalStartPositionMs,
                source = "request_play_local"
            )
            // The chapter-switching mark is undone only if markChapterSwitchingIfNeeded set it.
            if (!played && shouldWaitForPrepare) {
                clearChapterSwitchingAfterFailedSwitch("request_play_local_failed")
            }
            return played
        }
        ILog.i("TtsProvider", "[TTS_DOWNLOAD] requestPlayChapter enqueue download, bookId=$bookId, chapterId=$chapterId")
        // 没有本地音频时先下载章节，下载完成后再继续原来的播放请求
        enqueueTtsChapterDownload(bookId, chapterId) { success ->
            if (success) {
                playResolvedLocalChapter(
                    bookId = bookId,
                    chapterId = chapterId,
                    startPositionMs = finalStartPositionMs,
                    source = "request_play_after_download"
                )
            } else if (shouldWaitForPrepare) {
                clearChapterSwitchingAfterFailedSwitch("request_play_download_failed")
            }
        }
        // Returning true here only means the download was queued. The actual play result comes
        // later in the callback and is not reported to the caller.
        return true
    }

    /**
     * Only the live progress of the snapshot's chapter is reset to 0 and 0. The player is not
     * touched.
     */
    override fun resetPlaybackProgress() {
        val snapshot = TtsPlaybackSnapshotStore.get()
        TtsPlaybackLiveDataStore.syncProgress(
            chapterId = snapshot.chapterId,
            currentPositionMs = 0,
            durationMs = 0
        )
    }
}
