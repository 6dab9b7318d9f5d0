package com.torbedor.eva.readUI.ui.tts.player

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import app.resources.StringIds
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TtsPlayerViewModel : ViewModelBase() {

    private companion object {
        private const val TAG = "TtsPlayerViewModel"
        private const val TAG_TRIAL_FLOW = "TtsTrialFlow"
    }

    /**
     * Read from the IO coroutine in addBookToShelf as well as the caller's thread, so every write
     * must be seen at once.
     */
    @Volatile
    private var stateSnapshot: TtsPlayerUiState = TtsPlayerUiState()

    private var currentDetailData: BookDetailData? = null
    internal var currentListenAvailable: Boolean = false
    private var autoAddShelfTriggered = false
    private var autoAddShelfRetryBlocked = false
    private var autoAddShelfPlayingStartElapsedMs: Long = 0L
    private var autoAddShelfAccumulatedMs: Long = 0L
    private var observedChapterAssetBookId: Int = 0



    private fun addBookToShelf(
        shouldShowToast: Boolean,
        fromUserClick: Boolean,
        reason: String,
        resetAutoTriggerOnFailure: Boolean = false
    ) {
        val current = currentState()
        // Rejects a second request while one is in flight or done, so two quick taps or a tap plus
        // the auto trigger never start two shelf adds for the same book.
        if (current.isInShelf || current.isAddingShelf || current.bookId <= 0) {
            ILog.i(
                TAG,
                "addBookToShelf skipped, reason=${reason}, bookId=${current.bookId}, " +
                    "isInShelf=${current.isInShelf}, isAddingShelf=${current.isAddingShelf}"
            )
            return
        }

        // Read once here so the background call sends the detail flags as they were when the add
        // started.
        val detailSnapshot = currentDetailData
        // Set before launching so that any call arriving meanwhile hits the isAddingShelf guard
        // above.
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
                // On an auto-triggered failure the trigger is re-armed but retries stay blocked,
                // so the auto path does not loop on a missing provider.
                if (resetAutoTriggerOnFailure) {
                    autoAddShelfTriggered = false
                    autoAddShelfRetryBlocked = true
                }
                ILog.e(TAG, "addBookToShelf failed, reason=$reason, shelf provider unavailable, bookId=${current.bookId}")
                return@launch
            }

            // Thrown errors from the provider land in onFailure, so isAddingShelf is cleared on
            // every path.
            runCatching {
                provider.addBookToShelf(
                    bookId = current.bookId,
                    isClick = fromUserClick,
                    isShortBook = detailSnapshot?.isShortBook() ?: false,
                    free = detailSnapshot?.isFree(),
                    isVip = detailSnapshot?.isVip(),
                    hasListen = currentListenAvailable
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
                // Same rule as the missing-provider case: re-arm the trigger and block automatic
                // retries.
                if (resetAutoTriggerOnFailure) {
                    autoAddShelfTriggered = false
                    autoAddShelfRetryBlocked = true
                }
                ILog.e(TAG, "addBookToShelf error, reason=$reason, bookId=${current.bookId}", error)
            }
        }
    }

    private fun advanceUiToNextChapterAfterTrialEndIfNeeded(state: TtsPlayerUiState) {
        val nextChapterId = state.chapterId + 1
        if (state.bookId <= 0 || state.chapterId <= 0) {
            return
        }
        // A chapterCount of 0 means the count is unknown and no upper bound is checked. With
        // chapterId 10 and chapterCount 10 the next id is 11, so nothing advances.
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
        // Asset and book fields come from the latest state, while the target id comes from the
        // passed state. A null readability result counts as not readable here.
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
                chapterAssetType = TtsChapterAssetManager.getChapterAssetType(
                    current.bookId,
                    nextChapterId,
                    current.chapterAsset
                ),
                chapterUnlockType = TtsChapterAssetManager.getChapterUnlockType(
                    current.bookId,
                    nextChapterId,
                    current.chapterAsset
                ),
                supportsPrevious = nextChapterId > 1,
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
        // Runs after the UI update so the playback snapshot points at the same chapter the player
        // now shows.
        syncPlaybackSnapshot(
            bookId = state.bookId,
            chapterId = nextChapterId,
            chapterTitle = nextChapterTitle,
            chapterCount = state.chapterCount
        )
    }

    private fun applyChapterAssetState(bookId: Int, chapterAsset: ChapAsset?) {
        // The trial boundary is refreshed even when the asset is null and the state update below
        // is skipped.
        TtsTrialPlaybackGuard.updateTrialBoundary(
            bookId = bookId,
            lastTrialChapterId = TtsChapterAssetManager.getLastTrialChapterId(bookId, chapterAsset)
        )
        // A null asset for a non-VIP user leaves the earlier asset-derived fields untouched.
        if (chapterAsset == null && !TtsChapterAssetManager.isCurrentUserVip) {
            return
        }
        updateState { state ->
            state.copy(
                chapterAsset = chapterAsset,
                currentChapterCanRead = canReadForTts(bookId, chapterAsset, state.chapterId)
                    ?: state.currentChapterCanRead,
                chapterAssetType = TtsChapterAssetManager.getChapterAssetType(bookId, state.chapterId, chapterAsset),
                chapterUnlockType = TtsChapterAssetManager.getChapterUnlockType(bookId, state.chapterId, chapterAsset),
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
        val isShortBook = response?.isShortBook() == true
        // Asset-derived fields go back to permissive defaults (readable, no next, no bulk buy)
        // until applyChapterAssetState supplies a chapter asset.
        return current.copy(
            bookId = bookId,
            chapterId = chapterId,
            chapterCount = response?.chapterCount ?: current.chapterCount,
            isShortBook = isShortBook,
            bookName = response?.name,
            authorName = response?.author,
            chapterTitle = chapterTitle,
            coverUrl = response?.cover,
            isInShelf = isInShelf,
            useStaticCover = true,
            currentPositionMs = currentPositionMs,
            durationMs = totalDurationMs,
            playbackSpeed = tts?.ttsPlaybackSpeed ?: current.playbackSpeed,
            playState = playState,
            chapterAsset = null,
            currentChapterCanRead = true,
            chapterAssetType = "",
            chapterUnlockType = "",
            supportsPrevious = chapterId > 1,
            canPlayNext = false,
            showCatalogBulkBuy = false,
            catalogDiscountText = null
        )
    }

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
        // observedChapterAssetBookId starts at 0, so no event applies until it is set to the
        // page's book.
        if (currentBookId > 0 && currentBookId == vm.observedChapterAssetBookId) {
            vm.applyChapterAssetState(currentBookId, chapterAsset)
        }
    }

    private fun clearTrialEndedStateAfterSeekIfNeeded(state: TtsPlayerUiState, targetPositionMs: Int) {
        // With no trial state there is nothing to clear.
        val trialState = TtsTrialPlaybackGuard.peekState() ?: return
        if (state.bookId <= 0 || state.chapterId <= 0 || state.durationMs <= 0) {
            return
        }
        // Seeking to or past the end is not a replay of the current chapter, so the trial-ended
        // flag stays.
        if (targetPositionMs >= state.durationMs) {
            return
        }
        // Only a seek inside the last trial chapter of the same book clears the flag.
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

    private fun currentAutoAddShelfPlayedMs(): Long {
        // A start time of 0 means the play timer is not running. Negative deltas are clamped to 0.
        val runningDelta = if (autoAddShelfPlayingStartElapsedMs <= 0L) {
            0L
        } else {
            (SystemClock.elapsedRealtime() - autoAddShelfPlayingStartElapsedMs).coerceAtLeast(0L)
        }
        // Example: 30000 ms accumulated and playing started 5000 ms ago gives 35000 ms.
        return autoAddShelfAccumulatedMs + runningDelta
    }

    private fun currentPlaybackInfo(): TtsPlaybackInfo {
        // Falls back to a default info when TTS or its live value is absent.
        return ITts.insOrNull()?.playbackInfoLiveData?.value ?: TtsPlaybackInfo()
    }

    internal fun currentState(): TtsPlayerUiState = stateSnapshot

}
