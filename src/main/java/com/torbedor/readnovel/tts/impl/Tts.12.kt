package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsDownloadDisposable
import com.torbedor.readnovel.tts.api.TtsDownloadListener
import com.torbedor.readnovel.tts.api.TtsProcessListener
import com.torbedor.readnovel.tts.api.TtsResultListener
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.tts.api.model.TtsChapterContent
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import app.runtime.AppContext

class Tts : ITts {

  override fun clearCachedTtsChapterFeeInfo(bookId: Int, chapterId: Int) {
    TtsChapterFeeManager.clearChapterFee(bookId, chapterId)
  }

  override suspend fun downloadTtsChapter(
    bookId: Int,
    chapterId: Int,
    progress: ((current: Long, total: Long) -> Unit)?,
    listener: TtsDownloadListener?,
    processListener: TtsProcessListener?,
    resultListener: TtsResultListener?,
  ): File? {
    val subscription = subscribeConfigDownloadSession(
      bookId = bookId,
      chapterId = chapterId,
      progress = progress,
      listener = listener,
      processListener = processListener,
      resultListener = resultListener,
    )
    return try {
      subscription.session.resultDeferred.await()
    } finally {
      // Dispose runs even when the await throws or the coroutine is cancelled, so this caller's
      // subscription never outlives the call.
      subscription.disposable.dispose()
    }
  }

  override fun playTtsChapter(
    bookId: Int,
    chapterId: Int,
    startPositionMs: Int,
  ): Boolean {
    ILog.i(
      "TtsProvider",
      "[TTS_PAUSE_TRACE] playTtsChapter invoked, bookId=$bookId, chapterId=$chapterId, startPositionMs=$startPositionMs, caller=${resolvePlayRequestCaller()}",
    )
    // Clearing an ended trial first lets a replay pass the blocked check below.
    maybeClearTrialEndedForReplay(
      bookId = bookId,
      chapterId = chapterId,
      source = "play_tts_chapter",
    )
    val trialBlocked = handleTrialBlockedPlaybackRequest(
      bookId = bookId,
      chapterId = chapterId,
      source = "play_tts_chapter",
    )
    if (trialBlocked) {
      return false
    }
    // A negative start position skips resuming a paused session and always starts fresh. A null
    // result means nothing could be resumed, so playback falls through to a full start.
    if (startPositionMs >= 0) {
      val resumeResult = maybeResumeCurrentPausedPlayback(
        source = "play_tts_chapter",
        targetBookId = bookId,
        targetChapterId = chapterId,
        requestedStartPositionMs = startPositionMs,
      )
      if (resumeResult != null) {
        return resumeResult
      }
    }
    clearPendingSeekResumeState(reason = "play_tts_chapter")
    stopTrackedChapterPlayIfNeeded(
      targetBookId = bookId,
      targetChapterId = chapterId,
      reason = "play_request",
    )
    resetChapterPlayCompleteState(
      bookId = bookId,
      chapterId = chapterId,
      reason = "play_request",
    )
    TtsChapterFeeManager.onBookChanged(bookId)
    TtsPlaybackSnapshotStore.update(
      bookId = bookId,
      chapterId = chapterId,
    )
    // The title comes from the snapshot, so the snapshot must be updated first or the previous
    // chapter's title would be used.
    ensureReaderEngineSession(
      bookId = bookId,
      chapterId = chapterId,
      chapterTitle = TtsPlaybackSnapshotStore.get().chapterTitle,
      source = "play_start",
      readPosition = resolvePreferredReadPositionForChapter(
        bookId = bookId,
        chapterId = chapterId,
      ),
    )
    val started = TtsPlayerManager.play(
      bookId = bookId,
      chapterId = chapterId,
      startPositionMs = startPositionMs,
    )
    if (started) {
      val lastTrialChapterId = TtsTrialPlaybackGuard.getLastTrialChapterId(bookId)
      // A last trial chapter id of zero or less means none is recorded. Replaying that chapter or
      // an earlier one clears the replay flag.
      if (lastTrialChapterId > 0 && chapterId <= lastTrialChapterId) {
        TtsTrialPlaybackGuard.clearReplayedTrialChapter(lastTrialChapterId)
      }
      // With no app context the service sync is skipped, but playback still counts as started.
      AppContext.context?.let { context ->
        TtsPlaybackService.sync(context)
      }
      preloadNextTtsChapter(bookId = bookId, chapterId = chapterId)
    }
    return started
  }

  private class ConfigDownloadSession {
    /**
     * Insertion order keeps subscribers in the order they joined. All of them share one result
     * deferred.
     */
    val subscribers: LinkedHashMap<String, ConfigDownloadSubscriber> = LinkedHashMap()
    val resultDeferred: CompletableDeferred<File?> = CompletableDeferred()

    var isDownloading: Boolean = false
    var job: Job? = null
    var downloadUrl: String? = null
    var content: TtsChapterContent? = null
  }

  private class ConfigDownloadSubscriber(
    val subscriberId: String,
    val progress: ((current: Long, total: Long) -> Unit)?,
    val downloadListener: TtsDownloadListener?,
    val processListener: TtsProcessListener?,
    val resultListener: TtsResultListener?,
  )

  private class ConfigSubscribeResult(
    val session: ConfigDownloadSession,
    val disposable: TtsDownloadDisposable,
  )

  private class ChapterPlayTrackState(
    val bookId: Int,
    val chapterId: Int,
    val bookName: String?,
    val chapterName: String?,
    val page: String,
    val pageType: String,
    val isShortBook: Boolean,
  )

  private class ChapterPlayCompleteState(
    val bookId: Int,
    val chapterId: Int,
    val startElapsedTimeMs: Long,
    val bookName: String?,
    val chapterName: String?,
    val page: String,
    val pageType: String,
    val isShortBook: Boolean,
    var hasReported: Boolean = false,
  )

  private data class ResumePlaybackTarget(
    val bookId: Int,
    val chapterId: Int,
    val chapterTitle: String?,
    val preferredReadPosition: String?,
    val fallbackPositionMs: Int,
    val source: String,
  )

  private data class PendingSeekResumeState(
    val bookId: Int,
    val chapterId: Int,
    val positionMs: Int,
  )

  private data class PendingExternalResumeOverride(
    val bookId: Int,
    val chapterId: Int,
    val readPosition: String,
  )

}
