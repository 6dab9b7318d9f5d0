package com.torbedor.eva.readUI.ui.tts.player

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.resources.StringIds
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsAutoPlayNextState
import com.torbedor.readnovel.tts.api.TtsDownloadDisposable
import com.torbedor.readnovel.tts.api.TtsPlayListener
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.wallet.api.IVipProvider
import java.util.LinkedHashSet
import kotlinx.coroutines.Job

class TtsPlayerViewModel(application: Application) : ViewModelBase(application) {
    private companion object {
        const val TAG = "TtsPlayerViewModel"
        const val DOWNLOAD_LOG = "[TTS_DOWNLOAD]"
        const val TTS_READER_ENTRY_TRACE_LOG = "[TTS_READER_ENTRY_TRACE]"
        const val TTS_PAUSE_TRACE_LOG = "[TTS_PAUSE_TRACE]"
        /**
         * 5 * 60 * 1000 = 300000 ms.
         */
        const val AUTO_ADD_SHELF_DURATION_MS: Long = 5 * 60 * 1000L
        private const val AUTO_ADD_SHELF_CHAPTER_THRESHOLD = 4
        // 播放速度档位列表（0.5x~2.5x）。
        val PLAYBACK_SPEEDS = listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 2.5f)
    }

    private var currentBookDetailModel: BookDetailModel? = null
    private var currentDetailData: BookDetailData? = null
    private var currentListenAvailable: Boolean = false
    private var downloadDisposable: TtsDownloadDisposable? = null
    private var requestRecommendBookJob: Job? = null
    private var requestBookDetailJob: Job? = null
    private var requestChapterAssetJob: Job? = null
    private var waitingWifiAutoPlay: Boolean = false

    private var autoAddShelfTriggered: Boolean = false
    private var autoAddShelfRetryBlocked: Boolean = false
    private var entryAutoPlayHandled: Boolean = false
    private var autoAddShelfPlayingStartElapsedMs: Long = 0L
    private var autoAddShelfAccumulatedMs: Long = 0L
    private var observedChapterAssetBookId: Int = 0
    private var requestingChapterAssetBookId: Int = 0

    private val _uiState = MutableLiveData(TtsPlayerUiState())
    val uiState: LiveData<TtsPlayerUiState> = _uiState
    private val stateLock = Any()

    // 最新 UI 状态快照。
    @Volatile
    private var stateSnapshot: TtsPlayerUiState = TtsPlayerUiState()
    private val _toastMessage = MutableLiveData<String>()
    val toastMessage: LiveData<String> = _toastMessage
    private val _recommendBooks = MutableLiveData<List<RecommendBean>>(emptyList())
    val recommendBooks: LiveData<List<RecommendBean>> = _recommendBooks

    // 当前章节目录。
    var currentChaptList: List<TtsCatalogItem> = emptyList()
        private set

    private var currentSource: String = ""
    private val prefetchingFeeChapterIds = LinkedHashSet<Int>()
    private val _pendingTrialBlockedCashier = MutableLiveData(false)
    val pendingTrialBlockedCashier: LiveData<Boolean> = _pendingTrialBlockedCashier

    private var observedVipState: Int? = IVipProvider.instOrNull()?.vipState?.value
    private val chapterAssetObserver = Observer<ChapAsset> { asset ->
        val bookId = observedChapterAssetBookId
        val currentState = currentState()
        // 只处理当前播放书的目录订阅结果。
        if (bookId <= 0 || currentState.bookId != bookId || asset == null) {
            return@Observer
        }
        updateState {
            it.copy(
                catalogDiscountText = resolveCatalogDiscountText(it.bookId, it.chapterId),
                chapterAsset = asset,
                currentChapterCanRead = canReadForTts(it.bookId, asset, it.chapterId) ?: it.currentChapterCanRead,
                currentChapterAssetType = TtsChapterAssetManager.getChapterAssetType(it.bookId, it.chapterId, asset),
                currentChapterUnlockType = TtsChapterAssetManager.getChapterUnlockType(it.bookId, it.chapterId, asset),
                canPlayNext = resolveCanPlayNext(it.bookId, it.chapterId, it.chapterCount, asset),
                showCatalogBulkBuy = resolveShowCatalogBulkBuy(it.bookId, it.chapterCount, asset)
            )
        }
        // bookId and chapterId are not changed by the update above, so the earlier snapshot still
        // names the right chapter.
        prefetchNextChapterFeeIfNeed(currentState.bookId, currentState.chapterId)
    }
    private val vipStateObserver = Observer<Int> { vipState ->
        val previousVipState = observedVipState
        // observeForever delivers the current value right away, so a first callback equal to the
        // value captured at construction is skipped.
        if (previousVipState == vipState) {
            return@Observer
        }
        // VIP 状态变化后，要重新评估“下一章是否可播”和按钮展示态。
        val currentState = currentState()
        observedVipState = vipState
        updateState {
            val canPlayNext = resolveCanPlayNext(it.bookId, it.chapterId, it.chapterCount, it.chapterAsset)
            val canPlayNextChanged = canPlayNext != it.canPlayNext
            it.copy(
                canPlayNext = canPlayNext,
                showCatalogBulkBuy = resolveShowCatalogBulkBuy(it.bookId, it.chapterCount, it.chapterAsset),
                pendingTrialBlockedCashier = if (canPlayNextChanged) {
                    false
                } else {
                    it.pendingTrialBlockedCashier
                }
            )
        }
        prefetchNextChapterFeeIfNeed(currentState.bookId, currentState.chapterId)
    }

    private val ttsPlayListener = object : TtsPlayListener {
        override fun onPlayStateChanged(state: TtsPlayState, chapterId: Int?) {
            val currentState = currentState()
            val currentUiChapterId = currentState.chapterId
            val playbackInfo = currentPlaybackInfo()
            // 外部章节切换时，当前页可能短暂沿用旧章节状态；这里兜底纠正为底层真实章节和状态。
            val shouldSyncExternalChapter = isSameBookPlayback(playbackInfo, currentState) &&
                chapterId != null &&
                chapterId != currentUiChapterId &&
                playbackInfo.chapterId == chapterId
            var targetState = state
            // Events for another chapter or another book are dropped, with two exceptions. A null
            // chapter while the player has no active book forces IDLE. An external switch to the
            // chapter the player itself reports is still applied.
            if (chapterId == null || chapterId != currentUiChapterId || !isSameBookPlayback(playbackInfo, currentState)) {
                if (chapterId == null && !playbackInfo.hasActiveBook()) {
                    targetState = TtsPlayState.IDLE
                } else if (!shouldSyncExternalChapter) {
                    return
                }
            }
            val finalTargetState = targetState
            // Position and duration are copied from the player only for PAUSED, PLAYING or
            // COMPLETED. They are also copied only when the event's chapter matches the player's
            // chapter, or when no external switch is being applied.
            val shouldSyncPlaybackSnapshot = ((chapterId != null && playbackInfo.chapterId == chapterId) || !shouldSyncExternalChapter) &&
                finalTargetState in listOf(TtsPlayState.PAUSED, TtsPlayState.PLAYING, TtsPlayState.COMPLETED)
            // shouldSyncExternalChapter already requires chapterId to be non-null, so the !! here
            // cannot throw.
            val finalChapterId = if (shouldSyncExternalChapter) chapterId!! else currentUiChapterId
            val updatedTitle = if (shouldSyncExternalChapter) resolvePlaybackChapterTitle(finalChapterId) else currentState.chapterTitle

            updateState {
                // canPlayPrev is true only for chapter ids above 1.
                val canPlayPrev = if (shouldSyncExternalChapter) finalChapterId > 1 else it.canPlayPrev
                val canPlayNext = if (shouldSyncExternalChapter) {
                    // Uses the state read before this update, not the one passed to the lambda.
                    resolveCanPlayNext(currentState.bookId, finalChapterId, currentState.chapterCount, currentState.chapterAsset)
                } else {
                    it.canPlayNext
                }
                // Reaching PLAYING or PAUSED ends the download indicator. Other states keep it as
                // it was.
                val isDownloading = when (finalTargetState) {
                    TtsPlayState.PLAYING, TtsPlayState.PAUSED -> false
                    else -> it.isDownloading
                }
                val currentPositionMs = when {
                    // Negative player positions are clamped to 0. After an external switch without
                    // a snapshot, progress restarts at 0.
                    shouldSyncPlaybackSnapshot -> playbackInfo.currentPositionMs.coerceAtLeast(0)
                    shouldSyncExternalChapter -> 0
                    else -> it.currentPositionMs
                }
                val durationMs = when {
                    // A non-positive player duration is not copied, so the previous or zeroed
                    // duration stays.
                    shouldSyncPlaybackSnapshot && playbackInfo.durationMs > 0 -> playbackInfo.durationMs
                    shouldSyncExternalChapter -> 0
                    else -> it.durationMs
                }
                it.copy(
                    chapterId = finalChapterId,
                    chapterTitle = updatedTitle,
                    playState = finalTargetState,
                    canPlayPrev = canPlayPrev,
                    canPlayNext = canPlayNext,
                    isDownloading = isDownloading,
                    currentPositionMs = currentPositionMs,
                    durationMs = durationMs
                )
            }
            if (shouldSyncExternalChapter) {
                ILog.i(
                    TAG,
                    "onPlayStateChanged sync chapter from external switch, fromChapterId=$currentUiChapterId, toChapterId=$finalChapterId, targetState=$finalTargetState"
                )
            }
            if (shouldSyncPlaybackSnapshot) {
                ILog.i(
                    TAG,
                    "$TTS_PAUSE_TRACE_LOG sync state from playbackInfo on playStateChanged, chapterId=$finalChapterId, targetState=$finalTargetState, playbackPositionMs=${playbackInfo.currentPositionMs}, playbackDurationMs=${playbackInfo.durationMs}"
                )
            }
            // Every accepted state change is passed on, including IDLE and ERROR.
            handleAutoAddShelfPlayState(finalTargetState)
            if (finalTargetState == TtsPlayState.PLAYING) {
                prefetchNextChapterFeeIfNeed(currentState.bookId, finalChapterId)
            }
        }

        override fun onProgressChanged(chapterId: Int, currentPosition: Int, duration: Int) {
            val currentState = currentState()
            if (chapterId != currentState.chapterId || !isSameBookPlayback(currentPlaybackInfo(), currentState)) {
                return
            }

            val currentTtsState = ITts.insOrNull()?.ttsPlayState
            // While the page shows loading, real playback is confirmed when duration > 0 and
            // either the position has moved or the engine reports PLAYING. In that case the page
            // jumps straight to PLAYING and clears the download state.
            if (duration > 0 && (currentPosition > 0 || currentTtsState == TtsPlayState.PLAYING) &&
                (currentState.playState == TtsPlayState.PREPARING || currentState.isDownloading)
            ) {
                ILog.i(
                    TAG,
                    "promote ui state to playing by progress, chapterId=$chapterId, currentPosition=$currentPosition, duration=$duration, currentTtsState=$currentTtsState"
                )
                updateState {
                    it.copy(
                        playState = TtsPlayState.PLAYING,
                        isDownloading = false,
                        downloadProgress = null,
                        currentPositionMs = currentPosition,
                        durationMs = duration
                    )
                }
                tryAutoAddShelf("progress_force_playing")
                return
            }

            // 加载态下不把 progress / duration 回写到页面。
            if (currentState.playState == TtsPlayState.PREPARING || currentState.isDownloading) {
                ILog.i(
                    TAG,
                    "ignore progress while loading, chapterId=$chapterId, currentPosition=$currentPosition, duration=$duration, isDownloading=${currentState.isDownloading}"
                )
                return
            }

            // A position that goes backwards while playing is only logged. It is still written to
            // the state below.
            if (currentPosition < currentState.currentPositionMs && currentState.playState == TtsPlayState.PLAYING) {
                val playbackInfo = currentPlaybackInfo()
                ILog.w(
                    TAG,
                    "$TTS_PAUSE_TRACE_LOG progress regressed while playing, chapterId=$chapterId, oldPositionMs=${currentState.currentPositionMs}, newPositionMs=$currentPosition, duration=$duration, playbackPositionMs=${playbackInfo.currentPositionMs}, playbackState=${playbackInfo.playState}, ttsState=${ITts.insOrNull()?.ttsPlayState}"
                )
            }
            updateState {
                it.copy(
                    currentPositionMs = currentPosition,
                    durationMs = duration
                )
            }
            tryAutoAddShelf("progress_changed")
        }

        override fun onPlayCompleted(chapterId: Int) {
            val currentState = currentState()
            if (chapterId != currentState.chapterId || !isSameBookPlayback(currentPlaybackInfo(), currentState)) {
                return
            }
            // On completion, the position is set to the duration so the progress bar shows full.
            updateState {
                it.copy(
                    playState = TtsPlayState.COMPLETED,
                    currentPositionMs = it.durationMs
                )
            }
            handleTrialEndedAfterChapterCompleted(
                bookId = currentState.bookId,
                chapterId = chapterId,
                source = "player_completion"
            )
        }

        override fun onPlayError(chapterId: Int?, message: String?) {
            val currentState = currentState()
            // Errors with a null chapterId are always shown, without checking the chapter or the
            // book.
            if (chapterId != null && chapterId != currentState.chapterId) {
                return
            }
            if (chapterId != null && !isSameBookPlayback(currentPlaybackInfo(), currentState)) {
                return
            }
            updateState {
                it.copy(
                    isDownloading = false,
                    playState = TtsPlayState.ERROR
                )
            }
            showToast(StringIds.post_unknow)
            ILog.e(TAG, "onPlayError, chapterId=$chapterId, message=$message")
        }

        override fun onAutoPlayNextChapter(fromChapterId: Int, toChapterId: Int, state: TtsAutoPlayNextState) {
            val currentState = currentState()
            // Only the START_PLAY step, coming from the chapter shown on the page, moves the page
            // forward.
            if (fromChapterId != currentState.chapterId || state != TtsAutoPlayNextState.START_PLAY) {
                return
            }
            if (!isSameBookPlayback(currentPlaybackInfo(), currentState)) {
                return
            }
            val nextTitle = resolvePlaybackChapterTitle(toChapterId)
            updateState {
                it.copy(
                    chapterId = toChapterId,
                    chapterTitle = nextTitle,
                    currentPositionMs = 0,
                    durationMs = 0,
                    playState = TtsPlayState.PREPARING,
                    canPlayPrev = toChapterId > 1,
                    currentChapterCanRead = canReadForTts(it.bookId, it.chapterAsset, toChapterId) ?: it.currentChapterCanRead,
                    currentChapterAssetType = TtsChapterAssetManager.getChapterAssetType(it.bookId, toChapterId, it.chapterAsset),
                    currentChapterUnlockType = TtsChapterAssetManager.getChapterUnlockType(it.bookId, toChapterId, it.chapterAsset),
                    canPlayNext = resolveCanPlayNext(it.bookId, toChapterId, it.chapterCount, it.chapterAsset),
                    showCatalogBulkBuy = resolveShowCatalogBulkBuy(it.bookId, it.chapterCount, it.chapterAsset),
                    catalogDiscountText = resolveCatalogDiscountText(it.bookId, toChapterId)
                )
            }
            // The snapshot is reset to position 0 for the new chapter, matching the zeroed UI
            // progress above.
            syncPlaybackSnapshot(
                bookId = currentState.bookId,
                chapterId = toChapterId,
                chapterTitle = nextTitle,
                chapterCount = currentState.chapterCount,
                resetPlaybackProgress = true
            )
            // Auto-add happens when playback reaches chapter 4 or later, e.g. an automatic move
            // from chapter 3 to 4. It is skipped if the book is already in the shelf or being
            // added.
            if (toChapterId >= AUTO_ADD_SHELF_CHAPTER_THRESHOLD && !currentState.isInShelf && !currentState.isAddingShelf) {
                ILog.i(TAG, "autoAddShelf trigger by chapter threshold, bookId=${currentState.bookId}, toChapterId=$toChapterId")
                addBookToShelf(
                    shouldShowToast = false,
                    fromUserClick = false,
                    reason = "auto_chapter_threshold",
                    resetAutoTriggerOnFailure = false
                )
            }
        }
    }

    /**
     * observeForever has no lifecycle owner, so the VIP observer stays registered until it is
     * removed explicitly.
     */
    init {
        ITts.insOrNull()?.addTtsPlayListener(ttsPlayListener)
        IVipProvider.instOrNull()?.vipState?.observeForever(vipStateObserver)
    }

}
