package com.torbedor.readnovel.tts.impl

import android.os.SystemClock
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsDownloadListener
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.tts.api.model.TtsChapterContent
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

object Tts : ITts {

    /**
     * SupervisorJob keeps one failing preload from cancelling the others in this scope.
     */
    private val downloadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Lookups may go through the concurrent map, but changes to a session's subscribers together
     * with its map entry are made under configDownloadSessionLock.
     */
    private val configDownloadSessionMap = ConcurrentHashMap<String, ConfigDownloadSession>()
    private val configDownloadSessionLock = Any()

    private var chapterPlayCompleteState: ChapterPlayCompleteState? = null
    private var chapterPlayTrackState: ChapterPlayTrackState? = null
    private val chapterPlayCompleteLock = Any()
    private val chapterPlayTrackLock = Any()

    private val completeEventTrackable =
        object : ITrackable {
            override fun onTrackEvent(
                trackable: ITrackable,
                event: String,
                params: JSONObject?
            ): Boolean = false
        }

    private fun mapChapterPlayStopReason(
        source: String,
        currentBookId: Int? = null,
        currentChapterId: Int? = null,
        targetBookId: Int? = null,
        targetChapterId: Int? = null
    ): String {
        return when (source) {
            "play_state_paused" -> "暂停"
            "play_state_idle", "play_state_completed" -> "其他"
            "play_state_error" -> "音频错误"
            "play_request" -> {
                when {
                    // A book change is checked before a chapter change. If either id of a pair is
                    // null, that comparison is skipped.
                    currentBookId != null && targetBookId != null && currentBookId != targetBookId -> "切书"
                    currentChapterId != null && targetChapterId != null && currentChapterId != targetChapterId -> "切章节"
                    else -> "其他"
                }
            }
            else -> "其他"
        }
    }

    private fun markChapterSwitchingIfNeeded(bookId: Int, chapterId: Int): Boolean {
        val snapshot = TtsPlaybackSnapshotStore.get()
        // Marks a switch only within the same book, when the snapshot holds a positive chapter
        // that differs from the target.
        if (snapshot.bookId != bookId || snapshot.chapterId <= 0 || snapshot.chapterId == chapterId) {
            return false
        }
        TtsPlaybackSnapshotStore.markChapterSwitching(chapterId)
        return true
    }

    private fun maybeClearTrialEndedForReplay(bookId: Int, chapterId: Int, source: String) {
        if (bookId <= 0 || chapterId <= 0) return
        val endState = TtsTrialPlaybackGuard.peekState()
        if (endState == null || endState.bookId != bookId) return
        // Asking for any chapter at or before the last trial chapter counts as a replay and lifts
        // the trial-ended state for this book.
        val isReplayPreviousTrialChapter = chapterId <= endState.lastTrialChapterId
        if (!isReplayPreviousTrialChapter) return
        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] clear trial end for replay previous chapter, source=$source, bookId=$bookId, chapterId=$chapterId, lastTrialChapterId=${endState.lastTrialChapterId}"
        )
        TtsTrialPlaybackGuard.clearTrialEnded(bookId, "replay_previous_trial_chapter_$source")
    }

    private fun maybeReportChapterPlayComplete(
        chapterId: Int,
        currentPosition: Int,
        duration: Int,
        source: String
    ) {
        if (chapterId <= 0 || duration <= 0) return
        // Completion counts from 95% of the duration, truncated: a 200000 ms chapter reports once
        // the position reaches 190000. Non-positive ids or durations were rejected above, so a
        // zero threshold never makes every position count.
        val thresholdPosition = (duration * 0.95f).toInt()
        if (currentPosition < thresholdPosition) return

        // The returns inside this block leave the whole function, so nothing is tracked without a
        // matching state. hasReported is set under the lock, so each state reports at most once
        // even if progress and completion callbacks race.
        val completeState = synchronized(chapterPlayCompleteLock) {
            val state = chapterPlayCompleteState
            if (state == null) {
                ILog.w(
                    "TtsProvider",
                    "maybeReportChapterPlayComplete skipped, state miss, source=$source, chapterId=$chapterId, currentPosition=$currentPosition, duration=$duration"
                )
                return
            }
            if (state.chapterId != chapterId) {
                ILog.w(
                    "TtsProvider",
                    "maybeReportChapterPlayComplete skipped, state mismatch, source=$source, stateChapterId=${state.chapterId}, chapterId=$chapterId"
                )
                return
            }
            if (state.hasReported) return
            state.hasReported = true
            state
        }

        // Clamped so a start time later than the current clock yields a stay_time of 0 rather than
        // a negative value.
        val elapsedTime = (SystemClock.elapsedRealtime() - completeState.startElapsedTimeMs)
            .coerceAtLeast(0L)
        completeEventTrackable.doTrackEvent(
            event = "tts_chapter_play_complete",
            params = JSONObject().apply {
                putIfAbsent("book_id", completeState.bookId.toString())
                putIfAbsent("cid", chapterId.toString())
                putIfAbsent("chapter_id", chapterId.toString())
                putIfAbsent("stay_time", elapsedTime)
                putIfAbsent("duration", duration)
                putIfAbsent("page", completeState.page)
                putIfAbsent("page_type", completeState.pageType)
                putIfAbsent("is_short_book", if (completeState.isShortBook) "1" else "0")
                // Blank or null names are left out of the event rather than sent empty.
                completeState.bookName?.takeIf { it.isNotBlank() }?.let {
                    putIfAbsent("book_name", it)
                }
                completeState.chapterName?.takeIf { it.isNotBlank() }?.let {
                    putIfAbsent("cid_name", it)
                    putIfAbsent("chapter_name", it)
                }
            },
            useIncreaseTrackMapInfo = false
        )
        ILog.i(
            "TtsProvider",
            "maybeReportChapterPlayComplete success, source=$source, bookId=${completeState.bookId}, chapterId=$chapterId, stayTime=$elapsedTime, duration=$duration, currentPosition=$currentPosition"
        )
    }

    private fun maybeResumeCurrentPausedPlayback(
        source: String,
        targetBookId: Int,
        targetChapterId: Int,
        requestedStartPositionMs: Int
    ): Boolean? {
        val playerManager = TtsPlayerManager
        val currentBookId = playerManager.currentPlayingBookId ?: return null
        val currentChapterId = playerManager.currentPlayingChapterId ?: return null
        val isSameBook = currentBookId == targetBookId
        val isSameChapter = currentChapterId == targetChapterId
        val currentPlayState = playerManager.playState
        if (!isSameBook || !isSameChapter || currentPlayState != TtsPlayState.PAUSED) {
            return null
        }
        val currentPositionMs = playerManager.currentPositionMs.coerceAtLeast(0)
        val normalizedRequestedPosition = requestedStartPositionMs.coerceAtLeast(0)
        // A paused chapter is resumed in place unless a positive start position was requested more
        // than 1500 ms away from the paused position. For example, paused at 10000 with 12000
        // requested differs by 2000 and takes the restart path; 0 or 11000 resumes.
        val needRestartAtTarget =
            normalizedRequestedPosition > 0 &&
                abs(normalizedRequestedPosition - currentPositionMs) > 1500
        if (needRestartAtTarget) {
            ILog.i(
                "TtsProvider",
                "[TTS_PAUSE_TRACE] maybeResumeCurrentPausedPlayback keep restart path, source=$source, bookId=$targetBookId, chapterId=$targetChapterId, requestedStartPositionMs=$normalizedRequestedPosition, currentPositionMs=$currentPositionMs"
            )
            return null
        }
        ILog.i(
            "TtsProvider",
            "[TTS_PAUSE_TRACE] maybeResumeCurrentPausedPlayback direct resume, source=$source, bookId=$targetBookId, chapterId=$targetChapterId, requestedStartPositionMs=$normalizedRequestedPosition, currentPositionMs=$currentPositionMs"
        )
        return playerManager.resume()
    }

    private fun notifyRequestStart(session: ConfigDownloadSession) {
        snapshotSubscribers(session).forEach {
            it.processListener?.onRequestStart()
        }
    }

    private fun notifyRequestSuccess(session: ConfigDownloadSession, content: TtsChapterContent) {
        snapshotSubscribers(session).forEach {
            it.processListener?.onRequestSuccess(content)
        }
    }

    private fun notifyDownloadStart(session: ConfigDownloadSession, downloadUrl: String) {
        snapshotSubscribers(session).forEach {
            it.processListener?.onDownloadStart(downloadUrl)
        }
    }

    private fun notifyDownloading(
        session: ConfigDownloadSession,
        current: Long,
        total: Long
    ) {
        snapshotSubscribers(session).forEach {
            it.progress?.invoke(current, total)
            it.downloadListener?.onDownloading(current, total)
            it.processListener?.onDownloading(current, total)
        }
    }

    private fun notifyDownloadSuccess(session: ConfigDownloadSession, file: File) {
        snapshotSubscribers(session).forEach {
            it.downloadListener?.onSuccess(file)
            it.processListener?.onDownloadSuccess(file)
            it.resultListener?.onSuccess(file)
        }
    }

    private fun notifyDownloadFailed(session: ConfigDownloadSession) {
        snapshotSubscribers(session).forEach {
            it.downloadListener?.onFailed()
            it.processListener?.onDownloadFailed()
            it.resultListener?.onFailed()
        }
    }

    private fun notifyAlreadyDownloading(session: ConfigDownloadSession) {
        snapshotSubscribers(session).forEach {
            it.downloadListener?.onAlreadyDownloading()
            it.processListener?.onAlreadyDownloading()
        }
    }

    private fun notifyRequestFailed(
        session: ConfigDownloadSession,
        notifyResultListener: Boolean = true
    ) {
        snapshotSubscribers(session).forEach {
            it.processListener?.onRequestFailed()
            if (notifyResultListener) {
                it.resultListener?.onFailed()
            }
        }
    }

    /**
     * The process listener sees an ordinary request failure, while the result listener gets
     * onVipRequired instead of onFailed.
     */
    private fun notifyVipRequired(session: ConfigDownloadSession) {
        snapshotSubscribers(session).forEach {
            it.processListener?.onRequestFailed()
            it.resultListener?.onVipRequired()
        }
    }

    private fun playResolvedLocalChapter(
        bookId: Int,
        chapterId: Int,
        resolvedStartPositionMs: Int,
        source: String
    ): Boolean {
        // Access is marked before playback starts.
        TtsFileManager.markTtsChapterAccess(bookId, chapterId)
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] ⑩playLocal → source=$source, bookId=$bookId, chapterId=$chapterId, resolvedStartPositionMs=$resolvedStartPositionMs"
        )
        return playTtsChapter(bookId, chapterId, resolvedStartPositionMs)
    }

    /**
     * Brings a late subscriber up to date with callbacks it missed: request start, request success
     * if content exists, and download start plus already-downloading while a download is running.
     * Completed results are not replayed.
     */
    private fun replaySessionState(
        session: ConfigDownloadSession,
        subscriber: ConfigDownloadSubscriber
    ) {
        subscriber.processListener?.onRequestStart()
        session.content?.let { subscriber.processListener?.onRequestSuccess(it) }
        if (session.isDownloading) {
            session.downloadUrl?.let { subscriber.processListener?.onDownloadStart(it) }
            subscriber.downloadListener?.onAlreadyDownloading()
            subscriber.processListener?.onAlreadyDownloading()
        }
    }

    private fun removeConfigSubscriber(
        sessionKey: String,
        subscriberId: String
    ) {
        // The session is detached under the lock, and cancellation runs after the lock is
        // released. Only the removal of the last subscriber cancels the download.
        val shouldCancel = synchronized(configDownloadSessionLock) {
            val session = configDownloadSessionMap[sessionKey] ?: return
            session.subscribers.remove(subscriberId)
            val shouldRemove = session.subscribers.isEmpty()
            if (shouldRemove) {
                configDownloadSessionMap.remove(sessionKey)
            }
            shouldRemove
        }
        if (shouldCancel) {
            cancelConfigDownloadSession(sessionKey)
        }
    }

    /**
     * Preloads only chapterId + 1, and skips it when a local file exists or it is already
     * downloading.
     */
    private fun preloadNextTtsChapter(bookId: Int, currentChapterId: Int) {
        val nextChapterId = currentChapterId + 1
        if (hasTtsChapter(bookId, nextChapterId)) {
            ILog.i(
                "TtsProvider",
                "[TTS_DOWNLOAD] preloadNextTtsChapter skipped, local file exists, bookId=$bookId, nextChapterId=$nextChapterId"
            )
            return
        }
        if (isTtsChapterDownloading(bookId, nextChapterId)) {
            ILog.i(
                "TtsProvider",
                "[TTS_DOWNLOAD] preloadNextTtsChapter skipped, already downloading, bookId=$bookId, nextChapterId=$nextChapterId"
            )
            return
        }
        downloadScope.launch {
            val requestCtx = ChapterDetailProvider.acquireRequestContext(
                bookId = bookId.toString(),
                startChapterId = nextChapterId.toString(),
                maxTimes = 1
            )
            val nextContent = ChapterDetailProvider.fetchContent(
                bookId,
                nextChapterId,
                prefix = "[TTS_DOWNLOAD]",
                requestCtx = requestCtx
            ) ?: run {
                ILog.w(
                    "TtsProvider",
                    "[TTS_DOWNLOAD] preloadNextTtsChapter failed, load next content fail, bookId=$bookId, nextChapterId=$nextChapterId"
                )
                return@launch
            }
            if (nextContent.audioUrl.isNullOrBlank()) {
                ILog.w(
                    "TtsProvider",
                    "[TTS_DOWNLOAD] preloadNextTtsChapter failed, next audio url is empty, bookId=$bookId, nextChapterId=$nextChapterId"
                )
                return@launch
            }

            // This marks the current chapter's access, not the next one's.
            TtsFileManager.markTtsChapterAccess(bookId, currentChapterId)
            TtsFileManager.downloadTtsChapter(
                bookId,
                nextChapterId,
                nextContent.audioUrl,
                null,
                object : TtsDownloadListener {
                    override fun onSuccess(file: File) {
                        // Local ranges are recorded with the downloaded file's actual byte length.
                        ChapterDetailProvider.updateLocalRanges(
                            bookId = bookId,
                            chapterId = nextChapterId,
                            originalBytes = nextContent.originalBytes,
                            audioBytes = file.length()
                        )
                        ILog.i(
                            "TtsProvider",
                            "[TTS_DOWNLOAD] preloadNextTtsChapter success, bookId=$bookId, chapterId=$nextChapterId, filePath=${file.absolutePath}"
                        )
                    }

                    override fun onFailed() {
                        ILog.w(
                            "TtsProvider",
                            "[TTS_DOWNLOAD] preloadNextTtsChapter failed, bookId=$bookId, nextChapterId=$nextChapterId"
                        )
                    }

                    override fun onAlreadyDownloading() {
                        ILog.i(
                            "TtsProvider",
                            "[TTS_DOWNLOAD] preloadNextTtsChapter skipped, downloading flag conflict, bookId=$bookId, nextChapterId=$nextChapterId"
                        )
                    }
                }
            )
        }
    }

    private fun reportAndClearChapterPlayStop(chapterId: Int?, reason: String) {
        val trackState = synchronized(chapterPlayTrackLock) {
            val state = chapterPlayTrackState ?: return
            // A null or non-positive chapterId clears whatever state exists. A mismatched positive
            // id leaves the state in place and reports nothing.
            if (chapterId != null && chapterId > 0 && state.chapterId != chapterId) {
                return
            }
            // The state is cleared before the event is sent, so a given play session yields only
            // one stop event.
            chapterPlayTrackState = null
            state
        }
        reportChapterPlayTrackEvent(
            eventName = "tts_player_stop",
            trackState = trackState,
            reason = mapChapterPlayStopReason(reason),
            source = reason
        )
    }

    private fun reportChapterPlayTrackEvent(
        eventName: String,
        trackState: ChapterPlayTrackState,
        reason: String = "",
        source: String
    ) {
        completeEventTrackable.doTrackEvent(
            event = eventName,
            params = JSONObject().apply {
                putIfAbsent("book_id", trackState.bookId.toString())
                putIfAbsent("book_name", trackState.bookName)
                putIfAbsent("cid", trackState.chapterId.toString())
                putIfAbsent("chapter_id", trackState.chapterId.toString())
                putIfAbsent("chapter_name", trackState.chapterName)
                putIfAbsent("cid_name", trackState.chapterName)
                putIfAbsent("page", trackState.page)
                putIfAbsent("page_type", trackState.pageType)
                putIfAbsent("is_short_book", if (trackState.isShortBook) "1" else "0")
                // Only the stop event carries a reason.
                if (eventName == "tts_player_stop") {
                    putIfAbsent("reason", reason)
                }
            },
            useIncreaseTrackMapInfo = false
        )
        ILog.i(
            "TtsProvider",
            "reportChapterPlayTrackEvent success, event=$eventName, source=$source, reason=$reason, bookId=${trackState.bookId}, chapterId=${trackState.chapterId}"
        )
    }

    /**
     * Clears whatever state is held; bookId and chapterId are only logged.
     */
    private fun resetChapterPlayCompleteState(bookId: Int, chapterId: Int, reason: String) {
        synchronized(chapterPlayCompleteLock) {
            chapterPlayCompleteState = null
        }
        ILog.i(
            "TtsProvider",
            "resetChapterPlayCompleteState, reason=$reason, bookId=$bookId, chapterId=$chapterId"
        )
    }
}
