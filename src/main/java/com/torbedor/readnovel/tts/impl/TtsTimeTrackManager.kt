/*
 * Measures how long the user actually listens to TTS playback by cutting the listening time into
 * segments and reporting each segment when it closes. Callers send in playback-state,
 * app-background, speed, seek, chapter and page-visibility events. Each public entry point takes
 * the lock, reads fresh playback info from the provider, and then opens a segment, closes one, or
 * closes and reopens one so the next segment picks up the new page, scene or chapter. While
 * playback runs, a main-looper Handler re-posts a 30-second runnable, which splits long listening
 * into regular reports. A closed segment is measured with elapsedRealtime, dropped if under 1 s,
 * capped at 5 min, and sent to the dispatcher; if the send throws, the event goes to the pending
 * store, and flushPendingEvents drains that store outside the lock.
 */
package com.torbedor.readnovel.tts.impl

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo

/**
 * TTS 有效收听时长跟踪管理器。
 *
 * 该类只维护“有效收听时长”的统计逻辑，不直接接管 TTS 播放生命周期。
 *
 * 核心设计：
 * 1. 通过 playbackInfoProvider 读取当前播放状态。
 * 2. 根据播放状态和页面变化切分收听 segment。
 * 3. 单个 segment 结束后立即上报，上报失败时写入待补报队列。
 *
 * 暂停、切章、切速、拖动进度、页面切换、切到后台等都属于 segment 边界。
 */
internal class TtsTimeTrackManager(
    private val playbackInfoProvider: () -> TtsPlaybackInfo,
    private val dispatcher: TtsTimeReportDispatcher,
    private val pendingStore: TtsTimePendingStore,
) {

    /**
     * An immutable snapshot taken when a segment opens. Its book, chapter, scene, page and
     * pageType are the values ensureSegmentForCurrentStateLocked compares against, and
     * startElapsedTimeMs is the base for the reported duration.
     */
    private data class TtsTimeSegment(
        val bookId: Int,
        val bookName: String?,
        val chapterId: Int,
        val chapterName: String?,
        val page: String,
        val pageType: String,
        val fromPage: String,
        val fromPageType: String,
        val ttsScene: String,
        val startWallTimeMs: Long,
        val startElapsedTimeMs: Long,
        val speed: Float,
        val startPositionMs: Int,
        val isShortBook: Boolean,
    )

    /**
     * The periodic runnable runs on the main thread. It takes the same lock as the public methods,
     * so its close-and-reopen cannot interleave with theirs.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Guards every mutable field below. Each helper ending in Locked assumes the caller already
     * holds it.
     */
    private val lock = Any()

    /** 当前正在累计的单个 segment，null 表示当前不处于计时中。 */
    private var currentSegment: TtsTimeSegment? = null

    /** 是否处于“有声书播放器”页面可见状态。 */
    private var playerPageVisible = false

    /** 阅读器页面是否可见。 */
    private var readerVisible = false

    /** 当前阅读器真实页面。 */
    private var currentReaderPage: String = ""

    /** 当前阅读器真实页面类型。 */
    private var currentReaderPageType: String = ""

    /**
     * 播放中每 30 秒收口一次当前 segment 并重新打开。
     */
    private val periodicRunnable = object : Runnable {
        // Runs only while playing. It closes the running segment and reopens it so the time
        // reaches the dispatcher in slices of about one interval.
        override fun run() {
            synchronized(lock) {
                if (playbackInfoProvider().playState != TtsPlayState.PLAYING) {
                    stopPeriodicLoopLocked()
                    return
                }

                closeCurrentSegmentLocked(reason = "periodic", reopenIfPlaying = true)
                // If no segment was open, closeCurrentSegmentLocked only removed the callback and
                // returned, so this post is what keeps the loop alive.
                if (playbackInfoProvider().playState == TtsPlayState.PLAYING) {
                    handler.postDelayed(this, REPORT_INTERVAL_MS)
                }
            }
        }
    }

    /**
     * PLAYING opens or keeps a segment and starts the loop. PAUSED, IDLE, ERROR and COMPLETED
     * close the segment without reopening, and every close also removes the pending runnable.
     */
    fun onPlaybackStateChanged(state: TtsPlayState, chapterId: Int?) {
        synchronized(lock) {
            ILog.i(
                TAG,
                "$TTS_TIME_LOG onPlaybackStateChanged, state=$state, chapterId=$chapterId, hasSegment=${currentSegment != null}"
            )
            when (state) {
                TtsPlayState.PLAYING -> {
                    // An existing segment whose book, chapter, scene and page still match is kept,
                    // so repeated PLAYING notifications do not split the time.
                    ensureSegmentForCurrentStateLocked(reason = "play_state_playing")
                    startPeriodicLoopLocked()
                }

                TtsPlayState.PAUSED -> {
                    closeCurrentSegmentLocked(reason = "play_state_paused", reopenIfPlaying = false)
                }

                TtsPlayState.IDLE -> {
                    closeCurrentSegmentLocked(reason = "play_state_idle", reopenIfPlaying = false)
                }

                TtsPlayState.ERROR -> {
                    closeCurrentSegmentLocked(reason = "play_state_error", reopenIfPlaying = false)
                }

                TtsPlayState.COMPLETED -> {
                    closeCurrentSegmentLocked(reason = "play_state_completed", reopenIfPlaying = false)
                }

                TtsPlayState.PREPARING -> {
                    // 准备阶段只停止周期收口，不切 segment。
                    stopPeriodicLoopLocked()
                }
            }
        }
    }

    /**
     * Neither page nor scene is changed here; the reopened segment takes both from the visibility
     * fields as they stand.
     */
    fun onAppBackground() {
        synchronized(lock) {
            if (playbackInfoProvider().playState != TtsPlayState.PLAYING) {
                return
            }

            ILog.i(TAG, "$TTS_TIME_LOG onAppBackground")
            closeCurrentSegmentLocked(reason = "app_background", reopenIfPlaying = true)
        }
    }

    /**
     * The speed argument is only logged. The reopened segment reads its speed from
     * TtsPlayerManager.playbackSpeed.
     */
    fun onPlaybackSpeedChanged(speed: Float) {
        synchronized(lock) {
            val currentPlaybackInfo = playbackInfoProvider()
            if (currentPlaybackInfo.playState != TtsPlayState.PLAYING) {
                ILog.i(TAG, "$TTS_TIME_LOG onPlaybackSpeedChanged ignored, playState=${currentPlaybackInfo.playState}, speed=$speed")
                return
            }

            ILog.i(TAG, "$TTS_TIME_LOG onPlaybackSpeedChanged, speed=$speed")
            closeCurrentSegmentLocked(reason = "speed_changed", reopenIfPlaying = true)
        }
    }

    fun onPlayerPageVisibilityChanged(visible: Boolean) {
        synchronized(lock) {
            // A repeated call with the same value returns here, so no extra segment boundary is
            // created.
            if (playerPageVisible == visible) {
                return
            }

            playerPageVisible = visible
            ILog.i(TAG, "$TTS_TIME_LOG onPlayerPageVisibilityChanged, visible=$visible, playState=${playbackInfoProvider().playState}")

            if (playbackInfoProvider().playState != TtsPlayState.PLAYING) {
                return
            }

            // 页面切换时收口当前 segment，并按新页面重新打开。
            closeCurrentSegmentLocked(
                reason = if (visible) "player_page_resume" else "player_page_pause",
                reopenIfPlaying = true,
            )
        }
    }

    fun onReaderVisibilityChanged(visible: Boolean, page: String, pageType: String) {
        synchronized(lock) {
            // A page change counts only while visible. Example: if the reader is already visible
            // on page A and the call passes page B, the state is updated and the segment is split.
            // If the reader is already hidden, a hide call with another page is ignored, and the
            // stored page stays as last seen.
            val contextChanged = visible && (currentReaderPage != page || currentReaderPageType != pageType)
            if (readerVisible == visible && !contextChanged) {
                return
            }

            // The state is stored before the play check, so a segment opened later still resolves
            // the right page and scene.
            readerVisible = visible
            if (visible) {
                currentReaderPage = page
                currentReaderPageType = pageType
            }

            ILog.i(TAG, "$TTS_TIME_LOG onReaderVisibilityChanged, visible=$visible, page=$page, pageType=$pageType, playState=${playbackInfoProvider().playState}")
            if (playbackInfoProvider().playState != TtsPlayState.PLAYING) {
                return
            }

            closeCurrentSegmentLocked(
                reason = if (visible) "reader_enter" else "reader_exit",
                reopenIfPlaying = true,
            )
        }
    }

    /**
     * positionMs is only logged; the reopened segment reads its start position from the playback
     * info.
     */
    fun onSeekFinished(positionMs: Int) {
        synchronized(lock) {
            val currentPlaybackInfo = playbackInfoProvider()
            if (currentPlaybackInfo.playState != TtsPlayState.PLAYING) {
                ILog.i(TAG, "$TTS_TIME_LOG onSeekFinished ignored, playState=${currentPlaybackInfo.playState}, positionMs=$positionMs")
                return
            }

            ILog.i(TAG, "$TTS_TIME_LOG onSeekFinished, positionMs=$positionMs")
            closeCurrentSegmentLocked(reason = "seek_finished", reopenIfPlaying = true)
        }
    }

    fun onChapterChangeStart(targetChapterId: Int) {
        synchronized(lock) {
            val currentPlaybackInfo = playbackInfoProvider()
            if (currentPlaybackInfo.playState != TtsPlayState.PLAYING) {
                ILog.i(TAG, "$TTS_TIME_LOG onChapterChangeStart ignored, playState=${currentPlaybackInfo.playState}, targetChapterId=$targetChapterId")
                return
            }

            // A non-positive target, or a target equal to the current chapter, is not a chapter
            // change, so the running segment continues.
            if (targetChapterId <= 0 || targetChapterId == currentPlaybackInfo.chapterId) {
                return
            }

            ILog.i(
                TAG,
                "$TTS_TIME_LOG onChapterChangeStart, currentChapterId=${currentPlaybackInfo.chapterId}, targetChapterId=$targetChapterId"
            )

            // 切章前先收口旧 segment，不自动重新打开。
            closeCurrentSegmentLocked(reason = "chapter_change_start", reopenIfPlaying = false)
        }
    }

    /**
     * Runs outside the lock. dequeueAll() takes the events out of the store before they are sent.
     * If a send throws, that event and every later one are put back.
     */
    fun flushPendingEvents() {
        val pendingEvents = pendingStore.dequeueAll()
        if (pendingEvents.isEmpty()) {
            return
        }

        ILog.i(TAG, "$TTS_TIME_LOG flushPendingEvents start, count=${pendingEvents.size}")
        // Events are sent in the order they were dequeued.
        for ((index, event) in pendingEvents.withIndex()) {
            try {
                dispatcher.report(event)
            } catch (t: Throwable) {
                ILog.e(TAG, "$TTS_TIME_LOG flushPendingEvents report error, index=$index", t)
                // Example: with 5 events, if index 2 throws, events 2, 3 and 4 are re-enqueued,
                // while 0 and 1 count as delivered.
                pendingEvents.drop(index).forEach { pendingStore.enqueue(it) }
                return
            }
        }
    }

    /**
     * Uses the same priority as segment creation: player page first, then a non-blank reader page,
     * otherwise the player page.
     */
    fun getCurrentPage(): String = synchronized(lock) {
        resolvePageLocked()
    }

    fun getCurrentPageType(): String = synchronized(lock) {
        resolvePageTypeLocked()
    }

    private fun closeCurrentSegmentLocked(reason: String, reopenIfPlaying: Boolean) {
        // The loop is stopped even when no segment exists. Only reopenIfNeededLocked restarts it,
        // and only after a real segment has closed.
        stopPeriodicLoopLocked()
        val segment = currentSegment
        // Returning here skips reopenIfNeededLocked. From the idle state, only
        // onPlaybackStateChanged(PLAYING) through ensureSegmentForCurrentStateLocked can start a
        // segment again.
        if (segment == null) {
            return
        }

        // 单个 segment 只允许被关闭一次。
        currentSegment = null

        // 使用 elapsed 增量计算本轮时长。
        val durationMs = (nowElapsed() - segment.startElapsedTimeMs).coerceAtLeast(0)
        // A short segment is discarded but timing still continues. Example: at 700 ms no event is
        // sent, and a new segment opens if playback is still PLAYING.
        if (durationMs < MIN_SEGMENT_DURATION_MS) {
            ILog.i(TAG, "$TTS_TIME_LOG closeCurrentSegment ignored, reason=$reason, rawStayTime=$durationMs")
            reopenIfNeededLocked(reopenIfPlaying = reopenIfPlaying, reason = reason)
            return
        }

        // 单个 segment 时长设上限。
        val finalDurationMs = durationMs.coerceAtMost(MAX_SEGMENT_DURATION_MS)
        if (durationMs > MAX_SEGMENT_DURATION_MS) {
            ILog.w(
                TAG,
                "$TTS_TIME_LOG closeCurrentSegment stayTime too large, reason=$reason, rawStayTime=$durationMs, cappedStayTime=$finalDurationMs"
            )
        }

        // startTime and endTime are wall-clock times while stayTime comes from elapsed time, so
        // endTime minus startTime can differ from stayTime after capping or a clock change.
        val event = TtsTimeTrackEvent(
            page = segment.page,
            pageType = segment.pageType,
            fromPage = segment.fromPage,
            fromPageType = segment.fromPageType,
            stayTime = finalDurationMs,
            startTime = segment.startWallTimeMs,
            endTime = System.currentTimeMillis(),
            bookId = segment.bookId,
            bookName = segment.bookName,
            chapterId = segment.chapterId,
            chapterName = segment.chapterName,
            ttsScene = segment.ttsScene,
            reason = reason,
            isShortBook = segment.isShortBook,
        )

        // The report happens under the lock. On failure the event is kept for flushPendingEvents,
        // and reopening proceeds either way.
        try {
            dispatcher.report(event)
        } catch (t: Throwable) {
            ILog.e(TAG, "$TTS_TIME_LOG closeCurrentSegment report error, reason=$reason", t)
            pendingStore.enqueue(event)
        }

        reopenIfNeededLocked(reopenIfPlaying = reopenIfPlaying, reason = reason)
    }

    /**
     * Only book, chapter, scene, page and pageType are compared; a change in speed or position
     * alone keeps the segment.
     */
    private fun ensureSegmentForCurrentStateLocked(reason: String) {
        val playbackInfo = playbackInfoProvider()
        if (playbackInfo.playState != TtsPlayState.PLAYING) {
            return
        }

        val activeSegment = currentSegment
        if (activeSegment == null) {
            // 当前无 segment 才直接打开。
            openNewSegmentLocked(reason)
            return
        }

        val newScene = resolveTtsSceneLocked()
        val newPage = resolvePageLocked()
        val newPageType = resolvePageTypeLocked()
        val sceneChanged = activeSegment.bookId != playbackInfo.bookId ||
            activeSegment.chapterId != playbackInfo.chapterId ||
            activeSegment.ttsScene != newScene ||
            activeSegment.page != newPage ||
            activeSegment.pageType != newPageType

        if (!sceneChanged) {
            // 当前 segment 仍与新状态一致，不需要重开计时。
            return
        }

        // Example: a PLAYING call sends "play_state_playing_context_changed", and the reopened
        // segment is logged with "_reopen" appended.
        closeCurrentSegmentLocked(reason = "${reason}_context_changed", reopenIfPlaying = true)
    }

    /**
     * Without an active book and chapter, currentSegment stays null, and the only way to start
     * timing again is a later PLAYING notification.
     */
    private fun openNewSegmentLocked(reason: String) {
        val playbackInfo = playbackInfoProvider()
        if (playbackInfo.playState != TtsPlayState.PLAYING) {
            return
        }

        if ((!playbackInfo.hasActiveBook()) || (!playbackInfo.hasActiveChapter())) {
            ILog.w(TAG, "$TTS_TIME_LOG openNewSegment skipped, reason=$reason, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}")
            return
        }

        // This overwrites currentSegment without reporting it. Both callers reach this point only
        // when the field is null: ensure checks for null, and close sets it to null first.
        currentSegment = TtsTimeSegment(
            bookId = playbackInfo.bookId,
            bookName = playbackInfo.bookName,
            chapterId = playbackInfo.chapterId,
            chapterName = resolveTrackingChapterTitle(playbackInfo),
            page = resolvePageLocked(),
            pageType = resolvePageTypeLocked(),
            fromPage = "",
            fromPageType = "",
            ttsScene = resolveTtsSceneLocked(),
            startWallTimeMs = System.currentTimeMillis(),
            startElapsedTimeMs = nowElapsed(),
            speed = TtsPlayerManager.playbackSpeed,
            startPositionMs = playbackInfo.currentPositionMs.coerceAtLeast(0),
            isShortBook = playbackInfo.isShortBook,
        )

        ILog.i(TAG, "$TTS_TIME_LOG openNewSegment, reason=$reason, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, page=${currentSegment?.page}, scene=${currentSegment?.ttsScene}")
    }

    /**
     * After a close, this opens the next segment and restarts the periodic loop. Both happen only
     * if the caller asked for a reopen and playback is still PLAYING.
     */
    private fun reopenIfNeededLocked(reopenIfPlaying: Boolean, reason: String) {
        val playbackInfo = playbackInfoProvider()
        if (reopenIfPlaying && playbackInfo.playState == TtsPlayState.PLAYING) {
            openNewSegmentLocked("${reason}_reopen")
            startPeriodicLoopLocked()
        }
    }

    private fun resolvePageLocked(): String {
        // 播放器页可见时优先记为播放器页，其次为阅读器页面，否则默认播放器页。
        if (playerPageVisible) {
            return PLAYER_PAGE
        }

        if (readerVisible && currentReaderPage.isNotBlank()) {
            return currentReaderPage
        }
        return PLAYER_PAGE
    }

    private fun resolvePageTypeLocked(): String {
        // 播放器页可见时优先记为播放器页类型，其次为阅读器页面类型，否则默认播放器页类型。
        if (playerPageVisible) {
            return PLAYER_PAGE_TYPE
        }

        if (readerVisible && currentReaderPageType.isNotBlank()) {
            return currentReaderPageType
        }
        return PLAYER_PAGE_TYPE
    }

    /**
     * Looks up the title in order: the playback info, then the snapshot store, then the saved
     * record. The snapshot must match both book and chapter, and the record must match the
     * chapter. Blank titles count as missing, and null comes back when none is found.
     */
    private fun resolveTrackingChapterTitle(playbackInfo: TtsPlaybackInfo): String? {
        if (!playbackInfo.hasActiveBook() || !playbackInfo.hasActiveChapter()) {
            return null
        }

        val directTitle = playbackInfo.chapterTitle?.takeIf { it.isNotBlank() }
        if (directTitle != null) {
            return directTitle
        }

        val snapshotTitle = TtsPlaybackSnapshotStore.get()
            .takeIf { it.bookId == playbackInfo.bookId && it.chapterId == playbackInfo.chapterId }
            ?.chapterTitle
            ?.takeIf { it.isNotBlank() }
        if (snapshotTitle != null) {
            return snapshotTitle
        }

        return TtsPlaybackRecordManager.getRecord(playbackInfo.bookId)
            ?.takeIf { it.chapterId == playbackInfo.chapterId }
            ?.chapterTitle
            ?.takeIf { it.isNotBlank() }
    }

    private fun resolveTtsSceneLocked(): String {
        // 阅读器可见时记为前台播放，否则为后台播放。
        return if (readerVisible) {
            SCENE_FOREGROUND
        } else {
            SCENE_BACKGROUND
        }
    }

    private fun startPeriodicLoopLocked() {
        // Removing first leaves only the callback posted by this call pending.
        stopPeriodicLoopLocked()
        handler.postDelayed(periodicRunnable, REPORT_INTERVAL_MS)
    }

    private fun stopPeriodicLoopLocked() {
        handler.removeCallbacks(periodicRunnable)
    }

    /** 统一返回 elapsed 时间，避免 wall clock 跳变影响播放时长累计。 */
    private fun nowElapsed(): Long {
        return SystemClock.elapsedRealtime()
    }

    private companion object {
        private const val TAG = "TtsTimeTrackManager"

        private const val TTS_TIME_LOG = "[TTS_TIME]"

        private const val SCENE_FOREGROUND = "foreground_play"
        private const val SCENE_BACKGROUND = "background_play"

        private const val PLAYER_PAGE_TYPE = "ttsplayer"
        private const val PLAYER_PAGE = "有声书播放器"

        /**
         * In milliseconds: 30000 between periodic closes, 1000 as the shortest reported segment,
         * and 300000 as the cap, so a normal periodic segment falls inside both limits.
         */
        private const val REPORT_INTERVAL_MS = 30 * 1000L
        private const val MIN_SEGMENT_DURATION_MS = 1000L
        private const val MAX_SEGMENT_DURATION_MS = 5 * 60 * 1000L
    }
}
