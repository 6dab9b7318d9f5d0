package com.torbedor.readnovel.tts.impl

import android.os.Handler
import android.os.Looper
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsDownloadDisposable
import com.torbedor.readnovel.tts.api.TtsDownloadListener
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsProcessListener
import com.torbedor.readnovel.tts.api.TtsResultListener
import com.torbedor.readnovel.tts.api.model.TtsChapterContent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

// This file is an excerpt of the object Tts: it shows the part that handles resume decisions,
// local chapter cache reuse, playback record loop control, chapter play tracking and config
// download session subscription. Members declared in other parts and used here:
//   private val playbackRecordRunnable: Runnable
//   private fun buildConfigDownloadSessionKey(bookId: Int, chapterId: Int): String
//   private fun clearPendingSeekResumeState(reason: String)
//   private fun mapChapterPlayStopReason(source: String, currentBookId: Int?, currentChapterId: Int?, targetBookId: Int?, targetChapterId: Int?): String
//   private fun replaySessionState(session: ConfigDownloadSession, subscriber: ConfigDownloadSubscriber)
//   private fun reportChapterPlayTrackEvent(eventName: String, trackState: ChapterPlayTrackState, reason: String, source: String)
//   private fun resolveResumeStartPositionMs(bookId: Int, chapterId: Int, preferredReadPosition: String?, fallbackPositionMs: Int, source: String): Int
//   override fun cancelAllTtsDownloadTasks()
//   class ChapterPlayTrackState
//   class ConfigDownloadSession
//   class ConfigDownloadSubscriber
//   class ResumePlaybackTarget
object Tts : ITts {
    private const val TAG = "TtsProvider"

    // 播放记录上传间隔，定时15秒
    private const val PLAYBACK_RECORD_INTERVAL_MS = 15000.toLong()

    private class ConfigSubscribeResult(
        val session: ConfigDownloadSession,
        val disposable: TtsDownloadDisposable,
    )

    private var chapterPlayTrackState: ChapterPlayTrackState? = null

    private val chapterPlayTrackLock = Any()
    private val configDownloadSessionMap = ConcurrentHashMap<String, ConfigDownloadSession>()
    private val configDownloadSessionLock = Any()
    private val subscriberIdGenerator = AtomicLong(1L)
    private val downloadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun shouldRestartOnResume(
        currentBookId: Int,
        currentChapterId: Int,
        resumeTarget: ResumePlaybackTarget,
    ): Boolean {
        // A different book or chapter always forces a restart, whatever the player state.
        if (resumeTarget.bookId != currentBookId || resumeTarget.chapterId != currentChapterId) {
            ILog.i(
                TAG,
                "[TTS_ENGINE] shouldRestartOnResume yes, chapter changed, " +
                        "currentBookId=$currentBookId, currentChapterId=$currentChapterId, " +
                        "targetBookId=${resumeTarget.bookId}, targetChapterId=${resumeTarget.chapterId}"
            )
            return true
        }

        val playState = TtsPlayerManager.playState
        // A paused player on the same chapter resumes directly, unless the request comes from
        // "shelf_latest". That source always goes on to the position check.
        if (playState == TtsPlayState.PAUSED && resumeTarget.source != "shelf_latest") {
            ILog.i(
                TAG,
                "[TTS_ENGINE] shouldRestartOnResume no, paused player can direct resume, " +
                        "bookId=$currentBookId, chapterId=$currentChapterId, source=${resumeTarget.source}"
            )
            return false
        }

        // A negative player position counts as 0, so the delta is measured from the chapter start.
        val currentPositionMs = TtsPlayerManager.currentPositionMs.coerceAtLeast(0)
        val targetPositionMs = resolveResumeStartPositionMs(
            bookId = currentBookId,
            chapterId = currentChapterId,
            preferredReadPosition = resumeTarget.preferredReadPosition,
            fallbackPositionMs = resumeTarget.fallbackPositionMs,
            source = "resume",
        )
        // Restart only when the resolved start point is more than 1500 ms from where the player
        // is. For example, current 10000 and target 12000 give a delta of 2000, so it restarts; a
        // target of 11000 gives 1000, so playback resumes in place.
        val deltaMs = abs(targetPositionMs - currentPositionMs)
        val shouldRestartByPosition = deltaMs > 1500

        ILog.i(
            TAG,
            "[TTS_ENGINE] shouldRestartOnResume ${if (shouldRestartByPosition) "yes" else "no"}, " +
                    "bookId=$currentBookId, chapterId=$currentChapterId, playState=$playState, " +
                    "source=${resumeTarget.source}, currentPositionMs=$currentPositionMs, " +
                    "resolvedStartPositionMs=$targetPositionMs, deltaMs=$deltaMs"
        )
        return shouldRestartByPosition
    }


    private fun shouldReuseLocalTtsChapterCache(
        cachedContent: TtsChapterContent?,
        latestContent: TtsChapterContent,
    ): Boolean {
        // With no cached content there is nothing to reuse.
        if (cachedContent == null) {
            return false
        }
        val cachedDownloadUrl = cachedContent.downloadUrl?.trim().orEmpty()
        val latestDownloadUrl = latestContent.downloadUrl?.trim().orEmpty()
        // Both branches return false on any difference. Trimmed URLs must match exactly, and a
        // null URL counts the same as a blank one.
        if (cachedDownloadUrl.isNotEmpty() && latestDownloadUrl.isNotEmpty()) {
            if (cachedDownloadUrl != latestDownloadUrl) {
                return false
            }
        } else if (cachedDownloadUrl != latestDownloadUrl) {
            return false
        }

        val cachedTextHashes = cachedContent.txtMap
            .mapNotNull { it.hash?.trim()?.takeIf(String::isNotEmpty) }
        val latestTextHashes = latestContent.txtMap
            .mapNotNull { it.hash?.trim()?.takeIf(String::isNotEmpty) }
        // Hashes decide only when both sides carry at least one non-blank hash. They are compared
        // as ordered lists, so reordered segments mean no reuse.
        if (cachedTextHashes.isNotEmpty() && latestTextHashes.isNotEmpty()) {
            return cachedTextHashes == latestTextHashes
        }
        // Versions are used only when both are positive. Otherwise the segment lists themselves
        // are compared.
        if (cachedContent.version > 0 && latestContent.version > 0) {
            return cachedContent.version == latestContent.version
        }
        return cachedContent.txtMap == latestContent.txtMap
    }

    private fun snapshotSubscribers(session: ConfigDownloadSession): List<ConfigDownloadSubscriber> {
        synchronized(configDownloadSessionLock) {
            // Returns a copy taken under the lock, so callers can iterate while the subscriber map
            // keeps changing.
            return session.subscribers.values.toList()
        }
    }


    // ===================== 播放记录定时上报 =====================
    private val recordHandler = Handler(Looper.getMainLooper())

    /**
     * 启动播放记录定时上报任务
     */
    private fun startPlaybackRecordLoop() {
        // Dropping any queued runnable first keeps repeated starts from stacking duplicate
        // reports. The first report fires only after one interval, never at once.
        recordHandler.removeCallbacks(playbackRecordRunnable)
        // 启动新任务
        recordHandler.postDelayed(playbackRecordRunnable, PLAYBACK_RECORD_INTERVAL_MS)
        ILog.i(TAG, "[TTS_RECORD] startPlaybackRecordLoop")
    }

    /**
     * 停止播放记录定时上报任务
     */
    private fun stopPlaybackRecordLoop() {
        recordHandler.removeCallbacks(playbackRecordRunnable)
        ILog.i(TAG, "[TTS_RECORD] stopPlaybackRecordLoop")
    }

    private fun stopPlaybackForAccountChanged(
        previousAccountName: String,
        currentAccountName: String,
        currentPlayState: TtsPlayState,
        hasActiveDownloads: Boolean,
    ) {
        clearPendingSeekResumeState("account_changed")
        ILog.i(
            TAG,
            "[TTS_ENGINE] stopPlaybackForAccountChanged start, " +
                    "oldAccount=$previousAccountName, newAccount=$currentAccountName, " +
                    "playState=$currentPlayState, hasActiveDownloads=$hasActiveDownloads"
        )
        // Pending periodic reports are removed before the player stops and the records are cleared
        // for the old account.
        stopPlaybackRecordLoop()
        if (hasActiveDownloads) {
            cancelAllTtsDownloadTasks()
        }
        IReaderTtsEngine.insOrNull()?.releaseTtsSession("account_changed")
        TtsPlayerManager.stop()
        TtsPlaybackRecordManager.clear("account_changed")
        ILog.i(
            TAG,
            "[TTS_ENGINE] stopPlaybackForAccountChanged finish, " +
                    "oldAccount=$previousAccountName, newAccount=$currentAccountName"
        )
    }

    private fun stopTrackedChapterPlayIfNeeded(
        targetBookId: Int,
        targetChapterId: Int,
        reason: String,
    ) {
        // Read, compare and clear the tracked state under one lock
        val currentTrackState = synchronized(chapterPlayTrackLock) {
            // Returning here leaves the whole function. Nothing is reported when no chapter is
            // tracked or the target is the chapter already tracked.
            val trackState = chapterPlayTrackState ?: return
            if (trackState.bookId == targetBookId && trackState.chapterId == targetChapterId) {
                return
            }
            // Clearing the state while holding the lock lets only one caller report the stop for
            // this tracked chapter.
            chapterPlayTrackState = null
            trackState
        }
        // The event is reported outside the lock, using the state taken out above.
        reportChapterPlayTrackEvent(
            eventName = "tts_player_stop",
            trackState = currentTrackState,
            reason = mapChapterPlayStopReason(
                source = reason,
                currentBookId = currentTrackState.bookId,
                currentChapterId = currentTrackState.chapterId,
                targetBookId = targetBookId,
                targetChapterId = targetChapterId,
            ),
            source = reason,
        )
    }

    private fun subscribeConfigDownloadSession(
        bookId: Int,
        chapterId: Int,
        progress: (Long, Long) -> Unit,
        listener: TtsDownloadListener,
        processListener: TtsProcessListener,
        resultListener: TtsResultListener,
    ): ConfigSubscribeResult {
        val sessionKey = buildConfigDownloadSessionKey(bookId, chapterId)
        // Ids start at 1 and are unique within the process, so one subscriber never overwrites
        // another in a session.
        val subscriberId = subscriberIdGenerator.getAndIncrement().toString()
        ILog.i(
            TAG,
            "[TTS_DOWNLOAD] subscribeConfigDownloadSession start, bookId=$bookId, chapterId=$chapterId, sessionKey=$sessionKey, subscriberId=$subscriberId"
        )
        val subscriber = ConfigDownloadSubscriber(
            subscriberId,
            progress,
            listener,
            processListener,
            resultListener,
        )

        // The lookup and insert happen under one lock, so two subscribers for the same book and
        // chapter share one session instead of each starting a download.
        val session = synchronized(configDownloadSessionLock) {
            val existingSession = configDownloadSessionMap[sessionKey]
            if (existingSession != null) {
                existingSession.subscribers[subscriberId] = subscriber
                ILog.i(
                    TAG,
                    "[TTS_DOWNLOAD] subscribeConfigDownloadSession reuse session, bookId=$bookId, chapterId=$chapterId, sessionKey=$sessionKey, subscriberId=$subscriberId, subscriberSize=${existingSession.subscribers.size}"
                )
                // A late subscriber joins a running session and is replayed the state reached so
                // far, so it does not wait for the next update.
                replaySessionState(existingSession, subscriber)
                existingSession
            } else {
                val newSession = ConfigDownloadSession().apply {
                    subscribers[subscriberId] = subscriber
                }
                // The session goes into the map before its download starts, so concurrent
                // subscribers can find it.
                configDownloadSessionMap[sessionKey] = newSession
                ILog.i(
                    TAG,
                    "[TTS_DOWNLOAD] subscribeConfigDownloadSession create session, bookId=$bookId, chapterId=$chapterId, sessionKey=$sessionKey, subscriberId=$subscriberId"
                )
                // Runs on the IO scope. Its SupervisorJob keeps one failed session from cancelling
                // the others.
                newSession.job = downloadScope.launch {
                    runConfigDownloadSession(sessionKey, newSession, bookId, chapterId)
                }
                newSession
            }
        }

        val disposable = object : TtsDownloadDisposable {
            var isDisposed = false

            override val isCanceled: Boolean
                get() = isDisposed

            // Repeat calls do nothing. Cancelling unsubscribes only this subscriber by its id.
            override fun cancel() {
                if (isDisposed) return
                isDisposed = true
                unsubscribeConfigDownload(sessionKey, subscriberId)
            }
        }
        return ConfigSubscribeResult(
            session = session,
            disposable = disposable,
        )
    }
}
