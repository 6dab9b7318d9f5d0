/*
 * Backs a text-to-speech listening screen for one book: it works out which chapter and start
 * position to show when a page is bound, checks each chapter against the trial guard and chapter
 * assets, and forwards play, pause, seek, switch and download requests to the ITts engine. Engine
 * callbacks and the chapter-asset and VIP observers all fold their results into one
 * TtsPlayerUiState through updateState, which swaps a locked snapshot and publishes it as
 * LiveData. bindPage must run first, since most actions read bookId and chapterId from that
 * snapshot and stop while bookId is not positive.
 */
package com.torbedor.eva.readUI.ui.tts.player

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.resources.StringIds
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.base.language.getMultiString
import com.torbedor.base.language.getMultiStringArgs
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.tts.ReadTtsPlaybackBridge
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.sdk.ext.NetworkType
import com.torbedor.readnovel.sdk.ext.NetworkUtil
import com.torbedor.readnovel.sdk.ext.isNetworkAvailable
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsAutoPlayNextState
import com.torbedor.readnovel.tts.api.TtsDownloadDisposable
import com.torbedor.readnovel.tts.api.TtsDownloadListener
import com.torbedor.readnovel.tts.api.TtsPlayListener
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsResultListener
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.tts.api.model.TtsCashierIntent
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.readnovel.wallet.api.IVipProvider
import java.io.File
import java.util.LinkedHashSet
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The init block registers a play listener with ITts and a VIP observer with IVipProvider, and
 * onCleared unregisters both together with the chapter-asset observer. Each instance is therefore
 * tied to those providers only for its own lifetime.
 */
class TtsPlayerViewModel(application: Application) : ViewModelBase(application) {
    private companion object {
        const val TAG = "TtsPlayerViewModel"
        const val DOWNLOAD_LOG = "[TTS_DOWNLOAD]"
        const val TTS_READER_ENTRY_TRACE_LOG = "[TTS_READER_ENTRY_TRACE]"
        const val TTS_PAUSE_TRACE_LOG = "[TTS_PAUSE_TRACE]"
        const val TAG_TRIAL_FLOW = "TtsTrialFlow"
        /**
         * Equals 300000 ms, the same amount that tryAutoAddShelf compares the accumulated
         * listening time against before it adds the book to the shelf.
         */
        const val AUTO_ADD_SHELF_DURATION_MS: Long = 5 * 60 * 1000L
        /**
         * Reaching a chapter id of 4 or more triggers a silent add-to-shelf when the book is not
         * on the shelf and no add is running. The chapter can be reached by auto-advance, by a
         * manual switch or on bindPage.
         */
        private const val AUTO_ADD_SHELF_CHAPTER_THRESHOLD = 4
        // 播放速度档位列表（0.5x~2.5x）。
        val PLAYBACK_SPEEDS = listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 2.5f)
    }

    /**
     * bindPage resets this to null, and currentBookInfo and isCurrentShortBook read it.
     */
    internal var currentBookDetailModel: BookDetailModel? = null
    /**
     * Set from bindPage's detailData. addBookToShelf, prefetchNextChapterFeeIfNeed,
     * buildCurrentDetailData and the syncPlaybackSnapshot defaults all fall back to it. The fee
     * prefetch is skipped while it is null or belongs to another book.
     */
    internal var currentDetailData: BookDetailData? = null
    /**
     * True exactly when bindPage received non-null detail data; it is forwarded as listenAvailable
     * when the book is added to the shelf.
     */
    internal var currentListenAvailable: Boolean = false
    /**
     * Handle of the chapter download started by startDownloadAndPlay. It is disposed before a new
     * download starts, on a chapter switch, when a blocked chapter changes the shown chapter, and
     * in onCleared.
     */
    private var downloadDisposable: TtsDownloadDisposable? = null
    /**
     * Replaced on every request: requestRecommendBooks cancels the previous job before it launches
     * a new one.
     */
    private var requestRecommendBookJob: Job? = null
    /**
     * Single-flight: requestBookDetail returns without doing anything while this job is still
     * active.
     */
    private var requestBookDetailJob: Job? = null
    /**
     * Reused when the same book is requested again, and cancelled when a different book is
     * requested; requestingChapterAssetBookId tells the two cases apart.
     */
    private var requestChapterAssetJob: Job? = null
    /**
     * Works together with entryAutoPlayHandled. shouldObserveWifiAutoPlay is true only while this
     * is true and the entry auto-play has not been handled. prepareEntryAutoPlay sets it, and
     * markEntryAutoPlayHandled clears it.
     */
    private var waitingWifiAutoPlay: Boolean = false

    /**
     * Once true, tryAutoAddShelf and startAutoAddShelfTiming do nothing. It is seeded from inShelf
     * on every bind and set again when an add succeeds or the shelf query reports the book as
     * present.
     */
    private var autoAddShelfTriggered: Boolean = false
    /**
     * Set only after a failed timed add, so tryAutoAddShelf stops retrying. The next transition to
     * PLAYING clears it and allows one more attempt.
     */
    private var autoAddShelfRetryBlocked: Boolean = false
    /**
     * Reset to false on each bind by prepareEntryAutoPlay. It becomes true when playback already
     * exists on entry or when a play is started by the user or by Wi-Fi.
     */
    private var entryAutoPlayHandled: Boolean = false
    /**
     * SystemClock.elapsedRealtime() at the start of the current playing stretch. A value of 0
     * means no stretch is being timed, and every reader treats any value at or below 0 as not
     * timing.
     */
    private var autoAddShelfPlayingStartElapsedMs: Long = 0L
    /**
     * Sum of all settled playing stretches for this book session. resetAutoAddShelfSession clears
     * it, and tryAutoAddShelf overwrites it with the total at the moment it fires.
     */
    private var autoAddShelfAccumulatedMs: Long = 0L
    /**
     * The book whose asset LiveData is currently observed and acquired, or 0 when there is none.
     * chapterAssetObserver drops events for any other book, and releaseObservedChapterAsset uses
     * it to undo the acquire.
     */
    private var observedChapterAssetBookId: Int = 0
    /**
     * The book of the asset request in flight, or 0 when there is none. It lets
     * requestChapterAsset reuse a running job for the same book.
     */
    private var requestingChapterAssetBookId: Int = 0

    /**
     * Written only through updateState, which sets the value directly on the main thread and posts
     * it from other threads.
     */
    private val _uiState = MutableLiveData(TtsPlayerUiState())
    val uiState: LiveData<TtsPlayerUiState> = _uiState
    /**
     * Serialises reducers in updateState so that two concurrent updates cannot both start from the
     * same old snapshot and lose one change.
     */
    private val stateLock = Any()

    // 最新 UI 状态快照。
    @Volatile
    private var stateSnapshot: TtsPlayerUiState = TtsPlayerUiState()
    /**
     * Holds the resolved text of the last toast. showToast posts it from any thread, and
     * onToastConsumed sets it back to null.
     */
    private val _toastMessage = MutableLiveData<String?>()
    val toastMessage: LiveData<String?> = _toastMessage
    /**
     * Cleared synchronously in bindPage and later filled from an IO coroutine through postValue.
     */
    internal val _recommendBooks = MutableLiveData<List<RecommendBean>>(emptyList())
    val recommendBooks: LiveData<List<RecommendBean>> = _recommendBooks

    // 当前章节目录。
    var currentChaptList: List<TtsCatalogItem> = emptyList()
        /**
         * Only buildCatalogItems assigns it, so findChapterTitle can only find titles that were in
         * the most recently built catalog.
         */
        private set

    /**
     * Set by bindPage. It is passed as the source of cashier intents and playback snapshots, and
     * currentSource() returns it.
     */
    private var currentSource: String = ""
    /**
     * Next-chapter ids whose fee prefetch has already been launched. It is guarded by
     * synchronizing on the set itself, and bindPage clears it. A duplicate id fails add(), and
     * that failure is what skips a second launch.
     */
    internal val prefetchingFeeChapterIds = LinkedHashSet<Int>()
    /**
     * Set to true instead of opening the cashier when the entry auto-play hits a trial-blocked
     * chapter. The page can then show the cashier itself and call clearPendingTrialBlockedCashier.
     */
    private val _pendingTrialBlockedCashier = MutableLiveData(false)
    val pendingTrialBlockedCashier: LiveData<Boolean> = _pendingTrialBlockedCashier

    /**
     * Seeded with the current VIP value at construction. observeForever delivers the current value
     * at once, and that first equal value is then ignored by vipStateObserver instead of
     * triggering a recompute.
     */
    private var observedVipState: Int? = IVipProvider.instOrNull()?.vipState?.value
    /**
     * Receives asset results for observedChapterAssetBookId. It ignores null assets and assets for
     * a book other than the one shown, and otherwise recomputes every asset-derived field for the
     * current chapter before retrying the next-chapter fee prefetch.
     */
    private val chapterAssetObserver = Observer<ChapAsset?> { asset ->
        val bookId = observedChapterAssetBookId
        val currentState = currentState()
        // 只处理当前播放书的目录订阅结果。
        if (bookId <= 0 || currentState.bookId != bookId || asset == null) {
            return@Observer
        }
        // When canReadForTts returns null (unknown), the previous currentChapterCanRead is kept,
        // so a partial asset never turns a readable chapter into a locked one.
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
        // Uses the book and chapter captured before the update. The observer does not change
        // chapterId, so both values still match the state it just wrote.
        prefetchNextChapterFeeIfNeed(currentState.bookId, currentState.chapterId)
    }
    /**
     * Runs only when the VIP value actually changes. Being VIP affects the asset gate and the
     * bulk-buy button, so both are recomputed, and the fee prefetch is retried.
     */
    private val vipStateObserver = Observer<Int> { vipState ->
        val previousVipState = observedVipState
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

    /**
     * Every callback first checks that the engine event belongs to the chapter and book shown on
     * this page. Events from another book or a stale chapter are ignored, so a shared engine
     * cannot repaint this screen with foreign data.
     */
    private val ttsPlayListener = object : TtsPlayListener {
        // Events are accepted in three cases: the chapter matches the UI, a null chapter arrives
        // while the engine has no active book (forced to IDLE), or the engine moved to another
        // chapter of the same book and its playback info confirms it. For example, with UI chapter
        // 5 and a PLAYING event for chapter 6 that playbackInfo also reports, the page switches to
        // chapter 6 with a fresh title and canPlayPrev true.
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
            if (chapterId == null || chapterId != currentUiChapterId || !isSameBookPlayback(playbackInfo, currentState)) {
                if (chapterId == null && !playbackInfo.hasActiveBook()) {
                    targetState = TtsPlayState.IDLE
                } else if (!shouldSyncExternalChapter) {
                    return
                }
            }
            val finalTargetState = targetState
            // Engine position and duration are copied only for PAUSED, PLAYING or COMPLETED, and
            // only when playbackInfo agrees with the event chapter or no chapter switch happened;
            // otherwise the page keeps its own values.
            val shouldSyncPlaybackSnapshot = ((chapterId != null && playbackInfo.chapterId == chapterId) || !shouldSyncExternalChapter) &&
                finalTargetState in listOf(TtsPlayState.PAUSED, TtsPlayState.PLAYING, TtsPlayState.COMPLETED)
            val finalChapterId = if (shouldSyncExternalChapter) chapterId!! else currentUiChapterId
            val updatedTitle = if (shouldSyncExternalChapter) resolvePlaybackChapterTitle(finalChapterId) else currentState.chapterTitle

            updateState {
                val canPlayPrev = if (shouldSyncExternalChapter) finalChapterId > 1 else it.canPlayPrev
                val canPlayNext = if (shouldSyncExternalChapter) {
                    resolveCanPlayNext(currentState.bookId, finalChapterId, currentState.chapterCount, currentState.chapterAsset)
                } else {
                    it.canPlayNext
                }
                // Only a settled PLAYING or PAUSED state ends the download indicator. PREPARING,
                // IDLE and the other states keep whatever isDownloading already was.
                val isDownloading = when (finalTargetState) {
                    TtsPlayState.PLAYING, TtsPlayState.PAUSED -> false
                    else -> it.isDownloading
                }
                // An external chapter switch without a usable engine snapshot starts the new
                // chapter at 0/0. Negative engine positions are clamped to 0, and an engine
                // duration of 0 never overwrites a known duration.
                val currentPositionMs = when {
                    shouldSyncPlaybackSnapshot -> playbackInfo.currentPositionMs.coerceAtLeast(0)
                    shouldSyncExternalChapter -> 0
                    else -> it.currentPositionMs
                }
                val durationMs = when {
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
            // Auto-add timing follows every accepted state: PLAYING starts a stretch, all other
            // states settle it.
            handleAutoAddShelfPlayState(finalTargetState)
            if (finalTargetState == TtsPlayState.PLAYING) {
                prefetchNextChapterFeeIfNeed(currentState.bookId, finalChapterId)
            }
        }

        // Progress for another chapter or book is dropped. While the page is loading, progress is
        // either used to promote the UI to PLAYING or ignored, so the bar does not move during a
        // download.
        override fun onProgressChanged(chapterId: Int, currentPosition: Int, duration: Int) {
            val currentState = currentState()
            if (chapterId != currentState.chapterId || !isSameBookPlayback(currentPlaybackInfo(), currentState)) {
                return
            }

            val currentTtsState = ITts.insOrNull()?.getTtsPlayState()
            // Promotion needs a real duration plus either a position above 0 or an engine state of
            // PLAYING. For example, with the UI in PREPARING, (chapter, 0, 120000) while the
            // engine reports PLAYING promotes the UI; the same values with the engine still
            // PREPARING fall through to the ignore branch.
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
                        downloadProgressPercent = null,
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

            // A backwards jump while playing is only logged; the smaller position is still written
            // below.
            if (currentPosition < currentState.currentPositionMs && currentState.playState == TtsPlayState.PLAYING) {
                val playbackInfo = currentPlaybackInfo()
                ILog.w(
                    TAG,
                    "$TTS_PAUSE_TRACE_LOG progress regressed while playing, chapterId=$chapterId, oldPositionMs=${currentState.currentPositionMs}, newPositionMs=$currentPosition, duration=$duration, playbackPositionMs=${playbackInfo.currentPositionMs}, playbackState=${playbackInfo.playState}, ttsState=${ITts.insOrNull()?.getTtsPlayState()}"
                )
            }
            updateState {
                it.copy(
                    currentPositionMs = currentPosition,
                    durationMs = duration
                )
            }
            // Checked on every tick because the running stretch counts toward the total, so the
            // five-minute threshold can be crossed mid-playback with no state change.
            tryAutoAddShelf("progress_changed")
        }

        // Sets the position to the duration so the progress bar ends full, then asks the trial
        // guard whether this was the last trial chapter.
        override fun onPlayCompleted(chapterId: Int) {
            val currentState = currentState()
            if (chapterId != currentState.chapterId || !isSameBookPlayback(currentPlaybackInfo(), currentState)) {
                return
            }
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

        // An error with a null chapter id always applies. An error naming a chapter applies only
        // when it is the shown chapter and the engine is on this book. The download flag is
        // cleared so the page leaves its loading state.
        override fun onPlayError(chapterId: Int?, message: String?) {
            val currentState = currentState()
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

        // Acts only on START_PLAY from the chapter currently shown. It moves the UI to the next
        // chapter in PREPARING with zero progress and recomputes every asset-derived field.
        // syncPlaybackSnapshot is called with resetPlaybackProgress so the engine does not carry
        // over the old chapter's position.
        override fun onAutoPlayNextChapter(fromChapterId: Int, toChapterId: Int, state: TtsAutoPlayNextState) {
            val currentState = currentState()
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
            syncPlaybackSnapshot(
                bookId = currentState.bookId,
                chapterId = toChapterId,
                chapterTitle = nextTitle,
                chapterCount = currentState.chapterCount,
                resetPlaybackProgress = true
            )
            // The shelf flags come from the state captured before this callback's update;
            // addBookToShelf checks them again against the latest snapshot.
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

    init {
        // Both registrations are paired with removals in onCleared. When a provider instance is
        // absent, nothing is registered and this page receives no engine or VIP updates.
        ITts.insOrNull()?.addTtsPlayListener(ttsPlayListener)
        IVipProvider.instOrNull()?.vipState?.observeForever(vipStateObserver)
    }

    /**
     * isAddingShelf is set synchronously before the IO launch, so a second call, manual or
     * automatic, returns at the guard while the first is running. Success marks the auto-add done
     * and stops the timer. With resetAutoTriggerOnFailure, a missing provider or a failed call
     * sets autoAddShelfTriggered back to false and blocks retries until the next PLAYING.
     */
    private fun addBookToShelf(
        shouldShowToast: Boolean,
        fromUserClick: Boolean,
        reason: String,
        resetAutoTriggerOnFailure: Boolean = false
    ) {
        val current = currentState()
        if (current.isInShelf || current.isAddingShelf || current.bookId <= 0) {
            ILog.i(
                TAG,
                "addBookToShelf skipped, reason=${reason}, bookId=${current.bookId}, " +
                    "isInShelf=${current.isInShelf}, isAddingShelf=${current.isAddingShelf}"
            )
            return
        }

        // Captured before the launch so that the request uses the detail data that was present
        // when the add was asked for.
        val detailSnapshot = currentDetailData
        updateState { it.copy(isAddingShelf = true) }
        ILog.i(
            TAG,
            "addBookToShelf start, reason=$reason, bookId=${current.bookId}, fromUserClick=$fromUserClick, " +
                "listenAvailable=$currentListenAvailable"
        )
        viewModelScope.launch(Dispatchers.IO) {
            val provider = IBookShelf.insOrNull()
            if (provider == null) {
                updateState { it.copy(isAddingShelf = false) }
                if (resetAutoTriggerOnFailure) {
                    autoAddShelfTriggered = false
                    autoAddShelfRetryBlocked = true
                }
                ILog.e(TAG, "addBookToShelf failed, reason=$reason, shelf provider unavailable, bookId=${current.bookId}")
                return@launch
            }

            runCatching {
                provider.addBookToShelf(
                    bookId = current.bookId,
                    fromUserClick = fromUserClick,
                    isShortBook = detailSnapshot?.isShortBook ?: false,
                    isFree = detailSnapshot?.isFree,
                    isVip = detailSnapshot?.isVip,
                    listenAvailable = currentListenAvailable
                )
            }.onSuccess { shelfResponse ->
                markAutoAddShelfCompleted("add_shelf_success_$reason")
                updateState { state ->
                    state.copy(
                        isInShelf = true,
                        isAddingShelf = false
                    )
                }
                ILog.i(TAG, "addBookToShelf success, reason=$reason, bookId=${current.bookId}")
                if (shouldShowToast) {
                    showToast(StringIds.上书架成功)
                }
            }.onFailure { error ->
                updateState { state ->
                    state.copy(
                        isAddingShelf = false
                    )
                }
                if (resetAutoTriggerOnFailure) {
                    autoAddShelfTriggered = false
                    autoAddShelfRetryBlocked = true
                }
                ILog.e(TAG, "addBookToShelf error, reason=$reason, bookId=${current.bookId}", error)
            }
        }
    }

    /**
     * After a trial chapter finishes, the page moves to the next chapter and leaves it PAUSED at 0
     * so the user sees the locked chapter. For example, with chapterCount 10 and chapter 10 it
     * stays put; with chapterCount 0 there is no upper bound. An unknown readability becomes false
     * here, unlike the other chapter moves, which keep the old value.
     */
    private fun advanceUiToNextChapterAfterTrialEndIfNeeded(state: TtsPlayerUiState) {
        val nextChapterId = state.chapterId + 1
        if (state.bookId <= 0 || state.chapterId <= 0) {
            return
        }
        if (state.chapterCount > 0 && nextChapterId > state.chapterCount) {
            ILog.i(
                TAG_TRIAL_FLOW,
                "[TTS_TRIAL_END] skip advance ui to next chapter after trial end, " +
                    "bookId=${state.bookId}, chapterId=${state.chapterId}, chapterCount=${state.chapterCount}"
            )
            return
        }
        val nextChapterTitle = resolvePlaybackChapterTitle(nextChapterId)
        ILog.i(
            TAG_TRIAL_FLOW,
            "[TTS_TRIAL_END] advance ui to next chapter after trial end, " +
                "bookId=${state.bookId}, fromChapterId=${state.chapterId}, toChapterId=$nextChapterId, chapterCount=${state.chapterCount}"
        )
        updateState { current ->
            current.copy(
                chapterId = nextChapterId,
                chapterTitle = nextChapterTitle,
                isLandscapeDisplay = false,
                shelfError = null,
                currentPositionMs = 0,
                durationMs = 0,
                playState = TtsPlayState.PAUSED,
                currentChapterCanRead = canReadForTts(current.bookId, current.chapterAsset, nextChapterId) ?: false,
                currentChapterAssetType = TtsChapterAssetManager.getChapterAssetType(
                    current.bookId,
                    nextChapterId,
                    current.chapterAsset
                ),
                currentChapterUnlockType = TtsChapterAssetManager.getChapterUnlockType(
                    current.bookId,
                    nextChapterId,
                    current.chapterAsset
                ),
                canPlayPrev = nextChapterId > 1,
                canPlayNext = resolveCanPlayNext(
                    bookId = current.bookId,
                    chapterId = nextChapterId,
                    chapterCount = current.chapterCount,
                    chapterAsset = current.chapterAsset
                ),
                showCatalogBulkBuy = resolveShowCatalogBulkBuy(
                    bookId = current.bookId,
                    chapterCount = current.chapterCount,
                    chapterAsset = current.chapterAsset
                ),
                catalogDiscountText = resolveCatalogDiscountText(current.bookId, nextChapterId)
            )
        }
        syncPlaybackSnapshot(
            bookId = state.bookId,
            chapterId = nextChapterId,
            chapterTitle = nextChapterTitle,
            chapterCount = state.chapterCount
        )
    }

    /**
     * The trial boundary is pushed to TtsTrialPlaybackGuard on every call, even with a null asset.
     * For non-VIP users a null asset then returns early so the last known asset stays. For VIP
     * users the asset is cleared, which also hides the bulk-buy button.
     */
    private fun applyChapterAssetState(bookId: Int, chapterAsset: ChapAsset?) {
        TtsTrialPlaybackGuard.updateTrialBoundary(
            bookId = bookId,
            lastTrialChapterId = TtsChapterAssetManager.getLastTrialChapterId(bookId, chapterAsset)
        )
        if (chapterAsset == null && !TtsChapterAssetManager.isCurrentUserVip()) {
            return
        }
        updateState { state ->
            state.copy(
                chapterAsset = chapterAsset,
                currentChapterCanRead = canReadForTts(bookId, chapterAsset, state.chapterId)
                    ?: state.currentChapterCanRead,
                currentChapterAssetType = TtsChapterAssetManager.getChapterAssetType(bookId, state.chapterId, chapterAsset),
                currentChapterUnlockType = TtsChapterAssetManager.getChapterUnlockType(bookId, state.chapterId, chapterAsset),
                canPlayNext = resolveCanPlayNext(bookId, state.chapterId, state.chapterCount, chapterAsset),
                showCatalogBulkBuy = resolveShowCatalogBulkBuy(bookId, state.chapterCount, chapterAsset)
            )
        }
    }

    private fun bindPageState(
        response: BookDetailData?,
        tts: ITts?,
        bookId: Int,
        chapterId: Int,
        chapterTitle: String,
        isInShelf: Boolean,
        currentPositionMs: Int,
        totalDurationMs: Int,
        playState: TtsPlayState,
        current: TtsPlayerUiState
    ): TtsPlayerUiState {
        val isShortBook = response?.isShortBook == true
        return current.copy(
            bookId = bookId,
            chapterId = chapterId,
            chapterCount = response?.chapterCount ?: current.chapterCount,
            isShortBook = isShortBook,
            bookName = response?.bookName,
            authorName = response?.author,
            chapterTitle = chapterTitle,
            coverUrl = response?.coverUrl,
            isInShelf = isInShelf,
            useStaticCover = true,
            currentPositionMs = currentPositionMs,
            durationMs = totalDurationMs,
            playbackSpeed = tts?.getTtsPlaybackSpeed() ?: current.playbackSpeed,
            playState = playState,
            chapterAsset = null,
            currentChapterCanRead = true,
            currentChapterAssetType = "",
            currentChapterUnlockType = "",
            canPlayPrev = chapterId > 1,
            canPlayNext = false,
            showCatalogBulkBuy = false,
            catalogDiscountText = null
        )
    }

    /**
     * Tri-state result: true is readable, false is locked, and null means the asset cannot decide.
     * Note the argument order (bookId, asset, chapterId) differs from the manager call (bookId,
     * chapterId, asset).
     */
    private fun canReadForTts(bookId: Int, chapterAsset: ChapAsset?, chapterId: Int): Boolean? {
        return TtsChapterAssetManager.canReadChapter(bookId, chapterId, chapterAsset)
    }

    /**
     * 章节资产观察回调：仅当事件属于本页 bookId 且 bookId > 0 才 apply。
     */
    private fun chapterAssetObserver(
        vm: TtsPlayerViewModel,
        chapterAsset: ChapAsset?
    ) {
        val currentBookId = vm.currentState().bookId
        if (currentBookId > 0 && currentBookId == vm.observedChapterAssetBookId) {
            vm.applyChapterAssetState(currentBookId, chapterAsset)
        }
    }

    /**
     * Replaying the last trial chapter by seeking inside it lifts the trial-ended mark. For
     * example, with trial ending at chapter 3 and durationMs 600000, seeking to 100000 clears the
     * mark, while seeking to 600000 leaves it.
     */
    private fun clearTrialEndedStateAfterSeekIfNeeded(state: TtsPlayerUiState, targetPositionMs: Int) {
        val trialState = TtsTrialPlaybackGuard.peekState() ?: return
        if (state.bookId <= 0 || state.chapterId <= 0 || state.durationMs <= 0) {
            return
        }
        if (targetPositionMs >= state.durationMs) {
            return
        }
        if (trialState.bookId != state.bookId || trialState.lastTrialChapterId != state.chapterId) {
            return
        }
        ILog.i(
            TAG_TRIAL_FLOW,
            "[TTS_TRIAL_END] clear trial end after seek, bookId=${state.bookId}, chapterId=${state.chapterId}, " +
                "targetPositionMs=$targetPositionMs, durationMs=${state.durationMs}, playState=${state.playState}"
        )
        TtsTrialPlaybackGuard.clearTrialEnded(state.bookId, "seek_replay_current_chapter")
    }

    /**
     * Accumulated time plus the open stretch. For example, accumulated 200000, stretch started at
     * 1000000, and now 1120000 gives 320000. A clock reading earlier than the start adds 0.
     */
    private fun currentAutoAddShelfPlayedMs(): Long {
        val runningDelta = if (autoAddShelfPlayingStartElapsedMs <= 0L) {
            0L
        } else {
            (SystemClock.elapsedRealtime() - autoAddShelfPlayingStartElapsedMs).coerceAtLeast(0L)
        }
        return autoAddShelfAccumulatedMs + runningDelta
    }

    /**
     * Falls back to a default TtsPlaybackInfo when the engine or its current value is missing, so
     * callers never handle null.
     */
    private fun currentPlaybackInfo(): TtsPlaybackInfo {
        return ITts.insOrNull()?.playbackInfoLiveData?.value ?: TtsPlaybackInfo()
    }

    /**
     * Lock-free read of the volatile snapshot. It can miss a reducer that is running at the same
     * moment, which is why the callbacks re-read it instead of holding on to old copies.
     */
    internal fun currentState(): TtsPlayerUiState = stateSnapshot

    /**
     * Gate used before every play or chapter switch; the trial guard is checked before the asset.
     * Blocked chapters reset engine progress and return false: entry auto-play only raises the
     * pending-cashier flag, while other triggers open the cashier. A locked asset blocks only the
     * four user-driven triggers; other triggers fall back to the engine's own resource check. An
     * unknown result forces an asset refresh and allows play.
     */
    private fun ensureChapterPlayable(targetChapterId: Int, trigger: String): Boolean {
        val state = currentState()
        val bookId = state.bookId
        if (bookId <= 0 || targetChapterId <= 0) {
            return false
        }
        val trialBlocked = TtsTrialPlaybackGuard.isChapterBlocked(
            bookId = bookId,
            targetChapterId = targetChapterId,
            isVip = IVipProvider.instOrNull()?.isVip == true,
        )
        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] ensureChapterPlayable, trigger=$trigger, bookId=$bookId, currentChapterId=${state.chapterId}, targetChapterId=$targetChapterId, trialBlocked=$trialBlocked, lastTrialChapterId=${TtsTrialPlaybackGuard.getLastTrialChapterId(bookId)}, hasAsset=${state.chapterAsset != null}"
        )
        if (trialBlocked) {
            ILog.i(
                "TtsTrialFlow",
                "[TTS_TRIAL_END] player block chapter action after trial end, trigger=$trigger, bookId=$bookId, currentChapterId=${state.chapterId}, targetChapterId=$targetChapterId"
            )
            prepareBlockedChapterUiIfNeeded(targetChapterId, trigger)
            if (trigger == "entry_auto_play") {
                _pendingTrialBlockedCashier.value = true
            } else {
                showPlayerCashier("tts_player_block_$trigger", targetChapterId)
            }
            ITts.insOrNull()?.resetPlaybackProgress()
            return false
        }
        val canRead = canReadForTts(bookId, state.chapterAsset, targetChapterId)
        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] ensureChapterPlayable canRead=$canRead, trigger=$trigger, bookId=$bookId, targetChapterId=$targetChapterId"
        )
        return when (canRead) {
            true -> true

            false -> {
                // For example, trigger "next_click" with a locked next chapter moves the UI to
                // that chapter in IDLE, opens the cashier and returns false. Trigger
                // "play_current" with the same asset returns true and leaves the decision to the
                // engine.
                if (shouldDirectCashierByAsset(trigger)) {
                    ILog.i(
                        TAG,
                        "chapter asset says paid, show cashier directly, trigger=$trigger, bookId=$bookId, currentChapterId=${state.chapterId}, targetChapterId=$targetChapterId, currentChapterCanRead=${state.currentChapterCanRead}"
                    )
                    prepareBlockedChapterUiIfNeeded(targetChapterId, trigger)
                    showPlayerCashier("tts_player_asset_block_$trigger", targetChapterId)
                    ITts.insOrNull()?.resetPlaybackProgress()
                    false
                } else {
                    ILog.i(
                        TAG,
                        "chapter asset says paid, fallback to legacy tts resource permission check, trigger=$trigger, bookId=$bookId, currentChapterId=${state.chapterId}, targetChapterId=$targetChapterId, currentChapterCanRead=${state.currentChapterCanRead}"
                    )
                    true
                }
            }

            null -> {
                ILog.i(
                    TAG,
                    "chapter playable state unknown, trigger=$trigger, bookId=$bookId, currentChapterId=${state.chapterId}, targetChapterId=$targetChapterId"
                )
                requestChapterAsset(bookId, true)
                ILog.i(
                    TAG,
                    "skip asset gate when chapter playable state unknown, fallback to legacy tts resource permission check, trigger=$trigger, bookId=$bookId, targetChapterId=$targetChapterId"
                )
                true
            }
        }
    }

    /**
     * Needs both a connected network and a known network type. An exception from NetworkUtil
     * counts as TYPE_UNKNOWN, so it blocks playback with a toast and a false result.
     */
    private fun ensureNetworkAvailableForPlayback(bookId: Int, chapterId: Int, reason: String): Boolean {
        val app = getApplication<Application>()
        val networkType = runCatching { NetworkUtil.getNetType(app) }
            .getOrDefault(NetworkType.TYPE_UNKNOWN)
        val networkAvailable = app.isNetworkAvailable() && networkType != NetworkType.TYPE_UNKNOWN
        ILog.i(
            TAG,
            "ensureNetworkAvailableForPlayback check, reason=$reason, bookId=$bookId, chapterId=$chapterId, networkType=${networkType.value}, networkAvailable=$networkAvailable"
        )
        if (networkAvailable) {
            return true
        }
        showToast(StringIds.network_unavailable)
        ILog.e(
            TAG,
            "ensureNetworkAvailableForPlayback blocked, reason=$reason, bookId=$bookId, chapterId=$chapterId, networkType=${networkType.value}"
        )
        return false
    }

    /**
     * The when covers every play state: PLAYING clears the retry block and opens a timing stretch,
     * and all the others close it. tryAutoAddShelf then runs for every state.
     */
    private fun handleAutoAddShelfPlayState(playState: TtsPlayState) {
        when (playState) {
            TtsPlayState.PLAYING -> {
                autoAddShelfRetryBlocked = false
                startAutoAddShelfTiming("play_state_${playState.name.lowercase()}")
            }

            TtsPlayState.PREPARING,
            TtsPlayState.PAUSED,
            TtsPlayState.COMPLETED,
            TtsPlayState.IDLE,
            TtsPlayState.ERROR,
            -> {
                settleAutoAddShelfTiming("play_state_${playState.name.lowercase()}")
            }
        }
        tryAutoAddShelf("play_state_${playState.name.lowercase()}")
    }

    /**
     * Acts only when the guard says this completion ends the trial. It presents the end either
     * when the mark was set now or when the guard already holds an ended state for this exact last
     * trial chapter, so a repeated completion also presents it. Presenting means advancing the UI
     * to the next chapter.
     */
    private fun handleTrialEndedAfterChapterCompleted(bookId: Int, chapterId: Int, source: String) {
        val shouldMarkTrialEnded = TtsTrialPlaybackGuard.shouldMarkTrialEnded(
            bookId = bookId,
            chapterId = chapterId,
            isVip = IVipProvider.instOrNull()?.isVip == true,
        )
        if (!shouldMarkTrialEnded) {
            return
        }
        val marked = TtsTrialPlaybackGuard.markTrialEnded(bookId, chapterId, "last_trial_completed")
        val state = TtsTrialPlaybackGuard.peekState()
        val shouldPresent = marked || (state != null && state.bookId == bookId && state.chapterId == chapterId && state.lastTrialChapterId == chapterId)
        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] player chapter completed hit trial end, source=$source, bookId=$bookId, chapterId=$chapterId, marked=$marked, shouldPresent=$shouldPresent"
        )
        if (!shouldPresent) {
            return
        }
        advanceUiToNextChapterAfterTrialEndIfNeeded(currentState())
        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] player chapter completed keep next chapter paused after trial end, source=$source, bookId=$bookId, chapterId=$chapterId"
        )
    }

    /**
     * Decides whether the entry chapter should beat saved progress. Shelf, reader-progress, blank
     * and link entries never count. Otherwise only a chapter above 1 or a non-blank title counts.
     * For example, any other non-blank source with chapter 1 and no title gives false, and with
     * chapter 3 gives true.
     */
    private fun hasExplicitEntryIntent(
        entryChapterId: Int,
        entryChapterTitle: String?,
        source: String,
        entry: String,
    ): Boolean {
        if (source == "book_shelf") {
            return false
        }
        if (isReaderProgressEntry(entry)) {
            return false
        }
        if (entry.isBlank() && source.isBlank()) {
            return false
        }
        if (entry == "link_source" || source == "link_source") {
            return false
        }
        return entryChapterId > 1 || !entryChapterTitle.isNullOrBlank()
    }

    /**
     * Treated as busy while PREPARING or downloading; previous and next clicks are ignored in that
     * state.
     */
    private fun isLoadingChapter(state: TtsPlayerUiState): Boolean {
        return state.playState == TtsPlayState.PREPARING || state.isDownloading
    }

    /**
     * A subset of the reader-progress entries: the float and chapter-end entries are missing, so
     * only these five get the paused-entry handling in bindPage and resolveRestoreTarget.
     */
    private fun isReaderMenuEntry(entry: String): Boolean {
        return entry == "reader_menu" ||
                entry == "reader_selection_listen" ||
                entry == "short_reader_menu" ||
                entry == "short_reader_selection_listen" ||
                entry == "reader_detail"
    }

    /**
     * Entries launched from inside the reader. resolveRestoreTarget prefers the reader's chapter
     * and position for them, and hasExplicitEntryIntent never treats them as explicit.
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

    private fun isReaderSelectionEntry(entry: String): Boolean {
        return entry == "reader_selection_listen" || entry == "short_reader_selection_listen"
    }

    /**
     * A playback bookId at or below 0 never matches, so an idle engine never counts as this book.
     */
    private fun isSameBookPlayback(playbackInfo: TtsPlaybackInfo, state: TtsPlayerUiState): Boolean {
        return playbackInfo.bookId > 0 && playbackInfo.bookId == state.bookId
    }

    /**
     * Skips only when the add is already done and no stretch is open. Otherwise it marks the add
     * done and drops the open stretch without adding it to the total, which also keeps
     * startAutoAddShelfTiming from opening a new one.
     */
    private fun markAutoAddShelfCompleted(reason: String) {
        if (autoAddShelfTriggered && autoAddShelfPlayingStartElapsedMs == 0L) {
            return
        }
        autoAddShelfTriggered = true
        autoAddShelfPlayingStartElapsedMs = 0L
        ILog.i(
            TAG,
            "markAutoAddShelfCompleted, reason=$reason, bookId=${currentState().bookId}, chapterId=${currentState().chapterId}, accumulatedMs=$autoAddShelfAccumulatedMs"
        )
    }

    /**
     * Idempotent: it logs and writes only when something changes, so repeated play clicks keep the
     * same flags.
     */
    private fun markEntryAutoPlayHandled(reason: String) {
        if (waitingWifiAutoPlay || !entryAutoPlayHandled) {
            waitingWifiAutoPlay = false
            entryAutoPlayHandled = true
            ILog.i(
                TAG,
                "markEntryAutoPlayHandled, reason=$reason, bookId=${currentState().bookId}, chapterId=${currentState().chapterId}"
            )
        }
    }

    /**
     * Builds a new record field by field, preferring non-empty new values. Booleans are OR-ed, so
     * a flag that was true once stays true. For example, new chapterCount 0 with old 120 gives
     * 120, and a missing score on both sides falls back to 10.
     */
    internal fun mergeDetailData(old: BookDetailData?, data: BookDetailData): BookDetailData {
        return BookDetailData(
            bookId = if (data.bookId > 0) data.bookId else old?.bookId ?: 0,
            bookName = data.bookName ?: old?.bookName,
            coverUrl = data.coverUrl ?: old?.coverUrl,
            bookDescription = data.bookDescription ?: old?.bookDescription,
            author = data.author ?: old?.author,
            bookTags = data.bookTags.orEmpty().ifEmpty { old?.bookTags ?: emptyList() },
            bookScore = if (data.bookScore > 0f) data.bookScore else old?.bookScore ?: 10f,
            words = if (data.words > 0) data.words else old?.words ?: 0,
            chapterCount = if (data.chapterCount > 0) data.chapterCount else old?.chapterCount ?: 0,
            completeState = data.completeState.ifBlank { old?.completeState ?: "" },
            isShortBook = data.isShortBook || old?.isShortBook == true,
            isVip = data.isVip || old?.isVip == true,
            isFree = data.isFree || old?.isFree == true
        )
    }

    /**
     * For the book already observed, it only re-applies the cached asset. For a new book it
     * releases the old observation, acquires the new book and subscribes, then applies any cached
     * asset at once. Because of observeForever it must be called on the main thread.
     */
    private fun observeChapterAsset(bookId: Int) {
        if (bookId <= 0) {
            return
        }
        if (observedChapterAssetBookId == bookId) {
            applyChapterAssetState(bookId, TtsChapterAssetManager.peekAsset(bookId))
            return
        }
        releaseObservedChapterAsset()
        observedChapterAssetBookId = bookId
        TtsChapterAssetManager.acquire(bookId)
        TtsChapterAssetManager.getAssetLiveData(bookId).observeForever(chapterAssetObserver)
        applyChapterAssetState(bookId, TtsChapterAssetManager.peekAsset(bookId))
    }

    private fun onPlaybackSpeedSelectedState(speed: Float, state: TtsPlayerUiState): TtsPlayerUiState {
        return state.copy(playbackSpeed = speed)
    }

    private fun onSeekToState(position: Int, state: TtsPlayerUiState): TtsPlayerUiState {
        return state.copy(
            currentPositionMs = position,
            durationMs = maxOf(state.durationMs, position)
        )
    }

    private fun onWifiAutoPlayWaitingState(state: TtsPlayerUiState): TtsPlayerUiState {
        return state.copy(playState = TtsPlayState.PAUSED)
    }

    /**
     * Warms the fee info of chapterId + 1 so the discount text and cashier can use it. It needs
     * detail data for the same book, stops past the last chapter (chapter 20 of 20 gives 21 > 20)
     * and has no upper bound when chapterCount is 0. It also skips cache hits and ids already
     * being fetched.
     */
    internal fun prefetchNextChapterFeeIfNeed(bookId: Int, chapterId: Int) {
        val nextChapterId = chapterId + 1
        val state = currentState()
        val detailData = currentDetailData
        if (bookId <= 0 || chapterId <= 0) {
            return
        }
        if (detailData == null || detailData.bookId != bookId) {
            ILog.i(TAG, "prefetchNextChapterFeeIfNeed skipped, detail unavailable, bookId=$bookId, chapterId=$chapterId")
            return
        }
        if (state.chapterCount > 0 && nextChapterId > state.chapterCount) {
            return
        }
        if (ITts.insOrNull()?.getCachedTtsChapterFeeInfo(bookId, nextChapterId) != null) {
            ILog.i(TAG, "prefetchNextChapterFeeIfNeed skipped, cache hit, bookId=$bookId, chapterId=$nextChapterId")
            return
        }
        synchronized(prefetchingFeeChapterIds) {
            if (!prefetchingFeeChapterIds.add(nextChapterId)) {
                ILog.i(TAG, "prefetchNextChapterFeeIfNeed skipped, already requesting, bookId=$bookId, chapterId=$nextChapterId")
                return
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            prefetchNextChapterFee(bookId, nextChapterId, detailData)
        }
    }

    /**
     * Only user-driven triggers move the UI onto a blocked chapter. When the chapter changes, the
     * engine is paused and the running download is dropped first, so audio or a download for the
     * old chapter does not continue behind the locked one.
     */
    private fun prepareBlockedChapterUiIfNeeded(targetChapterId: Int, trigger: String) {
        if (!shouldUpdateBlockedChapterUi(trigger)) {
            return
        }
        val state = currentState()
        if (state.bookId <= 0 || targetChapterId <= 0) {
            return
        }
        val tts = ITts.insOrNull()
        val isChapterChanged = state.chapterId != targetChapterId
        if (isChapterChanged) {
            tts?.pauseTtsPlay()
            downloadDisposable?.dispose()
            downloadDisposable = null
        }
        updateBlockedChapterUi(targetChapterId)
    }

    /**
     * 进入页面时按已有播放状态决定是否自动开播；未缓存的章节进入等待 Wi-Fi 状态。
     */
    private fun prepareEntryAutoPlay(entry: String, initialPlayState: TtsPlayState) {
        // Both flags are reset on every bind so that state from the previous book cannot suppress
        // or trigger the new entry's auto-play.
        entryAutoPlayHandled = false
        waitingWifiAutoPlay = false
        val state = currentState()
        val tts = ITts.insOrNull()
        // Existing playback for the resolved chapter counts as handled, so entry never restarts or
        // interrupts it.
        if (initialPlayState == TtsPlayState.PLAYING ||
            initialPlayState == TtsPlayState.PREPARING ||
            initialPlayState == TtsPlayState.PAUSED
        ) {
            entryAutoPlayHandled = true
            ILog.i(
                "TtsPlayerViewModel",
                "prepareEntryAutoPlay skipped, existing playback state=$initialPlayState, bookId=${state.bookId}, chapterId=${state.chapterId}"
            )
            return
        }
        // A chapter already downloaded plays at once through onPlayClick, which also marks the
        // entry handled.
        if (tts != null && tts.hasTtsChapter(state.bookId, state.chapterId)) {
            ILog.i(
                "TtsPlayerViewModel",
                "prepareEntryAutoPlay auto start cached chapter, bookId=${state.bookId}, chapterId=${state.chapterId}, currentPositionMs=${state.currentPositionMs}"
            )
            onPlayClick()
            return
        }
        if (!ensureChapterPlayable(targetChapterId = state.chapterId, trigger = "entry_auto_play")) {
            return
        }
        // Chapters that are playable but not downloaded wait in PAUSED until tryStartEntryAutoPlay
        // is called for a suitable network.
        waitingWifiAutoPlay = true
        updateState {
            it.copy(playState = TtsPlayState.PAUSED)
        }
        ILog.i(
            "TtsPlayerViewModel",
            "prepareEntryAutoPlay waiting wifi, bookId=${state.bookId}, chapterId=${state.chapterId}, initialPlayState=$initialPlayState"
        )
    }

    /**
     * A non-positive bookId posts an empty list. The page-inject step is best effort: its failure
     * is only logged before the fetch.
     */
    internal fun requestRecommendBooks(bookId: Int, isShortBook: Boolean) {
        if (bookId <= 0) {
            _recommendBooks.postValue(emptyList())
            return
        }
        requestRecommendBookJob?.cancel()
        requestRecommendBookJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val pageInjectOk = PluginBiz.get()?.recommendBook()?.runCatching {
                    pageInject("3")
                }?.onFailure {
                    ILog.e("TtsPlayerViewModel", "requestRecommendBooks pageInject error, bookId=$bookId", it)
                }?.isSuccess ?: false
                if (!pageInjectOk) {
                    ILog.w("TtsPlayerViewModel", "requestRecommendBooks pageInject failed or skipped, bookId=$bookId")
                }
                val books = PluginBiz.get()?.recommendBook()?.getRecommendBooks(
                    bookId = bookId,
                    isShortBook = isShortBook,
                    bookType = RecommendConst.BKTYPE_AUDIO_BOOK
                ).orEmpty()
                _recommendBooks.postValue(books)
            } catch (error: Throwable) {
                ILog.e("TtsPlayerViewModel", "requestRecommendBooks error, bookId=$bookId", error)
            }
        }.also { job ->
            job.invokeOnCompletion {
                if (requestRecommendBookJob === job) requestRecommendBookJob = null
            }
        }
    }

    /**
     * Non-positive ids only reset isFinished. The chapter query suspends until its first non-null
     * emission. A reported total of 0 or less becomes 1, and canPlayNext and bulk-buy are
     * recomputed with the new count.
     */
    private fun requestBookDetail(bookId: Int) {
        if (bookId <= 0) {
            updateState {
                it.copy(isFinished = false)
            }
            return
        }
        if (requestBookDetailJob?.isActive == true) {
            return
        }
        requestBookDetailJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                loadBookDetail(bookId)
                val detail = TtsDetailRepository.getBookChapters(
                    bookId,
                    com.torbedor.eva.read.BookType.GENERAL.value,
                    true
                ).first { it != null }
                if (detail == null) {
                    return@launch
                }
                val chapterCount = detail.chapterTotalNum.takeIf { it > 0 } ?: 1
                updateState {
                    it.copy(
                        chapterCount = chapterCount,
                        canPlayNext = resolveCanPlayNext(
                            bookId = bookId,
                            chapterId = it.chapterId,
                            chapterCount = chapterCount,
                            chapterAsset = it.chapterAsset
                        ),
                        showCatalogBulkBuy = resolveShowCatalogBulkBuy(
                            bookId = bookId,
                            chapterCount = chapterCount,
                            chapterAsset = it.chapterAsset
                        ),
                        isFinished = detail.book?.isFinished == 1
                    )
                }
            } catch (error: Throwable) {
                ILog.e("TtsPlayerViewModel", "requestBookDetail error, bookId=$bookId", error)
            }
        }.also { job ->
            job.invokeOnCompletion {
                // The reference is cleared without a check; requestBookDetail never starts a
                // second job while one is active.
                requestBookDetailJob = null
            }
        }
    }

    /**
     * 检查当前书是否已经在书架中。
     *
     * @param bookId 当前书籍 ID。
     */
    private fun refreshShelfState(bookId: Int) {
        // Skips silently when no shelf provider exists. A query failure is only logged and leaves
        // isInShelf unchanged.
        if (bookId <= 0) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val bookShelf = IBookShelf.insOrNull() ?: return@launch
            runCatching {
                bookShelf.queryInShelf(bookId)
            }.onSuccess { isInShelf ->
                if (isInShelf) {
                    // A book found on the shelf ends the auto-add session, so the timer and the
                    // threshold adds have nothing left to do.
                    markAutoAddShelfCompleted("refresh_shelf_state")
                }
                updateState {
                    it.copy(
                        isInShelf = isInShelf
                    )
                }
            }.onFailure {
                ILog.e("TtsPlayerViewModel", "refreshShelfState error, bookId=$bookId", it)
            }
        }
    }

    /**
     * 停止观察章节资源并释放。
     */
    private fun releaseObservedChapterAsset() {
        // Undoes the removeObserver/acquire pair set up by observeChapterAsset. The id goes back
        // to 0 so a second call does nothing.
        val bookId = observedChapterAssetBookId
        if (bookId <= 0) {
            return
        }
        TtsChapterAssetManager.getAssetLiveData(bookId).removeObserver(chapterAssetObserver)
        TtsChapterAssetManager.release(bookId, false)
        observedChapterAssetBookId = 0
    }

    /**
     * 请求章节资源信息。
     *
     * @param bookId 当前书籍 ID。
     * @param force 是否强制刷新章节资源信息。
     */
    private fun requestChapterAsset(bookId: Int, force: Boolean = false) {
        // The result is not returned here: the request fills the manager's LiveData, which reaches
        // this view model through chapterAssetObserver.
        if (bookId <= 0) {
            return
        }
        // Subscribes before the request starts so no result can arrive unobserved.
        observeChapterAsset(bookId)
        // 同一本书已有请求在飞时直接复用；不同书则取消旧请求。
        val runningJob = requestChapterAssetJob
        if (runningJob?.isActive == true) {
            if (requestingChapterAssetBookId == bookId) {
                ILog.i(
                    "TtsPlayerViewModel",
                    "requestChapterAsset reuse in-flight request, bookId=$bookId, force=$force"
                )
                return
            }
            ILog.i(
                "TtsPlayerViewModel",
                "requestChapterAsset cancel previous request, previousBookId=$requestingChapterAssetBookId, newBookId=$bookId, force=$force"
            )
            requestChapterAssetJob?.cancel()
        }
        requestingChapterAssetBookId = bookId
        ILog.i(
            "TtsPlayerViewModel",
            "requestChapterAsset start, bookId=$bookId, force=$force"
        )
        requestChapterAssetJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                if (force) {
                    TtsChapterAssetManager.request(bookId, force = true)
                } else {
                    TtsChapterAssetManager.request(bookId)
                }
            } catch (error: Throwable) {
                ILog.e(
                    "TtsPlayerViewModel",
                    "requestChapterAsset error, bookId=$bookId, force=$force",
                    error
                )
            }
        }.also { job ->
            job.invokeOnCompletion {
                ILog.i(
                    "TtsPlayerViewModel",
                    "requestChapterAsset complete, bookId=$bookId, force=$force, cleared=${requestingChapterAssetBookId == bookId}"
                )
                // Clears the id only if it still names this book, so a cancelled older job cannot
                // erase the id of the newer book's request.
                if (requestingChapterAssetBookId == bookId) {
                    requestingChapterAssetBookId = 0
                }
                requestChapterAssetJob = null
            }
        }
    }

    /**
     * 发起一次章节切换请求：校验章节可播放后派发到 ITts，并同步页面状态。
     *
     * @param targetChapterId 目标章节 ID。
     */
    private fun requestSwitchChapter(targetChapterId: Int) {
        // The engine must accept the request before the UI moves. A refusal shows a toast and
        // leaves the page on its old chapter. After acceptance the UI enters PREPARING at 0/0, and
        // waitingWifiDownload is set when the target is not downloaded.
        val currentState = currentState()
        val bookId = currentState.bookId
        if (bookId <= 0 || targetChapterId <= 0) {
            return
        }
        // Checked again under its own trigger, which is also a direct-cashier trigger, even though
        // the click handlers already ran the gate.
        if (!ensureChapterPlayable(targetChapterId = targetChapterId, trigger = "request_switch")) {
            return
        }
        downloadDisposable?.dispose()
        downloadDisposable = null
        val accepted = ITts.insOrNull()?.requestPlayChapter(bookId, targetChapterId, -1) == true
        if (!accepted) {
            showToast(StringIds.chapterSwitchFailed)
            return
        }
        val chapterTitle = resolvePlaybackChapterTitle(chapterId = targetChapterId)
        updateState {
            val playState = TtsPlayState.PREPARING
            val hasCachedChapter = ITts.insOrNull()?.hasTtsChapter(bookId, targetChapterId) == true
            it.copy(
                chapterId = targetChapterId,
                chapterTitle = chapterTitle,
                waitingWifiDownload = !hasCachedChapter,
                errorMessage = null,
                currentPositionMs = 0,
                durationMs = 0,
                playState = playState,
                currentChapterCanRead = canReadForTts(bookId = bookId, chapterAsset = it.chapterAsset, chapterId = targetChapterId) ?: it.currentChapterCanRead,
                currentChapterAssetType = TtsChapterAssetManager.getChapterAssetType(
                    bookId = bookId,
                    chapterId = targetChapterId,
                    chapterAsset = it.chapterAsset
                ),
                currentChapterUnlockType = TtsChapterAssetManager.getChapterUnlockType(
                    bookId = bookId,
                    chapterId = targetChapterId,
                    chapterAsset = it.chapterAsset
                ),
                canPlayPrev = targetChapterId > 1,
                canPlayNext = resolveCanPlayNext(
                    bookId = bookId,
                    chapterId = targetChapterId,
                    chapterCount = it.chapterCount,
                    chapterAsset = it.chapterAsset
                ),
                showCatalogBulkBuy = resolveShowCatalogBulkBuy(
                    bookId = bookId,
                    chapterCount = it.chapterCount,
                    chapterAsset = it.chapterAsset
                ),
                catalogDiscountText = resolveCatalogDiscountText(
                    bookId = bookId,
                    chapterId = targetChapterId
                )
            )
        }
        // fromUser turns on syncService in syncPlaybackSnapshot, so a manual switch also updates
        // the playback service.
        syncPlaybackSnapshot(
            bookId = bookId,
            chapterId = targetChapterId,
            chapterTitle = chapterTitle,
            chapterCount = currentState.chapterCount,
            fromUser = true
        )
        // 手动切到第 4 章及以后且未在书架中时，自动加入书架。
        if (targetChapterId >= AUTO_ADD_SHELF_CHAPTER_THRESHOLD &&
            !currentState.isInShelf &&
            !currentState.isAddingShelf
        ) {
            ILog.i(
                "TtsPlayerViewModel",
                "autoAddShelf trigger by manual chapter switch, bookId=$bookId, targetChapterId=$targetChapterId"
            )
            addBookToShelf(
                shouldShowToast = false,
                fromUserClick = false,
                reason = "manual_chapter_threshold",
                resetAutoTriggerOnFailure = false
            )
        }
    }

    /**
     * 重置自动加书架统计，并按进入页面时的播放状态初始化一次时长起点。
     */
    private fun resetAutoAddShelfSession(
        bookId: Int,
        inShelf: Boolean,
        initialPlayState: TtsPlayState
    ) {
        // Starts a fresh timing session for each bind. For a book already on the shelf the session
        // counts as triggered, so no timing happens. When playback is already running on entry,
        // timing starts now instead of waiting for the next PLAYING callback.
        autoAddShelfPlayingStartElapsedMs = 0L
        autoAddShelfAccumulatedMs = 0L
        autoAddShelfTriggered = inShelf
        autoAddShelfRetryBlocked = false
        ILog.i(
            "TtsPlayerViewModel",
            "resetAutoAddShelfSession, bookId=$bookId, inShelf=$inShelf, initialPlayState=$initialPlayState"
        )
        if (!inShelf && initialPlayState == TtsPlayState.PLAYING) {
            autoAddShelfPlayingStartElapsedMs = SystemClock.elapsedRealtime()
            ILog.i("TtsPlayerViewModel", "autoAddShelf start from bindPage, bookId=$bookId")
        }
    }

    /**
     * Depends only on the position. For example, chapter 9 of 10 gives true, chapter 10 of 10
     * gives false, and an unknown count of 0 gives false. The bookId and asset parameters do not
     * enter the result.
     */
    internal fun resolveCanPlayNext(
        bookId: Int,
        chapterId: Int,
        chapterCount: Int,
        chapterAsset: ChapAsset?
    ): Boolean {
        return chapterId > 0 && chapterCount > 0 && chapterId < chapterCount
    }

    /**
     * 根据下一章的缓存价格信息生成折扣文案，无折扣时返回 null。
     */
    internal fun resolveCatalogDiscountText(bookId: Int, chapterId: Int): String? {
        // Reads the cached fee of the next chapter, not of chapterId. For example, original 100
        // and single 80 give 20. Original 100 and single 99.8 round to 0 and are raised to 1. Free
        // chapters, missing prices or no saving give null.
        if (bookId <= 0 || chapterId <= 0) {
            return null
        }
        val feeInfo = ITts.insOrNull()?.getCachedTtsChapterFeeInfo(
            bookId = bookId,
            chapterId = chapterId + 1
        ) ?: return null
        val originalPrice = feeInfo.originalPrice ?: return null
        val singlePrice = feeInfo.singlePrice ?: return null
        if (!feeInfo.needPay || originalPrice <= 0f || singlePrice <= 0f || singlePrice >= originalPrice) {
            return null
        }
        val discountValue = (100f - singlePrice / originalPrice * 100f)
            .roundToInt()
            .coerceIn(1, 99)
        return AppContext.getContext().getMultiStringArgs(
            StringIds.catalogDiscountFormat,
            discountValue
        )
    }

    /**
     * 解析目录标题：优先使用传入的非空标题，否则交由播放桥接查询。
     */
    private fun resolveCatalogTitle(
        chapterId: Int,
        preferredTitle: String? = null,
        queryEngineTitle: Boolean = true
    ): String? {
        // A non-blank preferred title is trimmed and returned directly. Otherwise the bridge gets
        // the current chapter and title as context.
        val normalizedTitle = preferredTitle?.trim()?.takeIf { it.isNotEmpty() }
        if (normalizedTitle != null) {
            return normalizedTitle
        }
        val stateSnapshot = currentState()
        return ReadTtsPlaybackBridge.resolveCatalogTitle(
            getApplication<Application>(),
            stateSnapshot.bookId,
            chapterId,
            stateSnapshot.chapterId,
            stateSnapshot.chapterTitle,
            queryEngineTitle
        )
    }

    /**
     * The bridge catalog stores chapter ids from 0, so chapter n is looked up as n - 1. A catalog
     * title wins over a different preferred title, which is logged as stale. Then come the
     * preferred title and the playback title. Outside valid ids only a non-blank preferred title
     * or null remains.
     */
    private fun resolveInitialChapterTitle(
        bookId: Int,
        chapterId: Int,
        preferredTitle: String?
    ): String? {
        if (bookId > 0 && chapterId > 0) {
            val chapter = ReadTtsPlaybackBridge.getCatalogChapters(bookId)
                .firstOrNull { it.chapterId == chapterId - 1 }
            val resolvedTitle = chapter?.title?.trim()?.takeIf { it.isNotEmpty() }
            if (!resolvedTitle.isNullOrBlank()) {
                if (!preferredTitle.isNullOrBlank() && preferredTitle.trim() != resolvedTitle) {
                    ILog.i(
                        TAG,
                        "resolveInitialChapterTitle override stale title," +
                            " bookId=$bookId, chapterId=$chapterId," +
                            " preferredTitle=$preferredTitle, resolvedTitle=$resolvedTitle"
                    )
                }
                return resolvedTitle
            }
            val preferredTrimmed = preferredTitle?.trim()?.takeIf { it.isNotEmpty() }
            if (!preferredTrimmed.isNullOrBlank()) {
                return preferredTrimmed
            }
            val resolvedPlaybackTitle = resolvePlaybackChapterTitle(chapterId).trim()
            if (resolvedPlaybackTitle.isNotEmpty()) {
                return resolvedPlaybackTitle
            }
        }
        val preferredTrimmed = preferredTitle?.trim()?.takeIf { it.isNotEmpty() }
        return if (!preferredTrimmed.isNullOrBlank()) preferredTrimmed else null
    }

    /**
     * Any single source that says short book is enough.
     */
    internal fun resolveIsShortBook(
        current: Boolean,
        newDetail: BookDetailData?,
        book: BookInfo?
    ): Boolean {
        return book?.shortStory() == true || newDetail?.isShortBook == true || current
    }

    /**
     * Uses shelf progress, saved TTS progress, or the newer of the two; null when neither exists.
     * A tie in timestamps goes to saved TTS because the comparison is strict. Shelf targets always
     * start at position 0, and saved targets clamp negative positions to 0.
     */
    private fun resolveLatestSavedTarget(
        shelfBookItem: IBookItem?,
        savedPlaybackInfo: TtsPlaybackInfo?
    ): RestoreTarget? {
        val shelfChapterId = shelfBookItem?.readChapId ?: 0
        val hasShelfProgress = shelfBookItem?.hasRead == true && shelfChapterId > 0
        val hasSavedTarget = savedPlaybackInfo?.bookId?.let { it > 0 } == true &&
            savedPlaybackInfo?.chapterId?.let { it > 0 } == true
        if (!hasShelfProgress && !hasSavedTarget) {
            return null
        }
        if (hasShelfProgress && !hasSavedTarget) {
            ILog.i(
                TAG,
                "resolve latest saved target use shelf only," +
                    " bookId=${shelfBookItem?.id}, shelfChapterId=$shelfChapterId"
            )
            return RestoreTarget(
                source = "shelf_only",
                chapterId = shelfChapterId,
                chapterTitle = shelfBookItem?.readChapName?.takeIf { !it.isNullOrBlank() },
                currentPositionMs = 0
            )
        }
        if (!hasShelfProgress && hasSavedTarget) {
            ILog.i(
                TAG,
                "resolve latest saved target use saved tts only," +
                    " bookId=${savedPlaybackInfo?.bookId}," +
                    " savedChapterId=${savedPlaybackInfo?.chapterId}," +
                    " savedUpdatedAt=${savedPlaybackInfo?.updatedAt}"
            )
            return RestoreTarget(
                source = "saved_tts_only",
                chapterId = savedPlaybackInfo!!.chapterId,
                chapterTitle = savedPlaybackInfo.chapterTitle,
                currentPositionMs = savedPlaybackInfo.currentPositionMs.coerceAtLeast(0)
            )
        }
        val shelfLastReadTime = shelfBookItem?.lastReadTime ?: 0L
        val savedUpdatedAt = savedPlaybackInfo?.updatedAt ?: 0L
        val useShelfProgress = shelfLastReadTime > savedUpdatedAt
        ILog.i(
            TAG,
            "resolve latest saved target," +
                " bookId=${shelfBookItem?.id}," +
                " shelfChapterId=$shelfChapterId," +
                " savedChapterId=${savedPlaybackInfo?.chapterId}," +
                " shelfLastReadTime=$shelfLastReadTime," +
                " savedUpdatedAt=$savedUpdatedAt," +
                " useShelfProgress=$useShelfProgress"
        )
        return if (useShelfProgress) {
            ILog.i(
                TAG,
                "resolve latest saved target choose shelf," +
                    " bookId=${shelfBookItem?.id}, shelfChapterId=$shelfChapterId," +
                    " shelfLastReadTime=$shelfLastReadTime," +
                    " savedUpdatedAt=$savedUpdatedAt"
            )
            RestoreTarget(
                source = "shelf_latest",
                chapterId = shelfChapterId,
                chapterTitle = shelfBookItem?.readChapName?.takeIf { !it.isNullOrBlank() },
                currentPositionMs = 0
            )
        } else {
            ILog.i(
                TAG,
                "resolve latest saved target choose saved tts," +
                    " bookId=${savedPlaybackInfo?.bookId}," +
                    " savedChapterId=${savedPlaybackInfo?.chapterId}," +
                    " shelfLastReadTime=$shelfLastReadTime," +
                    " savedUpdatedAt=$savedUpdatedAt"
            )
            RestoreTarget(
                source = "saved_tts_latest",
                chapterId = savedPlaybackInfo!!.chapterId,
                chapterTitle = savedPlaybackInfo.chapterTitle,
                currentPositionMs = savedPlaybackInfo.currentPositionMs.coerceAtLeast(0)
            )
        }
    }

    /**
     * Falls back to the localized default title formatted with the chapter id, so the result is
     * never the blank catalog value.
     */
    private fun resolvePlaybackChapterTitle(chapterId: Int): String {
        val catalogTitle = resolveCatalogTitle(chapterId).orEmpty().trim()
        if (catalogTitle.isNotEmpty()) {
            return catalogTitle
        }
        return AppContext.getContext().getMultiStringArgs(
            StringIds.defaultChapterTitle,
            chapterId
        )
    }

    /**
     * Priority: a paused reader-menu entry, then reader entries whose engine is not following the
     * entry chapter, then live playback, then an explicit entry intent, then the latest saved
     * progress, and finally the entry chapter at 0.
     */
    private fun resolveRestoreTarget(
        entryChapterId: Int,
        entryChapterTitle: String?,
        source: String,
        entry: String,
        activePlaybackInfo: TtsPlaybackInfo?,
        savedPlaybackInfo: TtsPlaybackInfo?,
        shelfBookItem: IBookItem?,
        startPositionMs: Int = 0
    ): RestoreTarget {
        // 阅读页暂停态重新进入：仅“启动位置”以正文下发为准，标题仍沿用入口章节。
        if (isReaderMenuEntry(entry) && activePlaybackInfo?.playState == TtsPlayState.PAUSED) {
            val forcedStartPositionMs = startPositionMs.coerceAtLeast(0)
            ILog.i(
                TAG,
                "[TTS_READER_ENTRY_TRACE] resolveRestoreTarget force reader entry start," +
                    " entry=$entry, entryChapterId=$entryChapterId," +
                    " liveChapterId=${activePlaybackInfo.chapterId}," +
                    " livePositionMs=${activePlaybackInfo.currentPositionMs}," +
                    " forcedPositionMs=$forcedStartPositionMs"
            )
            return RestoreTarget(
                source = "reader_entry_paused_force_start",
                chapterId = entryChapterId,
                chapterTitle = entryChapterTitle,
                currentPositionMs = forcedStartPositionMs
            )
        }
        // For example, a "reader_float" entry on chapter 7 while the engine plays chapter 7 falls
        // through to active_tts. If the engine plays chapter 9, the saved position for chapter 7
        // or the entry position is used instead.
        val isReaderEntry = isReaderProgressEntry(entry)
        if (isReaderEntry) {
            val hasPlaying = activePlaybackInfo?.playState == TtsPlayState.PLAYING
            val hasCrossChapterApplied = hasPlaying &&
                activePlaybackInfo?.chapterId != null &&
                activePlaybackInfo.chapterId > 0 &&
                activePlaybackInfo.chapterId != entryChapterId
            val isSelectionEntry = isReaderSelectionEntry(entry)
            val hasExplicitStart = startPositionMs > 0
            if (isSelectionEntry || !hasPlaying || hasCrossChapterApplied) {
                val savedTarget = savedPlaybackInfo?.takeIf {
                    it.bookId > 0 && it.chapterId > 0 && it.chapterId == entryChapterId
                }
                if (savedTarget != null) {
                    // A positive start position from the reader beats the saved one; 0 means none
                    // was given.
                    val savedStartPositionMs = if (hasExplicitStart) {
                        startPositionMs.coerceAtLeast(0)
                    } else {
                        savedTarget.currentPositionMs.coerceAtLeast(0)
                    }
                    ILog.i(
                        TAG,
                        "[TTS_PROGRESS] ⑥restoreTarget → reader_entry_seed," +
                            " chapterId=${savedTarget.chapterId}," +
                            " savedPositionMs=${savedTarget.currentPositionMs}," +
                            " entryStartPositionMs=$startPositionMs," +
                            " finalPositionMs=$savedStartPositionMs"
                    )
                    return RestoreTarget(
                        source = "reader_entry_seed",
                        chapterId = savedTarget.chapterId,
                        chapterTitle = savedTarget.chapterTitle ?: entryChapterTitle,
                        currentPositionMs = savedStartPositionMs
                    )
                }
                ILog.i(
                    TAG,
                    "[TTS_PROGRESS] ⑥restoreTarget → reader_entry_fallback," +
                        " entryChapterId=$entryChapterId," +
                        " savedChapterId=${savedPlaybackInfo?.chapterId}," +
                        " currentPositionMs=$startPositionMs"
                )
                return RestoreTarget(
                    source = "reader_entry_fallback",
                    chapterId = entryChapterId,
                    chapterTitle = entryChapterTitle,
                    currentPositionMs = startPositionMs.coerceAtLeast(0)
                )
            }
        }
        // Only reached when bindPage found live playback of this book that has a chapter and is
        // active or has progress.
        if (activePlaybackInfo != null) {
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑥restoreTarget → active_tts," +
                    " chapterId=${activePlaybackInfo.chapterId}," +
                    " currentPositionMs=${activePlaybackInfo.currentPositionMs}"
            )
            return RestoreTarget(
                source = "active_tts",
                chapterId = activePlaybackInfo.chapterId,
                chapterTitle = activePlaybackInfo.chapterTitle ?: entryChapterTitle,
                currentPositionMs = activePlaybackInfo.currentPositionMs.coerceAtLeast(0)
            )
        }
        // Checked after live playback, so an explicit entry chapter never interrupts a running
        // session of the same book.
        if (hasExplicitEntryIntent(entryChapterId, entryChapterTitle, source, entry)) {
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑥restoreTarget → explicit_entry," +
                    " entryChapterId=$entryChapterId," +
                    " currentPositionMs=0"
            )
            return RestoreTarget(
                source = "entry",
                chapterId = entryChapterId,
                chapterTitle = entryChapterTitle,
                currentPositionMs = 0
            )
        }
        resolveLatestSavedTarget(shelfBookItem, savedPlaybackInfo)?.let { target ->
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑥restoreTarget → ${target.source}," +
                    " chapterId=${target.chapterId}," +
                    " currentPositionMs=${target.currentPositionMs}"
            )
            return target
        }
        ILog.i(
            TAG,
            "[TTS_PROGRESS] ⑥restoreTarget → fallback_entry," +
                " entryChapterId=$entryChapterId," +
                " currentPositionMs=0"
        )
        // The shelf chapter name fills in only the title; the chapter stays the entry chapter.
        return RestoreTarget(
            source = "entry",
            chapterId = entryChapterId,
            chapterTitle = entryChapterTitle ?: shelfBookItem?.readChapName?.takeIf { !it.isNullOrBlank() },
            currentPositionMs = 0
        )
    }

    /**
     * Shown only for non-VIP users with a known asset and count, as soon as any chapter from 1 to
     * chapterCount is locked. Unknown (null) chapters do not count. It scans up to chapterCount
     * chapters on every recompute.
     */
    internal fun resolveShowCatalogBulkBuy(
        bookId: Int,
        chapterCount: Int,
        chapterAsset: ChapAsset?
    ): Boolean {
        if (chapterCount <= 0 || TtsChapterAssetManager.isCurrentUserVip()) {
            return false
        }
        val asset = chapterAsset ?: return false
        for (chapterId in 1..chapterCount) {
            if (canReadForTts(bookId, asset, chapterId) == false) {
                return true
            }
        }
        return false
    }

    /**
     * Selecting the current chapter in the catalog after its trial ended clears the mark and
     * replays from 0: locally when the audio exists, otherwise through a download. Returns false
     * when no trial end applies or no engine exists.
     */
    private fun restartCurrentChapterAfterTrialEndIfNeeded(state: TtsPlayerUiState): Boolean {
        if (!shouldShowTrialEndedTip(state.bookId, state.chapterId)) {
            return false
        }
        val tts = ITts.insOrNull() ?: return false
        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] restart current chapter from catalog after trial end," +
                " bookId=${state.bookId}, chapterId=${state.chapterId}"
        )
        TtsTrialPlaybackGuard.clearTrialEnded(
            state.bookId,
            reason = "catalog_replay_current_chapter"
        )
        syncPlaybackSnapshot(
            bookId = state.bookId,
            chapterId = state.chapterId,
            chapterTitle = state.chapterTitle,
            chapterCount = state.chapterCount
        )
        if (tts.hasTtsChapter(state.bookId, state.chapterId)) {
            return startLocalPlaybackWithResolvedPosition(
                tts = tts,
                bookId = state.bookId,
                chapterId = state.chapterId,
                requestedStartPositionMs = 0,
                traceSource = "catalogReplayCurrentAfterTrialEnd",
                extraTrace = "playState=${state.playState}",
                resetPreparingUiState = true,
                clearCurrentPositionMs = true
            )
        } else {
            startDownloadAndPlay(
                tts = tts,
                bookId = state.bookId,
                chapterId = state.chapterId,
                startPositionMs = 0
            )
        }
        return true
    }

    /**
     * Adds the open stretch to the total and marks timing as stopped. Calling it with no open
     * stretch does nothing, so repeated non-playing states are harmless.
     */
    private fun settleAutoAddShelfTiming(reason: String) {
        val startElapsedMs = autoAddShelfPlayingStartElapsedMs
        if (startElapsedMs <= 0L) {
            return
        }
        val deltaMs = (SystemClock.elapsedRealtime() - startElapsedMs).coerceAtLeast(0L)
        autoAddShelfPlayingStartElapsedMs = 0L
        autoAddShelfAccumulatedMs += deltaMs
        val state = currentState()
        ILog.i(
            TAG,
            "autoAddShelf settle timing," +
                " reason=$reason," +
                " bookId=${state.bookId}," +
                " chapterId=${state.chapterId}," +
                " deltaMs=$deltaMs," +
                " accumulatedMs=$autoAddShelfAccumulatedMs"
        )
    }

    /**
     * Same trigger set as shouldUpdateBlockedChapterUi. Other triggers, such as "play_current" and
     * "entry_auto_play", never reach the cashier through the asset gate.
     */
    private fun shouldDirectCashierByAsset(trigger: String?): Boolean {
        return trigger == "catalog_select" ||
            trigger == "next_click" ||
            trigger == "prev_click" ||
            trigger == "request_switch"
    }

    /**
     * Never shown to VIP users. Otherwise it needs the guard state to name this book and chapter
     * and that chapter to be the last trial chapter.
     */
    private fun shouldShowTrialEndedTip(bookId: Int, chapterId: Int): Boolean {
        if (bookId <= 0 || chapterId <= 0) {
            return false
        }
        if (IVipProvider.instOrNull()?.isVip == true) {
            return false
        }
        val trialState = TtsTrialPlaybackGuard.peekState() ?: return false
        return trialState.bookId == bookId &&
            trialState.chapterId == chapterId &&
            trialState.lastTrialChapterId == chapterId
    }

    /**
     * True only when the engine is on this chapter and in an active or completed state; null or a
     * different chapter gives false. The when is exhaustive over all six states.
     */
    internal fun shouldSyncPlaybackService(chapterId: Int): Boolean {
        val tts = ITts.insOrNull() ?: return false
        val playingChapterId = tts.getCurrentPlayingChapterId()
        if (playingChapterId != null) {
            if (playingChapterId != chapterId) {
                return false
            }
            return when (tts.getTtsPlayState()) {
                TtsPlayState.PLAYING,
                TtsPlayState.PREPARING,
                TtsPlayState.PAUSED,
                TtsPlayState.COMPLETED -> true
                TtsPlayState.IDLE,
                TtsPlayState.ERROR -> false
            }
        }
        return false
    }

    private fun shouldUpdateBlockedChapterUi(trigger: String?): Boolean {
        return trigger == "catalog_select" ||
            trigger == "next_click" ||
            trigger == "prev_click" ||
            trigger == "request_switch"
    }

    /**
     * A chapterId of 0 or less falls back to the shown chapter. The result is whatever the engine
     * reports as handled, false when there is no engine.
     */
    private fun showPlayerCashier(trigger: String, chapterId: Int): Boolean {
        val state = currentState()
        if (state.bookId <= 0) {
            return false
        }
        val handled = ITts.insOrNull()?.showTtsCashier(
            TtsCashierIntent(
                bookId = state.bookId,
                chapterId = chapterId.takeIf { it > 0 } ?: state.chapterId,
                source = currentSource,
                entry = "tts_player",
                trigger = trigger
            )
        ) == true
        ILog.i(
            TAG,
            "showPlayerCashier handled=$handled, trigger=$trigger," +
                " bookId=${state.bookId}, chapterId=$chapterId, source=$currentSource"
        )
        return handled
    }
    /**
     * Uses postValue so it is safe from IO coroutines; several toasts posted before the main
     * thread runs collapse into the last one.
     */
    private fun showToast(messageRes: Int) {
        _toastMessage.postValue(AppContext.context.getMultiString(messageRes))
    }

    /**
     * Does not reopen an open stretch, so repeated PLAYING events keep the original start time.
     */
    private fun startAutoAddShelfTiming(reason: String) {
        val currentState = currentState()
        if (autoAddShelfTriggered) return
        if (currentState.isInShelf) return
        if (currentState.bookId <= 0) return
        if (autoAddShelfPlayingStartElapsedMs > 0L) return
        autoAddShelfPlayingStartElapsedMs = SystemClock.elapsedRealtime()
        ILog.i(
            TAG,
            "autoAddShelf start timing, reason=$reason, bookId=${currentState.bookId}, chapterId=${currentState.chapterId}, accumulatedMs=$autoAddShelfAccumulatedMs"
        )
    }

    /**
     * Without network it only shows a toast, leaving the UI as it was. Otherwise the UI enters
     * PREPARING with 0 percent. Each listener callback first checks the book and chapter captured
     * here against the latest state, so a download that finishes after the user moved on cannot
     * change the page.
     */
    private fun startDownloadAndPlay(
        tts: ITts,
        bookId: Int,
        chapterId: Int,
        startPositionMs: Int
    ) {
        if (!ensureNetworkAvailableForPlayback(bookId, chapterId, "player_start_download")) {
            return
        }
        ILog.i(TAG, "[TTS_DOWNLOAD] startDownloadAndPlay begin, bookId=$bookId, chapterId=$chapterId, startPositionMs=$startPositionMs")
        downloadDisposable?.dispose()
        updateState {
            it.copy(
                playState = TtsPlayState.PREPARING,
                isDownloading = true,
                downloadProgressPercent = 0,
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
                    if (latest.bookId != bookId || latest.chapterId != chapterId) {
                        ILog.i(
                            TAG,
                            "[TTS_DOWNLOAD] ignore stale downloading callback, bookId=$bookId, chapterId=$chapterId, latestBookId=${latest.bookId}, latestChapterId=${latest.chapterId}"
                        )
                        return
                    }
                    if (latest.playState == TtsPlayState.PLAYING) {
                        ILog.i(
                            TAG,
                            "[TTS_DOWNLOAD] ignore stale downloading callback after playing, bookId=$bookId, chapterId=$chapterId"
                        )
                        return
                    }
                    // For example, 300 of 1200 bytes gives 25. An unknown total of 0 gives 0, and
                    // the result is clamped to 0..100.
                    val progress = if (total > 0L) {
                        ((current * 100) / total).toInt().coerceIn(0, 100)
                    } else {
                        0
                    }
                    updateState { it.copy(isDownloading = true, downloadProgressPercent = progress) }
                }

                // The outcomes are handled by resultListener; only the progress callback matters
                // on this listener.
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
                    updateState {
                        it.copy(isDownloading = false, downloadProgressPercent = null)
                    }
                    // Plays from the position captured when the download started, without
                    // resetting the UI to PREPARING again.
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
                            downloadProgressPercent = null,
                            playState = TtsPlayState.ERROR
                        )
                    }
                    showToast(StringIds.ttsPlaybackFailed)
                }

                // The chapter needs VIP: the UI rests in PAUSED, the cashier opens for this
                // chapter, and engine progress is reset so a later play starts clean.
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
                            downloadProgressPercent = null,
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
                    ITts.insOrNull()?.resetPlaybackProgress()
                }
            }
        )
    }

    /**
     * Start positions below 0 are clamped to 0. With resetPreparingUiState the UI shows PREPARING
     * at once; clearCurrentPositionMs also zeroes the displayed position. The engine result is
     * returned, and a refusal shows a toast.
     */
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
        val normalizedRequestedStartPositionMs = requestedStartPositionMs.coerceAtLeast(0)
        ILog.i(
            TAG,
            "[TTS_PROGRESS] ⑧$traceSource submit local play intent → bookId=$bookId, chapterId=$chapterId, requestedStartPositionMs=$normalizedRequestedStartPositionMs${if (extraTrace.isBlank()) "" else ", $extraTrace"}"
        )
        if (resetPreparingUiState) {
            updateState {
                it.copy(
                    playState = TtsPlayState.PREPARING,
                    isDownloading = false,
                    downloadProgressPercent = null,
                    currentPositionMs = if (clearCurrentPositionMs) 0 else it.currentPositionMs,
                    durationMs = 0
                )
            }
        }
        ILog.i(
            TAG,
            "[TTS_DOWNLOAD] $traceSource local play, bookId=$bookId, chapterId=$chapterId, requestedStartPositionMs=$normalizedRequestedStartPositionMs, resetPreparingUiState=$resetPreparingUiState"
        )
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
     * The defaults are evaluated at call time from the latest state, falling back to
     * currentDetailData. A blank cover counts as missing. fromUser forces the service sync. A
     * progress reset runs only after the snapshot has been sent.
     */
    fun syncPlaybackSnapshot(
        bookId: Int,
        chapterId: Int,
        bookName: String? = currentState().bookName ?: currentDetailData?.bookName,
        authorName: String? = currentState().authorName ?: currentDetailData?.author,
        chapterTitle: String? = currentState().chapterTitle,
        coverUrl: String? = currentState().coverUrl?.takeIf { it.isNotBlank() } ?: currentDetailData?.coverUrl,
        chapterCount: Int = currentState().chapterCount.takeIf { it > 0 } ?: currentDetailData?.chapterCount ?: 0,
        syncService: Boolean = false,
        resetPlaybackProgress: Boolean = false,
        fromUser: Boolean = false
    ) {
        ITts.insOrNull()?.syncPlaybackSnapshot(
            bookId = bookId,
            chapterId = chapterId,
            bookName = bookName,
            chapterTitle = chapterTitle,
            authorName = authorName,
            coverUrl = coverUrl,
            source = currentSource,
            chapterCount = chapterCount,
            isShortBook = isCurrentShortBook(),
            syncService = syncService || fromUser
        )
        if (resetPlaybackProgress) ITts.insOrNull()?.resetPlaybackProgress()
    }

    /**
     * The trigger flag is set and the total frozen before the add starts, so later ticks cannot
     * fire again while it runs. This is the only caller that passes resetAutoTriggerOnFailure, so
     * only a failed timed add re-arms the timer and blocks retries.
     */
    private fun tryAutoAddShelf(reason: String) {
        val currentState = currentState()
        if (autoAddShelfTriggered || autoAddShelfRetryBlocked) return
        if (currentState.isInShelf || currentState.isAddingShelf) return
        if (currentState.bookId <= 0) return

        val playedMs = currentAutoAddShelfPlayedMs()
        if (playedMs < 5 * 60 * 1000L) return

        autoAddShelfTriggered = true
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

    /**
     * Uses the engine state from before bindPage's forced IDLE. A selection entry with existing
     * playback restarts from the position that bindPage resolved. Returns false when the audio is
     * not downloaded, so bindPage falls back to the normal entry path.
     */
    private fun tryRestartForReaderSelectionEntry(
        entry: String,
        runtimeResolvedPlayState: TtsPlayState
    ): Boolean {
        if (!isReaderSelectionEntry(entry)) return false
        if (runtimeResolvedPlayState != TtsPlayState.PLAYING &&
            runtimeResolvedPlayState != TtsPlayState.PAUSED &&
            runtimeResolvedPlayState != TtsPlayState.PREPARING
        ) {
            return false
        }
        val currentState = currentState()
        val tts = ITts.insOrNull() ?: return false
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

    /**
     * Acts only for a reader-menu entry whose given state is PAUSED and whose audio is downloaded.
     * It then restarts local play at the shown position.
     */
    private fun tryResumePausedForReaderEntry(
        entry: String,
        initialPlayState: TtsPlayState
    ) {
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
     * Moves the UI onto the blocked chapter in IDLE at 0/0, treating an unknown readability as
     * locked. It pushes a snapshot with syncService so the service also shows the new chapter.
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
                downloadProgressPercent = null,
                playState = TtsPlayState.IDLE,
                currentChapterCanRead = canReadForTts(bookId, it.chapterAsset, targetChapterId) ?: false,
                currentChapterAssetType = TtsChapterAssetManager.getChapterAssetType(bookId, targetChapterId, it.chapterAsset),
                currentChapterUnlockType = TtsChapterAssetManager.getChapterUnlockType(bookId, targetChapterId, it.chapterAsset),
                canPlayPrev = targetChapterId > 1,
                canPlayNext = resolveCanPlayNext(bookId, targetChapterId, it.chapterCount, it.chapterAsset),
                showCatalogBulkBuy = resolveShowCatalogBulkBuy(bookId, it.chapterCount, it.chapterAsset),
                catalogDiscountText = resolveCatalogDiscountText(bookId, targetChapterId)
            )
        }
        syncPlaybackSnapshot(
            bookId = bookId,
            chapterId = targetChapterId,
            chapterTitle = chapterTitle,
            chapterCount = currentState.chapterCount,
            syncService = true
        )
    }

    /**
     * The reducer runs under the lock, so reducers must not call updateState themselves: the outer
     * write would replace the inner one. Publishing happens outside the lock. On the main thread
     * setValue delivers at once; elsewhere postValue may merge several states into the last one.
     */
    public fun updateState(reducer: (TtsPlayerUiState) -> TtsPlayerUiState) {
        val value: TtsPlayerUiState
        synchronized(stateLock) {
            value = reducer(stateSnapshot)
            stateSnapshot = value
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _uiState.value = value
        } else {
            _uiState.postValue(value)
        }
    }

    /**
     * Rebinds the page to a book: it resets per-book caches, picks the restore chapter and
     * position, resolves the engine state, publishes the new state and snapshot, then starts
     * playback handling and the detail, asset, recommendation, shelf and fee requests. A selection
     * entry that restarts playback skips prepareEntryAutoPlay.
     */
    fun bindPage(
        bookId: Int,
        chapterId: Int,
        source: String,
        entry: String,
        chapterTitle: String?,
        detailData: BookDetailData?,
        readPosition: String?,
        startPositionMs: Int
    ) {
        if (bookId <= 0) {
            ILog.e(TAG, "bindPage aborted, invalid bookId=$bookId")
            return
        }
        currentSource = source
        // An entry with both source and entry blank counts as a welfare listen, the same as the
        // explicit "welfare_listen" value.
        val isWelfareListenEntry = (source.isBlank() && entry.isBlank()) || source == "welfare_listen" || entry == "welfare_listen"
        // Welfare entries fall back to the shelf's read position when none is passed in.
        val normalizedReadPosition = if (isWelfareListenEntry) {
            readPosition?.takeIf { it.isNotBlank() }
                ?: IBookShelf.insOrNull()?.getBookItem(bookId)?.readPosition?.takeIf { it.isNotBlank() }
        } else {
            readPosition
        }
        // For example, shelf readChapId 0 and entry chapter 5 prepare chapter 5; if both are
        // unset, chapter 1 is used.
        if (isWelfareListenEntry && normalizedReadPosition != null) {
            val bookItem = IBookShelf.insOrNull()?.getBookItem(bookId)
            val fallbackChapterId = bookItem?.readChapId
                ?.takeIf { it > 0 }
                ?: chapterId.takeIf { it > 0 }
                ?: 1
            ITts.insOrNull()?.prepareReadPositionForPlayback(bookId, fallbackChapterId, normalizedReadPosition)
        }
        // Per-book caches are reset here, before anything reads them for the new book.
        currentDetailData = detailData
        currentBookDetailModel = null
        _recommendBooks.value = emptyList()
        currentListenAvailable = detailData != null
        prefetchingFeeChapterIds.clear()

        val iTts = ITts.insOrNull()
        val playbackInfo = iTts?.playbackInfoLiveData?.value
        val savedInfo = iTts?.getSavedPlaybackInfo(bookId)
        val bookItem = IBookShelf.insOrNull()?.getBookItem(bookId)
        ILog.i(
            TAG, "[TTS_PROGRESS] " +
                    "bindPage sources, " +
                    "bookId=$bookId, " +
                    "entryChapterId=$chapterId, " +
                    "liveChapterId=${playbackInfo?.chapterId}, " +
                    "livePositionMs=${playbackInfo?.currentPositionMs}, " +
                    "livePlayState=${playbackInfo?.playState}, " +
                    "savedChapterId=${savedInfo?.chapterId}, " +
                    "savedPositionMs=${savedInfo?.currentPositionMs}, " +
                    "savedUpdatedAt=${savedInfo?.updatedAt}, " +
                    "shelfChapterId=${bookItem?.readChapId}, " +
                    "shelfReadPosition=${bookItem?.readPosition}, " +
                    "shelfLastReadTime=${bookItem?.lastReadTime}"
        )
        // Live engine playback counts only for this book with a chapter and either progress or an
        // active state; an IDLE engine at position 0 is ignored.
        val activePlaybackInfo = playbackInfo?.takeIf {
            it.bookId == bookId &&
                    it.chapterId > 0 &&
                    (
                            it.currentPositionMs > 0 ||
                                    it.playState == TtsPlayState.PLAYING ||
                                    it.playState == TtsPlayState.PAUSED ||
                                    it.playState == TtsPlayState.PREPARING
                            )
        }
        val restorablePlaybackInfo = savedInfo?.takeIf {
            it.bookId == bookId &&
                    it.chapterId > 0 &&
                    it.currentPositionMs >= 0
        }
        // A missing or non-positive entry chapter becomes 1.
        val requestedChapterId = chapterId.takeIf { it > 0 } ?: 1
        val restoreTarget = resolveRestoreTarget(
            entryChapterId = requestedChapterId,
            entryChapterTitle = chapterTitle,
            source = source,
            entry = entry,
            activePlaybackInfo = activePlaybackInfo,
            savedPlaybackInfo = restorablePlaybackInfo,
            shelfBookItem = bookItem,
            startPositionMs = startPositionMs
        )
        val resolvedChapterId = restoreTarget.chapterId
        val resolvedChapterTitle = resolveInitialChapterTitle(
            bookId = bookId,
            chapterId = resolvedChapterId,
            preferredTitle = restoreTarget.chapterTitle
        )
        val resolvedCurrentPositionMs = restoreTarget.currentPositionMs
        // Prefers the live duration; otherwise it uses the engine's duration only when it is on
        // the resolved chapter, else 0.
        val resolvedDurationMs = when {
            activePlaybackInfo != null && activePlaybackInfo.durationMs > 0 -> activePlaybackInfo.durationMs
            else -> playbackInfo?.takeIf { it.bookId == bookId && it.chapterId == resolvedChapterId }?.durationMs ?: 0
        }
        // The engine state is used only when it is on this book and its playing chapter is the
        // resolved one; anything else starts the page at IDLE.
        val runtimeResolvedPlayState =
            if (
                playbackInfo?.bookId == bookId &&
                iTts != null &&
                iTts.getCurrentPlayingChapterId() == resolvedChapterId
            ) {
                iTts.getTtsPlayState()
            } else {
                TtsPlayState.IDLE
            }
        // A paused session entered from the reader menu shows as IDLE, so the page treats it as a
        // fresh start instead of a resume.
        val forceFreshStartForReaderEntry = isReaderMenuEntry(entry) && runtimeResolvedPlayState == TtsPlayState.PAUSED
        val resolvedPlayState =
            if (forceFreshStartForReaderEntry) {
                TtsPlayState.IDLE
            } else {
                runtimeResolvedPlayState
            }
        if (isReaderMenuEntry(entry)) {
            ILog.i(
                TAG,
                "[TTS_READER_ENTRY_TRACE] " +
                        "bindPage playState resolved, " +
                        "entry=$entry, " +
                        "bookId=$bookId, " +
                        "entryChapterId=$requestedChapterId, " +
                        "resolvedChapterId=$resolvedChapterId, " +
                        "runtimeResolvedPlayState=$runtimeResolvedPlayState, " +
                        "finalResolvedPlayState=$resolvedPlayState, " +
                        "forceFreshStartForReaderEntry=$forceFreshStartForReaderEntry, " +
                        "liveChapterId=${playbackInfo?.chapterId}, " +
                        "livePositionMs=${playbackInfo?.currentPositionMs}, " +
                        "startPositionMs=$startPositionMs"
            )
        }
        ILog.i(
            TAG, "[TTS_PROGRESS] ⑦bindPage result → " +
                    "bookId=$bookId, " +
                    "restoreSource=${restoreTarget.source}, " +
                    "resolvedChapterId=$resolvedChapterId, " +
                    "resolvedCurrentPositionMs=$resolvedCurrentPositionMs"
        )
        val inShelf = bookItem?.inShelf == true
        // Must run before the state is published so the timer and trigger flag match the new book
        // before any play callback arrives.
        resetAutoAddShelfSession(bookId, inShelf, resolvedPlayState)

        updateState {
            it.copy(
                bookId = bookId,
                bookName = detailData?.bookName ?: "听书播放",
                authorName = detailData?.author ?: "作者讲书",
                coverUrl = detailData?.coverUrl,
                chapterId = resolvedChapterId,
                chapterTitle = resolvedChapterTitle,
                currentPositionMs = resolvedCurrentPositionMs,
                durationMs = resolvedDurationMs,
                playState = resolvedPlayState,
                isInShelf = inShelf,
                isDownloading = false,
                downloadProgressPercent = 0
            )
        }
        // Passes the detail values directly instead of the defaults, so nothing from the previous
        // book's state leaks into the engine snapshot.
        syncPlaybackSnapshot(
            bookId = bookId,
            chapterId = resolvedChapterId,
            bookName = detailData?.bookName,
            authorName = detailData?.author,
            chapterTitle = resolvedChapterTitle,
            coverUrl = detailData?.coverUrl,
            chapterCount = detailData?.chapterCount ?: 0
        )
        if (tryRestartForReaderSelectionEntry(entry, runtimeResolvedPlayState)) {
            prefetchNextChapterFeeIfNeed(bookId, resolvedChapterId)
            refreshShelfState(bookId)
            if (!inShelf && resolvedChapterId >= AUTO_ADD_SHELF_CHAPTER_THRESHOLD) {
                ILog.i(
                    TAG,
                    "autoAddShelf trigger by chapter threshold on bindPage, bookId=$bookId, resolvedChapterId=$resolvedChapterId"
                )
                addBookToShelf(
                    shouldShowToast = false,
                    fromUserClick = false,
                    reason = "auto_chapter_threshold_bind",
                    resetAutoTriggerOnFailure = false
                )
            }
            requestBookDetail(bookId)
            requestChapterAsset(bookId, force = true)
            requestRecommendBooks(bookId, detailData?.isShortBook == true)
            return
        }
        prepareEntryAutoPlay(entry, resolvedPlayState)
        tryResumePausedForReaderEntry(entry, resolvedPlayState)
        prefetchNextChapterFeeIfNeed(bookId, resolvedChapterId)
        refreshShelfState(bookId)
        if (!inShelf && resolvedChapterId >= AUTO_ADD_SHELF_CHAPTER_THRESHOLD) {
            ILog.i(
                TAG,
                "autoAddShelf trigger by chapter threshold on bindPage, bookId=$bookId, resolvedChapterId=$resolvedChapterId"
            )
            addBookToShelf(
                shouldShowToast = false,
                fromUserClick = false,
                reason = "auto_chapter_threshold_bind",
                resetAutoTriggerOnFailure = false
            )
        }
        requestBookDetail(bookId)
        requestChapterAsset(bookId, force = true)
        requestRecommendBooks(bookId, detailData?.isShortBook == true)
    }

    /**
     * The bridge catalog numbers chapters from 0; each item gets chapterId = index + 1. Without a
     * catalog but with a known count, placeholder entries are synthesized in the requested order.
     * An unknown lock state shows as unlocked. The list is cached in currentChaptList.
     */
    fun buildCatalogItems(sortAscending: Boolean): List<TtsCatalogItem> {
        val currentState = currentState()
        if (currentState.bookId <= 0) {
            return emptyList()
        }

        val catalogChapters = ReadTtsPlaybackBridge.getCatalogChapters(currentState.bookId)
        ILog.i(
            TAG, "buildCatalogItems, " +
                    "bookId=${currentState.bookId}, " +
                    "chapterId=${currentState.chapterId}, " +
                    "chapterCount=${currentState.chapterCount}, " +
                    "catalogSize=${catalogChapters.size}, " +
                    "firstTitle=${catalogChapters.firstOrNull()?.title}"
        )
        if (catalogChapters.isEmpty() && currentState.chapterCount <= 0) {
            return emptyList()
        }
        val orderedCatalogChapters = when {
            catalogChapters.isNotEmpty() -> {
                if (sortAscending) {
                    catalogChapters.sortedBy { it.chapterId }
                } else {
                    catalogChapters.sortedByDescending { it.chapterId }
                }
            }

            else -> {
                ILog.i(
                    TAG, "buildCatalogItems fallback by chapterCount, " +
                            "bookId=${currentState.bookId}, " +
                            "chapterCount=${currentState.chapterCount}, " +
                            "currentChapterId=${currentState.chapterId}, " +
                            "sortAscending=$sortAscending"
                )
                if (sortAscending) {
                    (0 until currentState.chapterCount).map { index ->
                        IReaderTtsEngine.TtsCatalogChapter(
                            chapterId = index,
                            title = ReadTtsPlaybackBridge.resolveCatalogTitle(
                                context = getApplication<Application>(),
                                bookId = currentState.bookId,
                                chapterId = index + 1,
                                currentChapterId = currentState.chapterId,
                                currentChapterTitle = currentState.chapterTitle,
                                queryEngineTitle = true
                            )
                        )
                    }
                } else {
                    (currentState.chapterCount - 1 downTo 0).map { index ->
                        IReaderTtsEngine.TtsCatalogChapter(
                            chapterId = index,
                            title = ReadTtsPlaybackBridge.resolveCatalogTitle(
                                context = getApplication<Application>(),
                                bookId = currentState.bookId,
                                chapterId = index + 1,
                                currentChapterId = currentState.chapterId,
                                currentChapterTitle = currentState.chapterTitle,
                                queryEngineTitle = true
                            )
                        )
                    }
                }
            }
        }
        val items = orderedCatalogChapters.map { chapter ->
            val chapterIndex = chapter.chapterId
            val chapterId = chapterIndex + 1
            TtsCatalogItem(
                chapterId = chapterId,
                title = chapter.title?.takeIf { it.isNotBlank() }
                    ?: ReadTtsPlaybackBridge.resolveCatalogTitle(
                        context = getApplication<Application>(),
                        bookId = currentState.bookId,
                        chapterId = chapterId,
                        currentChapterId = currentState.chapterId,
                        currentChapterTitle = currentState.chapterTitle,
                        queryEngineTitle = true
                    ),
                isCurrent = chapterIndex == currentState.chapterId - 1,
                isDownloaded = ITts.insOrNull()?.hasTtsChapter(currentState.bookId, chapterId) == true,
                isUnlocked = canReadForTts(currentState.bookId, currentState.chapterAsset, chapterId) ?: true,
            )
        }
        currentChaptList = items
        return items
    }

    /**
     * Builds a fresh object on every call, never null. Values from the UI state win over the
     * stored detail, and missing fields use the same defaults as mergeDetailData.
     */
    fun buildCurrentDetailData(): BookDetailData? {
        val state = currentState()
        val detail = currentDetailData
        return BookDetailData(
            bookId = state.bookId,
            bookName = state.bookName ?: detail?.bookName,
            coverUrl = state.coverUrl ?: detail?.coverUrl,
            bookDescription = detail?.bookDescription,
            author = state.authorName ?: detail?.author,
            bookTags = detail?.bookTags ?: emptyList(),
            bookScore = detail?.bookScore ?: 10f,
            words = detail?.words ?: 0,
            chapterCount = detail?.chapterCount ?: 0,
            completeState = detail?.completeState ?: "",
            isShortBook = isCurrentShortBook(),
            isVip = detail?.isVip ?: false,
            isFree = detail?.isFree ?: false
        )
    }

    fun clearPendingTrialBlockedCashier() {
        _pendingTrialBlockedCashier.value = false
    }

    fun currentBookInfo(): BookInfo? {
        return currentBookDetailModel?.book
    }

    fun currentSource(): String {
        return currentSource
    }

    private data class RestoreTarget(
        val source: String,
        val chapterId: Int,
        val chapterTitle: String?,
        val currentPositionMs: Int
    )

    fun findChapterTitle(chapterId: Int): String? {
        return currentChaptList.find { it.chapterId == chapterId }?.title
    }

    /**
     * True when the book model, the UI state or the stored detail marks the book as short.
     */
    fun isCurrentShortBook(): Boolean {
        return currentBookInfo()?.shortStory() == true || currentState().isShortBook || currentDetailData?.isShortBook == true
    }

    /**
     * The manual path shows a toast on success and does not re-arm the auto-add timer on failure.
     */
    fun onAddShelfClick() {
        addBookToShelf(
            fromUserClick = true,
            shouldShowToast = true,
            reason = "manual_click"
        )
    }

    /**
     * Only works while the bulk-buy button is shown. It opens the book browser at the current
     * chapter with a flag to return to the reader, and passes an empty callback.
     */
    fun onCatalogBulkBuyClick(): Boolean {
        val state = currentState()
        if (!state.showCatalogBulkBuy || state.bookId <= 0) {
            return false
        }
        val detailData = buildCurrentDetailData()
        val bundle = Bundle()
        if (state.chapterId > 0) {
            bundle.putInt("cid", state.chapterId)
        }
        bundle.putBoolean("ext_tts_return_to_reader", true)

        val reader = IReader.insOrNull()
        reader?.gotoBookBrowser(state.bookId, currentSource, detailData, bundle, {}, isCurrentShortBook())
        return true
    }

    /**
     * Ids outside 1..chapterCount are rejected. Reselecting the current chapter only replays it
     * after a trial end and reports true. A blocked chapter reports true when the blocked-chapter
     * UI already moved there. For example, a locked chapter 8 selected from chapter 3 returns
     * true, because updateBlockedChapterUi set chapterId to 8.
     */
    fun onCatalogChapterSelected(chapterId: Int): Boolean {
        val state = currentState()
        if (chapterId <= 0 || chapterId > state.chapterCount) {
            return false
        }
        if (chapterId == state.chapterId) {
            restartCurrentChapterAfterTrialEndIfNeeded(state)
            return true
        }
        if (!ensureChapterPlayable(chapterId, "catalog_select")) {
            return currentState().chapterId == chapterId
        }
        val tts = ITts.insOrNull()
        tts?.onTtsChapterChangeStart(chapterId)
        requestSwitchChapter(chapterId)
        return true
    }

    override fun onCleared() {
        // The open stretch is settled first, while the state still describes this book; then
        // downloads, jobs and observers are torn down.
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

    /**
     * Ignored when canPlayNext is false or a chapter is loading. The gate runs here and again
     * inside requestSwitchChapter under its own trigger.
     */
    fun onNextChapterClick() {
        val state = currentState()
        val nextChapterId = state.chapterId + 1
        if (!state.canPlayNext || nextChapterId <= 0) {
            return
        }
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

    /**
     * Runs in order: mark the entry handled, gate the chapter, sync the snapshot, then pause if
     * this chapter is playing, resume if paused, play local audio if downloaded, or download and
     * play.
     */
    fun onPlayClick() {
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
        val activeChapterId = if (sameBookPlayback) tts.getCurrentPlayingChapterId() else null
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
            // A chapter that completed at its end restarts at 0. For example, COMPLETED with
            // duration 300000 and position 300000 plays from 0; any other position resumes where
            // it is.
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

    /**
     * Returns false without a toast when no engine exists. A refused speed shows a toast and
     * leaves the UI speed unchanged.
     */
    fun onPlaybackSpeedSelected(speed: Float): Boolean {
        val tts = ITts.insOrNull() ?: return false
        if (!tts.setTtsPlaybackSpeed(speed)) {
            showToast(StringIds.ttsActionFailed)
            return false
        }
        // The speed changes only after the engine has accepted the new speed.
        updateState {
            it.copy(
                playbackSpeed = speed
            )
        }
        return true
    }

    /**
     * Mirrors onNextChapterClick: ignored when canPlayPrev is false or the previous id would be 0
     * or less, and ignored while loading.
     */
    fun onPrevChapterClick() {
        val state = currentState()
        val prevChapterId = state.chapterId - 1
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

    /**
     * Needs a known duration and a non-negative target. The target is clamped to the duration; for
     * example, 250000 with durationMs 200000 seeks to 200000. The UI and the trial mark change
     * only after the engine accepts the seek.
     */
    fun onSeekTo(positionMs: Int): Boolean {
        val state = currentState()
        val tts = ITts.insOrNull() ?: return false
        if (positionMs < 0 || state.durationMs <= 0) {
            ILog.w(TAG, "onSeekTo ignore, chapterId=${state.chapterId}, positionMs=$positionMs, durationMs=${state.durationMs}")
            return false
        }
        ILog.i(
            TAG,
            "onSeekTo request, bookId=${state.bookId}, chapterId=${state.chapterId}, fromPositionMs=${state.currentPositionMs}, targetPositionMs=$positionMs"
                    + ", durationMs=${state.durationMs}, playState=${state.playState}"
        )
        val normalizedPositionMs = if (state.durationMs > 0) {
            positionMs.coerceIn(0, state.durationMs)
        } else {
            positionMs.coerceAtLeast(0)
        }
        // 无论当前处于播放还是暂停，都直接 seek 到目标位置。
        val seekResult = tts.seekTo(normalizedPositionMs)
        if (!seekResult) {
            ILog.e(TAG, "onSeekTo failed, chapterId=${state.chapterId}, positionMs=$positionMs")
            return false
        }
        clearTrialEndedStateAfterSeekIfNeeded(state, normalizedPositionMs)
        // seek 成功后把 UI 更新到最新的目标位置。
        updateState { it.copy(currentPositionMs = normalizedPositionMs) }
        ILog.i(
            TAG,
            "onSeekTo sync latest target position, bookId=${state.bookId}, chapterId=${state.chapterId}, targetPositionMs=$normalizedPositionMs, originalPositionMs=$positionMs, playState=${state.playState}"
        )
        return true
    }

    /**
     * Clearing to null stops an observer that re-attaches from seeing the old message again.
     */
    fun onToastConsumed() {
        _toastMessage.value = null
    }

    /**
     * Does nothing unless the entry is still waiting for Wi-Fi. While waiting offline it hides the
     * resume prompt; online states are left unchanged.
     */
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
        return waitingWifiAutoPlay && !entryAutoPlayHandled
    }

    /**
     * Treats a missing VIP provider as non-VIP.
     */
    fun shouldShowNonVipTip(): Boolean = IVipProvider.instOrNull()?.isVip != true

    /**
     * Only non-VIP users with valid ids get the tip. It shows either after a trial end on this
     * chapter or when the asset says the chapter is locked; an unknown chapter gives false.
     */
    fun shouldShowTrialEndedVipTip(bookId: Int, chapterId: Int): Boolean {
        if (!shouldShowNonVipTip() || bookId <= 0 || chapterId <= 0) {
            return false
        }
        if (shouldShowTrialEndedTip(bookId, chapterId)) {
            return true
        }
        return canReadForTts(bookId, currentState().chapterAsset, chapterId) == false
    }

    /**
     * Replays only a paused chapter whose audio is downloaded. It goes through onPlayClick, which
     * resumes when the engine is on this chapter and otherwise plays locally.
     */
    fun tryResumePausedForReaderEntryReplay() {
        val state = currentState()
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

    /**
     * Starts the delayed entry play at most once: markEntryAutoPlayHandled runs before
     * onPlayClick, so a second network event returns false.
     */
    fun tryStartEntryAutoPlay(reason: String): Boolean {
        if (!shouldObserveWifiAutoPlay()) {
            return false
        }
        val state = currentState()
        if (state.bookId <= 0 || state.chapterId <= 0) {
            return false
        }
        markEntryAutoPlayHandled("wifi_auto_play_$reason")
        ILog.i(
            TAG,
            "tryStartEntryAutoPlay, reason=$reason, bookId=${state.bookId}, chapterId=${state.chapterId}, currentPositionMs=${state.currentPositionMs}"
        )
        onPlayClick()
        return true
    }
}
