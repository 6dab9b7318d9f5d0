package com.torbedor.eva.readUI.ui.tts.player

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.resources.StringIds
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsDownloadDisposable
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.wallet.api.IVipProvider
import kotlinx.coroutines.Job

class TtsPlayerViewModel : ViewModelBase() {
    private companion object {
        val PLAYBACK_SPEEDS: List<Float> = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f, 2.5f)
        private const val TAG = "TtsPlayerViewModel"
    }

    val uiState: LiveData<TtsPlayerUiState> = _uiState
    private val _toastMessage = MutableLiveData<String?>()
    val toastMessage: LiveData<String?> = _toastMessage
    val recommendBooks: LiveData<List<RecommendBean>> = _recommendBooks
    val pendingTrialBlockedCashier: LiveData<Boolean> = _pendingTrialBlockedCashier
    private var currentChaptList: List<TtsCatalogItem> = emptyList()
    private var downloadDisposable: TtsDownloadDisposable? = null
    private var waitingWifiAutoPlay = false
    private var entryAutoPlayHandled = false
    private var requestBookDetailJob: Job? = null
    private var requestChapterAssetJob: Job? = null
    private var requestRecommendBookJob: Job? = null
    private var currentSource: String = ""
    var currentDetailData: BookDetailData? = null
    private lateinit var vipStateObserver: Observer<Int?>
    private lateinit var ttsPlayListener: TtsPlayListener

    private data class RestoreTarget(
        val source: String,
        val chapterId: Int,
        val chapterTitle: String?,
        val currentPositionMs: Int
    )

    fun findChapterTitle(chapterId: Int): String? {
        return currentChaptList.find { it.chapterId == chapterId }?.title
    }

    fun isCurrentShortBook(): Boolean {
        // Treated as short if any one of the book info, the UI state or the detail data says so.
        return currentBookInfo()?.shortStory() == true || currentState().isShortBook || currentDetailData?.isShortBook == true
    }

    fun onAddShelfClick() {
        addBookToShelf(
            manualAdd = true,
            showResult = true,
            trigger = "manual_click"
        )
    }

    fun onCatalogBulkBuyClick(): Boolean {
        val state = currentState()
        if (!state.showCatalogBulkBuy || state.bookId <= 0) {
            return false
        }
        val detailData = buildCurrentDetailData()
        val bundle = Bundle()
        // The chapter id is passed on only when it is a valid positive id.
        if (state.chapterId > 0) {
            bundle.putInt("cid", state.chapterId)
        }
        bundle.putBoolean("ext_tts_return_to_reader", true)

        val reader = IReader.insOrNull()
        reader?.gotoBookBrowser(state.bookId, currentSource, detailData, bundle, null, isCurrentShortBook())
        return true
    }

    fun onCatalogChapterSelected(chapterId: Int): Boolean {
        val state = currentState()
        // Chapter ids run from 1 to chapterCount; 0, negative or larger ids are rejected.
        if (chapterId <= 0 || chapterId > state.chapterCount) {
            return false
        }
        // Reselecting the current chapter never switches; it only restarts after a trial end when
        // needed, and still reports success.
        if (chapterId == state.chapterId) {
            restartCurrentChapterAfterTrialEndIfNeeded(state)
            return true
        }
        if (!ensureChapterPlayable(chapterId, "catalog_select")) {
            // When the playability check fails, the selection still counts as done if the player
            // already sits on the requested chapter; otherwise the catalog gets false.
            return currentState().chapterId == chapterId
        }
        val tts = ITts.insOrNull()
        tts?.onTtsChapterChangeStart(chapterId)
        requestSwitchChapter(chapterId)
        return true
    }

    override fun onCleared() {
        // Timing is settled before the jobs are cancelled and the listeners are removed.
        settleAutoAddShelfTiming("viewmodel_cleared")
        downloadDisposable?.dispose()
        requestBookDetailJob?.cancel()
        requestChapterAssetJob?.cancel()
        requestRecommendBookJob?.cancel()
        releaseObservedChapterAsset()
        ITts.insOrNull()?.removeTtsPlayListener(ttsPlayListener)
        IVipProvider.instOrNull()?.vipState?.removeObserver(vipStateObserver)
        super.onCleared()
    }

    fun onNextChapterClick() {
        val state = currentState()
        val nextChapterId = state.chapterId + 1
        if (!state.canPlayNext || nextChapterId <= 0) {
            return
        }
        // Taps during a chapter load are dropped so that switches do not stack up.
        if (isLoadingChapter(state)) {
            ILog.i(TAG, "onNextChapterClick ignored, chapter is loading")
            return
        }
        if (!ensureChapterPlayable(nextChapterId, "next_click")) {
            return
        }
        ITts.insOrNull()?.onTtsChapterChangeStart(nextChapterId)
        requestSwitchChapter(nextChapterId)
    }

    fun onPlayClick() {
        // Marked before anything else so that a manual tap stops a later Wi-Fi auto-play from
        // starting playback again.
        markEntryAutoPlayHandled("manual_play_click")
        val state = currentState()
        val bookId = state.bookId
        val chapterId = state.chapterId
        val tts = ITts.insOrNull()
        if (tts == null) {
            showToast(StringIds.ttsActionFailed)
            return
        }
        if (!ensureChapterPlayable(chapterId, "play_current")) {
            return
        }
        syncPlaybackSnapshot(bookId, chapterId, chapterTitle = state.chapterTitle, chapterCount = state.chapterCount)
        val playbackInfo = currentPlaybackInfo()
        val sameBookPlayback = isSameBookPlayback(playbackInfo, state)
        // The engine's playing chapter id is trusted only when the playback belongs to this book,
        // so the same chapter id in another book is not paused or resumed here.
        val activeChapterId = if (sameBookPlayback) tts.currentPlayingChapterId else null
        val isCurrentChapterPlaying = activeChapterId != null && activeChapterId == chapterId
        if (isCurrentChapterPlaying && state.playState == TtsPlayState.PLAYING) {
            ILog.i(TAG, "[TTS_PAUSE_TRACE] onPlayClick pause, bookId=$bookId, chapterId=$chapterId, stateCurrentPositionMs=${state.currentPositionMs}, playbackState=${playbackInfo.playState}, playbackPositionMs=${playbackInfo.currentPositionMs}")
            tts.pauseTtsPlay()
            return
        }
        if (isCurrentChapterPlaying && state.playState == TtsPlayState.PAUSED) {
            ILog.i(
                TAG,
                "[TTS_PAUSE_TRACE] onPlayClick resume, bookId=$bookId, chapterId=$chapterId, stateCurrentPositionMs=${state.currentPositionMs}, " +
                        "playbackState=${playbackInfo.playState}, playbackPositionMs=${playbackInfo.currentPositionMs}"
            )
            if (!tts.resumeTtsPlay()) {
                showToast(StringIds.ttsActionFailed)
            }
            return
        }
        val hasLocalChapter = tts.hasTtsChapter(bookId, chapterId)
        if (hasLocalChapter) {
            // A finished chapter whose position reached the duration restarts from 0 (duration
            // 60000, position 60000 gives 0); any other state resumes from the stored position.
            val resumePositionMs = if (state.playState == TtsPlayState.COMPLETED &&
                state.durationMs > 0 &&
                state.currentPositionMs >= state.durationMs
            ) {
                0
            } else {
                state.currentPositionMs
            }
            startLocalPlaybackWithResolvedPosition(
                tts = tts,
                bookId = bookId,
                chapterId = chapterId,
                requestedStartPositionMs = resumePositionMs,
                traceSource = "onPlayClick",
                extraTrace = "playState=${state.playState}, stateCurrentPositionMs=${state.currentPositionMs}",
                resetPreparingUiState = true,
                clearCurrentPositionMs = false
            )
            return
        }
        ILog.i(TAG, "[TTS_DOWNLOAD] onPlayClick start download, bookId=$bookId, chapterId=$chapterId")
        startDownloadAndPlay(tts, bookId, chapterId, state.currentPositionMs)
    }

    fun onPlaybackSpeedSelected(speed: Float): Boolean {
        val tts = ITts.insOrNull() ?: return false
        if (!tts.setTtsPlaybackSpeed(speed)) {
            showToast(StringIds.ttsActionFailed)
            return false
        }
        // Both speed fields change only after the engine has accepted the new speed.
        updateState {
            it.copy(
                displayedPlaybackSpeed = speed,
                currentPlaybackSpeed = speed
            )
        }
        return true
    }

    fun onPrevChapterClick() {
        val state = currentState()
        val prevChapterId = state.chapterId - 1
        // On chapter 1 the previous id is 0, so the click is ignored.
        if (!state.canPlayPrev || prevChapterId <= 0) {
            return
        }
        if (isLoadingChapter(state)) {
            ILog.i(TAG, "onPrevChapterClick ignored, chapter is loading")
            return
        }
        if (!ensureChapterPlayable(prevChapterId, "prev_click")) {
            return
        }
        ITts.insOrNull()?.onTtsChapterChangeStart(prevChapterId)
        requestSwitchChapter(prevChapterId)
    }

    fun onSeekTo(positionMs: Int): Boolean {
        val state = currentState()
        val tts = ITts.insOrNull() ?: return false
        // A negative target or an unknown duration (0 or less) cannot be seeked.
        if (positionMs < 0 || state.durationMs <= 0) {
            ILog.w(TAG, "onSeekTo ignore, chapterId=${state.chapterId}, positionMs=$positionMs, durationMs=${state.durationMs}")
            return false
        }
        ILog.i(
            TAG,
            "onSeekTo request, bookId=${state.bookId}, chapterId=${state.chapterId}, fromPositionMs=${state.currentPositionMs}, targetPositionMs=$positionMs"
                    + ", durationMs=${state.durationMs}, playState=${state.playState}"
        )
        // Clamps the target to the chapter length, for example a target of 45000 with a duration
        // of 30000 gives 30000.
        val normalizedPositionMs = if (state.durationMs > 0) {
            positionMs.coerceIn(0, state.durationMs)
        } else {
            positionMs.coerceAtLeast(0)
        }
        // 无论当前处于播放还是暂停，都直接 seek 到目标位置。
        val seekResult = tts.seekTo(positionMs)
        if (!seekResult) {
            ILog.e(TAG, "onSeekTo failed, chapterId=${state.chapterId}, positionMs=$positionMs")
            return false
        }
        // The trial-ended state is checked against the clamped position, not the raw request.
        clearTrialEndedStateAfterSeekIfNeeded(state, normalizedPositionMs)
        // seek 成功后把 UI 更新到最新的目标位置。
        updateState { it.copy(currentPositionMs = normalizedPositionMs) }
        ILog.i(
            TAG,
            "onSeekTo sync latest target position, bookId=${state.bookId}, chapterId=${state.chapterId}, targetPositionMs=$normalizedPositionMs, originalPositionMs=$positionMs, playState=${state.playState}"
        )
        return true
    }

    fun onToastConsumed() {
        // Clearing to null keeps an observer from showing the same toast again.
        _toastMessage.value = null
    }

    fun onWifiAutoPlayWaiting(reason: String) {
        if (!shouldObserveWifiAutoPlay()) {
            return
        }
        updateState { state ->
            if (state.isOffline) {
                state.copy(showResumePrompt = false)
            } else {
                state
            }
        }
        ILog.i(
            TAG,
            "onWifiAutoPlayWaiting, reason=$reason, bookId=${currentState().bookId}, chapterId=${currentState().chapterId}"
        )
    }

    fun playbackSpeeds(): List<Float> = PLAYBACK_SPEEDS

    fun shouldObserveWifiAutoPlay(): Boolean {
        // True only while waiting for Wi-Fi and before any entry auto-play or manual play has been
        // handled.
        return waitingWifiAutoPlay && !entryAutoPlayHandled
    }

    /**
     * A missing VIP provider counts as non-VIP.
     */
    fun shouldShowNonVipTip(): Boolean = IVipProvider.instOrNull()?.isVip != true

    fun shouldShowTrialEndedVipTip(bookId: Int, chapterId: Int): Boolean {
        if (!shouldShowNonVipTip() || bookId <= 0 || chapterId <= 0) {
            return false
        }
        if (shouldShowTrialEndedTip(bookId, chapterId)) {
            return true
        }
        // Only an explicit false blocks the chapter; a null from canReadForTts does not show the
        // trial-ended tip.
        return canReadForTts(bookId, currentState().chapterAsset, chapterId) == false
    }

    fun tryResumePausedForReaderEntryReplay() {
        val state = currentState()
        // Only a paused chapter that is already stored locally is replayed; onPlayClick then
        // resumes it or starts it from the stored position.
        if (state.playState != TtsPlayState.PAUSED) {
            return
        }
        val tts = ITts.insOrNull() ?: return
        if (!tts.hasTtsChapter(state.bookId, state.chapterId)) {
            return
        }
        ILog.i(
            TAG,
            "[TTS_PROGRESS] tryResumePausedForReaderEntryReplay → bookId=${state.bookId}, chapterId=${state.chapterId}, "
                    + "currentPositionMs=${state.currentPositionMs}"
        )
        onPlayClick()
    }

    fun tryStartEntryAutoPlay(reason: String): Boolean {
        if (!shouldObserveWifiAutoPlay()) {
            return false
        }
        val state = currentState()
        if (state.bookId <= 0 || state.chapterId <= 0) {
            return false
        }
        // Marked before calling onPlayClick, so shouldObserveWifiAutoPlay is false from here on
        // and this entry auto-play runs at most once.
        markEntryAutoPlayHandled("wifi_auto_play_$reason")
        ILog.i(
            TAG,
            "tryStartEntryAutoPlay, reason=$reason, bookId=${state.bookId}, chapterId=${state.chapterId}, currentPositionMs=${state.currentPositionMs}"
        )
        onPlayClick()
        return true
    }
}
