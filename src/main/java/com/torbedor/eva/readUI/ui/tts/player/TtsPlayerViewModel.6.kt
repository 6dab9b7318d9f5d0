package com.torbedor.eva.readUI.ui.tts.player

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import app.resources.StringIds
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.base.language.getMultiString
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsDownloadDisposable
import com.torbedor.readnovel.tts.api.TtsDownloadListener
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsResultListener
import java.io.File

// This file shows part 6 of 8 of the TtsPlayerViewModel class. It deals with starting
// downloads and playback, auto add-to-shelf timing, and resuming playback on reader entry.
// Members used here that other parts declare:
// private fun addBookToShelf(shouldShowToast: Boolean, fromUserClick: Boolean, reason: String, resetAutoTriggerOnFailure: Boolean)
// private fun canReadForTts(bookId: Int, chapterAsset: ChapAsset, chapterId: Int): Boolean?
// private fun currentAutoAddShelfPlayedMs(): Long
// fun currentState(): TtsPlayerUiState
// private fun ensureNetworkAvailableForPlayback(bookId: Int, chapterId: Int, reason: String): Boolean
// private fun isReaderMenuEntry(entry: String): Boolean
// private fun isReaderSelectionEntry(entry: String): Boolean
// fun resolveCanPlayNext(bookId: Int, chapterId: Int, chapterCount: Int, chapterAsset: ChapAsset): Boolean
// fun resolveCatalogDiscountText(bookId: Int, chapterId: Int): String
// private fun resolvePlaybackChapterTitle(chapterId: Int): String
// fun resolveShowCatalogBulkBuy(bookId: Int, chapterCount: Int, chapterAsset: ChapAsset): Boolean
// private fun showPlayerCashier(trigger: String, chapterId: Int): Boolean
// fun updateState(reducer: (TtsPlayerUiState) -> TtsPlayerUiState)
// fun isCurrentShortBook(): Boolean
class TtsPlayerViewModel : ViewModelBase() {

    private companion object {
        private const val TAG = "TtsPlayerViewModel"
    }

    private val _toastMessage = MutableLiveData<String?>()
    
    private var currentDetailData: BookDetailData? = null
    private var downloadDisposable: TtsDownloadDisposable? = null
    private var currentSource: String = ""
    private var autoAddShelfAccumulatedMs: Long = 0L
    private var autoAddShelfPlayingStartElapsedMs: Long = 0L
    private var autoAddShelfTriggered: Boolean = false
    private var autoAddShelfRetryBlocked: Boolean = false
    private fun showToast(messageRes: Int) {
        _toastMessage.postValue(AppContext.context.getMultiString(messageRes))
    }

    private fun startAutoAddShelfTiming(reason: String) {
        val currentState = currentState()
        if (autoAddShelfTriggered) return
        if (currentState.isInShelf) return
        if (currentState.bookId <= 0) return
        // A non-zero start means timing is already running. Overwriting it would drop the time
        // played since that start.
        if (autoAddShelfPlayingStartElapsedMs > 0L) return
        // Uses elapsedRealtime because it is monotonic and unaffected by wall-clock changes.
        autoAddShelfPlayingStartElapsedMs = SystemClock.elapsedRealtime()
        ILog.i(
            TAG,
            "autoAddShelf start timing, reason=$reason, bookId=${currentState.bookId}, chapterId=${currentState.chapterId}, accumulatedMs=$autoAddShelfAccumulatedMs"
        )
    }

    private fun startDownloadAndPlay(
        tts: ITts,
        bookId: Int,
        chapterId: Int,
        startPositionMs: Int
    ) {
        // Returns with no state change when the network check fails, so the UI keeps its current
        // play state.
        if (!ensureNetworkAvailableForPlayback(bookId, chapterId, "player_start_download")) {
            return
        }
        ILog.i(TAG, "[TTS_DOWNLOAD] startDownloadAndPlay begin, bookId=$bookId, chapterId=$chapterId, startPositionMs=$startPositionMs")
        // Cancels any earlier chapter download so only this request keeps delivering callbacks.
        downloadDisposable?.dispose()
        // Reset position and duration so the previous chapter's values don't show while the new
        // one downloads.
        updateState {
            it.copy(
                playState = TtsPlayState.PREPARING,
                isDownloading = true,
                downloadProgress = 0,
                currentPositionMs = 0,
                durationMs = 0
            )
        }
        downloadDisposable = tts.enqueueTtsChapterDownload(
            bookId = bookId,
            chapterId = chapterId,
            listener = object : TtsDownloadListener {
                override fun onDownloading(current: Long, total: Long) {
                    val latest = currentState()
                    // The listener captures the chapter it was started for. If the user has moved
                    // to another book or chapter since, the callback is dropped so the state is
                    // left alone.
                    if (latest.bookId != bookId || latest.chapterId != chapterId) {
                        ILog.i(
                            TAG,
                            "[TTS_DOWNLOAD] ignore stale downloading callback, bookId=$bookId, chapterId=$chapterId, latestBookId=${latest.bookId}, latestChapterId=${latest.chapterId}"
                        )
                        return
                    }
                    // Progress can arrive after playback has begun. Applying it would set
                    // isDownloading back to true on a playing chapter.
                    if (latest.playState == TtsPlayState.PLAYING) {
                        ILog.i(
                            TAG,
                            "[TTS_DOWNLOAD] ignore stale downloading callback after playing, bookId=$bookId, chapterId=$chapterId"
                        )
                        return
                    }
                    // Percent of bytes received, for example 512 of 2048 gives 25. An unknown or
                    // zero total shows 0, and the clamp keeps an overshooting current from going
                    // past 100.
                    val progress = if (total > 0L) {
                        ((current * 100) / total).toInt().coerceIn(0, 100)
                    } else {
                        0
                    }
                    updateState { it.copy(isDownloading = true, downloadProgress = progress) }
                }

                // Completion and failure are handled by resultListener, so these progress-listener
                // callbacks do nothing.
                override fun onSuccess(file: File) = Unit

                override fun onAlreadyDownloading() = Unit

                override fun onFailed() = Unit
            },
            resultListener = object : TtsResultListener {
                override fun onSuccess(file: File) {
                    val latest = currentState()
                    if (latest.bookId != bookId || latest.chapterId != chapterId) {
                        ILog.i(
                            TAG,
                            "[TTS_DOWNLOAD] ignore stale download success, bookId=$bookId, chapterId=$chapterId, latestBookId=${latest.bookId}, latestChapterId=${latest.chapterId}, path=${file.absolutePath}"
                        )
                        return
                    }
                    // Download flags are cleared here, and resetPreparingUiState=false below keeps
                    // the PREPARING state set when the download began.
                    updateState {
                        it.copy(isDownloading = false, downloadProgress = null)
                    }
                    startLocalPlaybackWithResolvedPosition(
                        tts = tts,
                        bookId = bookId,
                        chapterId = chapterId,
                        requestedStartPositionMs = startPositionMs,
                        traceSource = "startDownloadAndPlay.onSuccess",
                        extraTrace = "[TTS_READER_ENTRY_TRACE]",
                        resetPreparingUiState = false,
                        clearCurrentPositionMs = false
                    )
                }

                override fun onFailed() {
                    val latest = currentState()
                    if (latest.bookId != bookId || latest.chapterId != chapterId) {
                        ILog.i(
                            TAG,
                            "[TTS_DOWNLOAD] ignore stale download failed, bookId=$bookId, chapterId=$chapterId, latestBookId=${latest.bookId}, latestChapterId=${latest.chapterId}"
                        )
                        return
                    }
                    updateState {
                        it.copy(
                            isDownloading = false,
                            downloadProgress = null,
                            playState = TtsPlayState.ERROR
                        )
                    }
                    showToast(StringIds.ttsPlaybackFailed)
                }

                override fun onVipRequired() {
                    val latest = currentState()
                    if (latest.bookId != bookId || latest.chapterId != chapterId) {
                        ILog.i(
                            TAG,
                            "[TTS_DOWNLOAD] ignore stale vip required, bookId=$bookId, chapterId=$chapterId, latestBookId=${latest.bookId}, latestChapterId=${latest.chapterId}"
                        )
                        return
                    }
                    updateState {
                        it.copy(
                            isDownloading = false,
                            downloadProgress = null,
                            playState = TtsPlayState.PAUSED
                        )
                    }
                    ILog.i(
                        TAG,
                        "[TTS_DOWNLOAD] startDownloadAndPlay vip required, bookId=$bookId, chapterId=$chapterId"
                    )
                    showPlayerCashier(
                        trigger = "tts_player_vip_required",
                        chapterId = chapterId
                    )
                    // Clears stored playback progress for this chapter, since it stays paused
                    // behind the cashier.
                    ITts.insOrNull()?.resetPlaybackProgress()
                }
            }
        )
    }

    private fun startLocalPlaybackWithResolvedPosition(
        tts: ITts,
        bookId: Int,
        chapterId: Int,
        requestedStartPositionMs: Int,
        traceSource: String,
        extraTrace: String = "",
        resetPreparingUiState: Boolean,
        clearCurrentPositionMs: Boolean
    ): Boolean {
        // Negative requested positions are treated as the start of the chapter.
        val normalizedRequestedStartPositionMs = requestedStartPositionMs.coerceAtLeast(0)
        ILog.i(
            TAG,
            "[TTS_PROGRESS] ⑧$traceSource submit local play intent → bookId=$bookId, chapterId=$chapterId, requestedStartPositionMs=$normalizedRequestedStartPositionMs${if (extraTrace.isBlank()) "" else ", $extraTrace"}"
        )
        // Only callers that skip the download path ask for the PREPARING reset.
        // clearCurrentPositionMs decides whether the shown position drops to 0 until the player
        // reports again.
        if (resetPreparingUiState) {
            updateState {
                it.copy(
                    playState = TtsPlayState.PREPARING,
                    isDownloading = false,
                    downloadProgress = null,
                    currentPositionMs = if (clearCurrentPositionMs) 0 else it.currentPositionMs,
                    durationMs = 0
                )
            }
        }
        ILog.i(
            TAG,
            "[TTS_DOWNLOAD] $traceSource local play, bookId=$bookId, chapterId=$chapterId, requestedStartPositionMs=$normalizedRequestedStartPositionMs, resetPreparingUiState=$resetPreparingUiState"
        )
        // Returns the player's result so callers can act on it. On false, a playback-failed toast
        // is shown and the UI state is not rolled back.
        return tts.playTtsChapterWithResolvedPosition(
            bookId = bookId,
            chapterId = chapterId,
            requestedStartPositionMs = normalizedRequestedStartPositionMs
        ).also { success ->
            if (!success) {
                showToast(StringIds.ttsPlaybackFailed)
            }
        }
    }

    /**
     * Default arguments are evaluated at each call. They read the current UI state first and fall
     * back to currentDetailData. A blank cover URL and a chapter count of 0 both count as missing,
     * and the count ends at 0 if neither source has one.
     */
    fun syncPlaybackSnapshot(
        bookId: Int,
        chapterId: Int,
        bookName: String? = currentState().bookName ?: currentDetailData?.name,
        authorName: String? = currentState().authorName ?: currentDetailData?.author,
        chapterTitle: String? = currentState().chapterTitle,
        coverUrl: String? = currentState().coverUrl?.takeIf { it.isNotBlank() } ?: currentDetailData?.cover,
        chapterCount: Int = currentState().chapterCount.takeIf { it > 0 } ?: currentDetailData?.chapterCount ?: 0,
        syncService: Boolean = false
    ) {
        ITts.insOrNull()?.syncPlaybackSnapshot(
            bookId = bookId,
            chapterId = chapterId,
            bookName = bookName,
            chapterTitle = chapterTitle,
            authorAndDesc = authorName,
            coverUrl = coverUrl,
            source = currentSource,
            chapterCount = chapterCount,
            isAddToBookShelf = isCurrentShortBook(),
            refreshService = syncService
        )
    }

    private fun tryAutoAddShelf(reason: String) {
        val currentState = currentState()
        if (autoAddShelfTriggered || autoAddShelfRetryBlocked) return
        if (currentState.isInShelf || currentState.isAddingShelf) return
        if (currentState.bookId <= 0) return

        val playedMs = currentAutoAddShelfPlayedMs()
        // The threshold is 5 * 60 * 1000 = 300000 ms, which is five minutes of playback.
        if (playedMs < 5 * 60 * 1000L) return

        // The trigger flag is set before the shelf call so repeated progress ticks can't start a
        // second add. resetAutoTriggerOnFailure=true hands the clearing of this flag to
        // addBookToShelf.
        autoAddShelfTriggered = true
        // Stores the total so far and stops the running timer, so the elapsed time isn't counted
        // twice.
        autoAddShelfAccumulatedMs = playedMs
        autoAddShelfPlayingStartElapsedMs = 0L
        ILog.i(
            TAG,
            "autoAddShelf trigger, reason=$reason, bookId=${currentState.bookId}, chapterId=${currentState.chapterId}, playedMs=$playedMs"
        )
        addBookToShelf(
            shouldShowToast = false,
            fromUserClick = false,
            reason = "auto_play_time_reached",
            resetAutoTriggerOnFailure = true
        )
    }

    private fun tryRestartForReaderSelectionEntry(
        entry: String,
        runtimeResolvedPlayState: TtsPlayState
    ): Boolean {
        if (!isReaderSelectionEntry(entry)) return false
        // Restarts only a session that is already active. IDLE, ERROR and other states are left
        // for the normal entry flow.
        if (runtimeResolvedPlayState != TtsPlayState.PLAYING &&
            runtimeResolvedPlayState != TtsPlayState.PAUSED &&
            runtimeResolvedPlayState != TtsPlayState.PREPARING
        ) {
            return false
        }
        val currentState = currentState()
        val tts = ITts.insOrNull() ?: return false
        // Only replays audio that is already local. This path never starts a download, so it
        // returns false and lets the caller handle the chapter otherwise.
        if (!tts.hasTtsChapter(currentState.bookId, currentState.chapterId)) {
            ILog.i(
                TAG,
                "[TTS_PROGRESS] selection replay skipped, audio missing, bookId=${currentState.bookId}, chapterId=${currentState.chapterId}, playState=$runtimeResolvedPlayState"
            )
            return false
        }
        ILog.i(
            TAG,
            "[TTS_PROGRESS] selection replay force start → entry=$entry, bookId=${currentState.bookId}, chapterId=${currentState.chapterId}, runtimeResolvedPlayState=$runtimeResolvedPlayState, requestedStartPositionMs=${currentState.currentPositionMs}"
        )
        return startLocalPlaybackWithResolvedPosition(
            tts = tts,
            bookId = currentState.bookId,
            chapterId = currentState.chapterId,
            requestedStartPositionMs = currentState.currentPositionMs,
            traceSource = "selectionEntryReplay",
            extraTrace = "entry=$entry, runtimeResolvedPlayState=$runtimeResolvedPlayState",
            resetPreparingUiState = true,
            clearCurrentPositionMs = true
        )
    }

    private fun tryResumePausedForReaderEntry(
        entry: String,
        initialPlayState: TtsPlayState
    ) {
        // Applies only to a paused session that was opened from the reader menu. The playback
        // result is not returned.
        if (initialPlayState != TtsPlayState.PAUSED || !isReaderMenuEntry(entry)) return
        val currentState = currentState()
        val tts = ITts.insOrNull() ?: return
        if (!tts.hasTtsChapter(currentState.bookId, currentState.chapterId)) return
        ILog.i(
            TAG,
            "[TTS_PROGRESS] tryResumePausedForReaderEntry delegate local play resolve → entry=$entry, bookId=${currentState.bookId}, chapterId=${currentState.chapterId}, requestedStartPositionMs=${currentState.currentPositionMs}"
        )
        startLocalPlaybackWithResolvedPosition(
            tts = tts,
            bookId = currentState.bookId,
            chapterId = currentState.chapterId,
            requestedStartPositionMs = currentState.currentPositionMs,
            traceSource = "tryResumePausedForReaderEntry",
            extraTrace = "entry=$entry",
            resetPreparingUiState = true,
            clearCurrentPositionMs = true
        )
    }

    /**
     * Moves the UI to a chapter that cannot play right away. It sets IDLE with position and
     * duration at 0 and recomputes access and navigation flags for the target chapter.
     */
    private fun updateBlockedChapterUi(targetChapterId: Int) {
        val currentState = currentState()
        val bookId = currentState.bookId
        val chapterTitle = resolvePlaybackChapterTitle(targetChapterId)
        ILog.i(
            TAG,
            "updateBlockedChapterUi, bookId=$bookId, fromChapterId=${currentState.chapterId}, targetChapterId=$targetChapterId, triggerState=${currentState.playState}"
        )
        updateState {
            it.copy(
                chapterId = targetChapterId,
                currentPositionMs = 0,
                durationMs = 0,
                chapterTitle = chapterTitle,
                isDownloading = false,
                downloadProgress = null,
                playState = TtsPlayState.IDLE,
                canRead = canReadForTts(bookId, it.chapterAsset, targetChapterId) ?: false,
                chapterAssetType = TtsChapterAssetManager.getChapterAssetType(bookId, targetChapterId, it.chapterAsset),
                chapterUnlockType = TtsChapterAssetManager.getChapterUnlockType(bookId, targetChapterId, it.chapterAsset),
                canPlayPrevious = targetChapterId > 1,
                canPlayNext = resolveCanPlayNext(bookId, targetChapterId, it.chapterCount, it.chapterAsset),
                showCatalogBulkBuy = resolveShowCatalogBulkBuy(bookId, it.chapterCount, it.chapterAsset),
                catalogDiscountText = resolveCatalogDiscountText(bookId, targetChapterId)
            )
        }
        // Pushes the new chapter to the playback service. The pre-update chapterCount is still
        // valid because the reducer above leaves it unchanged.
        syncPlaybackSnapshot(
            bookId = bookId,
            chapterId = targetChapterId,
            chapterTitle = chapterTitle,
            chapterCount = currentState.chapterCount,
            syncService = true
        )
    }

}
