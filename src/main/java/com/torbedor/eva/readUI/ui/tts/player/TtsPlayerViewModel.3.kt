package com.torbedor.eva.readUI.ui.tts.player

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.resources.StringIds
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.sdk.ext.NetworkType
import com.torbedor.readnovel.sdk.ext.NetworkUtil
import com.torbedor.readnovel.sdk.ext.isNetworkAvailable
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsDownloadDisposable
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.readnovel.wallet.api.IVipProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TtsPlayerViewModel(application: Application) : ViewModelBase(application) {
    companion object {
        private const val TAG = "TtsPlayerViewModel"
    }

    private val _pendingTrialBlockedCashier = MutableLiveData(false)
    private var waitingWifiAutoPlay = false
    private var entryAutoPlayHandled = false
    private var autoAddShelfTriggered = false
    private var autoAddShelfRetryBlocked = false
    private var autoAddShelfPlayingStartElapsedMs = 0L
    private var autoAddShelfAccumulatedMs = 0L
    private var downloadDisposable: TtsDownloadDisposable? = null
    private var currentDetailData: BookDetailData? = null
    internal val prefetchingFeeChapterIds = LinkedHashSet<Int>()
    private val chapterAssetObserver: Observer<ChapAsset?>
    private var observedChapterAssetBookId = 0

    /**
     * Gate run before playing targetChapterId. It returns false for non-positive ids, for a
     * trial-blocked chapter, or when the asset says the chapter is paid and
     * shouldDirectCashierByAsset allows the cashier. An unknown asset state returns true so the
     * TTS layer decides.
     */
    private fun ensureChapterPlayable(targetChapterId: Int, trigger: String): Boolean {
        val state = currentState()
        val bookId = state.bookId
        if (bookId <= 0 || targetChapterId <= 0) {
            return false
        }
        val trialBlocked = TtsTrialPlaybackGuard.isChapterBlocked(
            bookId = bookId,
            chapterId = targetChapterId,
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
            // For entry_auto_play the cashier is not shown here. It is flagged in
            // _pendingTrialBlockedCashier so it can be shown later; every other trigger opens it
            // at once.
            if (trigger == "entry_auto_play") {
                _pendingTrialBlockedCashier.value = true
            } else {
                showPlayerCashier("tts_player_block_$trigger", targetChapterId)
            }
            // Playback progress is reset on every blocked path so a paused position does not stay
            // on a chapter that cannot be played.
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
                    // Even though the asset says paid, this returns true, which leaves the
                    // decision to the TTS resource permission check named in the log above.
                    true
                }
            }

            null -> {
                ILog.i(
                    TAG,
                    "chapter playable state unknown, trigger=$trigger, bookId=$bookId, currentChapterId=${state.chapterId}, targetChapterId=$targetChapterId"
                )
                // The asset is requested so a later call gets a definite answer; this call still
                // lets playback go on.
                requestChapterAsset(bookId, true)
                ILog.i(
                    TAG,
                    "skip asset gate when chapter playable state unknown, fallback to legacy tts resource permission check, trigger=$trigger, bookId=$bookId, targetChapterId=$targetChapterId"
                )
                true
            }
        }
    }

    private fun ensureNetworkAvailableForPlayback(bookId: Int, chapterId: Int, reason: String): Boolean {
        val app = getApplication<Application>()
        // Any exception from getNetType becomes TYPE_UNKNOWN, and TYPE_UNKNOWN counts as offline
        // even when isNetworkAvailable is true.
        val networkType = runCatching { NetworkUtil.getNetType(app) }
            .getOrDefault(NetworkType.TYPE_UNKNOWN)
        val networkAvailable = isNetworkAvailable(app) && networkType != NetworkType.TYPE_UNKNOWN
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

    private fun handleAutoAddShelfPlayState(playState: TtsPlayState) {
        when (playState) {
            // Only PLAYING clears the retry block and starts timing; every other state settles the
            // time played so far. tryAutoAddShelf runs after each state change either way.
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
        // Present when the trial end is marked now, or when the guard state already records this
        // chapter as the last trial chapter for this book. This way a repeated completion of that
        // chapter still advances the UI even though markTrialEnded returned false.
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

    private fun hasExplicitEntryIntent(
        entryChapterId: Int,
        entryChapterTitle: String?,
        source: String,
        entry: String,
    ): Boolean {
        // The checks run in order: shelf source, reader-progress entries, blank entry and source,
        // then link_source all mean no explicit intent. After that, chapter id 1 with no title
        // also counts as none, while chapter 2, or any chapter with a title, counts as explicit.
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

    private fun isLoadingChapter(state: TtsPlayerUiState): Boolean {
        return state.playState == TtsPlayState.PREPARING || state.isDownloading
    }

    private fun isReaderMenuEntry(entry: String): Boolean {
        return entry == "reader_menu" ||
                entry == "reader_selection_listen" ||
                entry == "short_reader_menu" ||
                entry == "short_reader_selection_listen" ||
                entry == "reader_detail"
    }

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

    private fun isSameBookPlayback(playbackInfo: TtsPlaybackInfo, state: TtsPlayerUiState): Boolean {
        return playbackInfo.bookId > 0 && playbackInfo.bookId == state.bookId
    }

    private fun markAutoAddShelfCompleted(reason: String) {
        // Returns early when the add was already triggered and no timing is running. Otherwise it
        // marks the add as triggered and stops timing; autoAddShelfAccumulatedMs is left as it is.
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

    private fun markEntryAutoPlayHandled(reason: String) {
        // This runs at most once per pending state: it also cancels a pending Wi-Fi wait, so the
        // entry auto-play cannot fire again later.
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
     * A field from data wins when it is set (id or count > 0, non-null, non-empty, score > 0f);
     * otherwise the old value is kept. When neither has a score the result is 10f. The boolean
     * flags are ORed, so once true they stay true.
     */
    internal fun mergeDetailData(old: BookDetailData?, data: BookDetailData): BookDetailData {
        return BookDetailData(
            id = if (data.id > 0) data.id else old?.id ?: 0,
            name = data.name ?: old?.name,
            cover = data.cover ?: old?.cover,
            desc = data.desc ?: old?.desc,
            author = data.author ?: old?.author,
            tags = data.tags.ifEmpty { old?.tags ?: emptyList() },
            score = if (data.score > 0f) data.score else old?.score ?: 10f,
            words = if (data.words > 0) data.words else old?.words ?: 0,
            chapterCount = if (data.chapterCount > 0) data.chapterCount else old?.chapterCount ?: 0,
            completeState = data.completeState.ifBlank { old?.completeState ?: "" },
            isShortBook = data.isShortBook || old?.isShortBook == true,
            isVip = data.isVip || old?.isVip == true,
            isFree = data.isFree || old?.isFree == true
        )
    }

    private fun observeChapterAsset(bookId: Int) {
        if (bookId <= 0) {
            return
        }
        // For the same book the cached asset is only re-applied. Acquiring again or adding a
        // second observer would leave an unbalanced acquire and duplicate callbacks.
        if (observedChapterAssetBookId == bookId) {
            applyChapterAssetState(bookId, TtsChapterAssetManager.peekAsset(bookId))
            return
        }
        // Only one book is observed at a time, so the previous one is released before the new book
        // is acquired.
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

    internal fun prefetchNextChapterFeeIfNeed(bookId: Int, chapterId: Int) {
        val nextChapterId = chapterId + 1
        val state = currentState()
        val detailData = currentDetailData
        if (bookId <= 0 || chapterId <= 0) {
            return
        }
        if (detailData == null || detailData.id != bookId) {
            ILog.i(TAG, "prefetchNextChapterFeeIfNeed skipped, detail unavailable, bookId=$bookId, chapterId=$chapterId")
            return
        }
        // A chapterCount of 0 means the count is unknown, so there is no upper bound. With a count
        // of 100, chapter 100 gives next 101 and the method returns.
        if (state.chapterCount > 0 && nextChapterId > state.chapterCount) {
            return
        }
        if (ITts.insOrNull()?.getCachedTtsChapterFeeInfo(bookId, nextChapterId) != null) {
            ILog.i(TAG, "prefetchNextChapterFeeIfNeed skipped, cache hit, bookId=$bookId, chapterId=$nextChapterId")
            return
        }
        // add returns false when the id is already present, so at most one request is launched per
        // chapter id while it remains in the set. The cache check above runs before this claim.
        synchronized(prefetchingFeeChapterIds) {
            if (!prefetchingFeeChapterIds.add(nextChapterId)) {
                ILog.i(TAG, "prefetchNextChapterFeeIfNeed skipped, already requesting, bookId=$bookId, chapterId=$nextChapterId")
                return
            }
        }
        // The request runs on the IO dispatcher in viewModelScope, so it is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            prefetchNextChapterFeeRequest(bookId, nextChapterId, detailData)
        }
    }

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
        // Playback is paused and the download dropped only when the blocked chapter differs from
        // the current one. For the same chapter, the playback state is left untouched.
        if (isChapterChanged) {
            tts?.pauseTtsPlay()
            downloadDisposable?.dispose()
            downloadDisposable = null
        }
        updateBlockedChapterUi(targetChapterId)
    }

}
