package com.torbedor.eva.readUI.ui.tts.player

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.tts.ReadTtsPlaybackBridge
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.wallet.api.IVipProvider

class TtsPlayerViewModel : ViewModelBase() {

    private companion object {
        private const val TAG = "TtsPlayerViewModel"
    }

    private var currentBookDetailModel: BookDetailModel? = null
    private var currentDetailData: BookDetailData? = null
    private var currentListenAvailable = false

    private val _uiState = MutableLiveData(TtsPlayerUiState())

    /**
     * Reducers read this snapshot rather than _uiState.value, because postValue is applied later;
     * reading the LiveData would let two background reducers overwrite each other's changes.
     */
    private val stateLock = Any()
    @Volatile
    private var stateSnapshot: TtsPlayerUiState = TtsPlayerUiState()

    val _recommendBooks = MutableLiveData<List<RecommendBean>>(emptyList())

    private var currentSource: String = ""

    private val prefetchingFeeChapterIds = LinkedHashSet<Int>()
    private val _pendingTrialBlockedCashier = MutableLiveData(false)
    private var currentChaptList: List<TtsCatalogItem> = emptyList()
    private var observedVipState: Int? = null

    // Reloads the chapter asset of the current book whenever the VIP state changes.
    private val vipStateObserver = Observer<Int> { vipState ->
        if (observedVipState == vipState) {
            return@Observer
        }
        val previousVipState = observedVipState
        observedVipState = vipState
        val state = currentState()
        if (state.bookId <= 0) {
            return@Observer
        }
        ILog.i(
            TAG,
            "vipState changed in tts player, previous=$previousVipState, current=$vipState, " +
                    "bookId=${state.bookId}, chapterId=${state.chapterId}"
        )
        // The trial-ended flag is cleared only when the user is VIP now, not on every change.
        if (IVipProvider.instOrNull()?.isVip == true) {
            TtsTrialPlaybackGuard.clearTrialEnded(state.bookId, "tts_player_vip_changed")
        }
        // force = true, so the asset is reloaded even if one is already held for this book.
        requestChapterAsset(state.bookId, true)
    }

    public fun updateState(reducer: TtsPlayerUiState.() -> TtsPlayerUiState) {
        val value: TtsPlayerUiState
        synchronized(stateLock) {
            value = stateSnapshot.reducer()
            stateSnapshot = value
        }
        // On the main thread the value is set immediately; from other threads postValue may merge
        // quick successive posts, so observers can skip states but always end on the latest.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _uiState.value = value
        } else {
            _uiState.postValue(value)
        }
    }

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
        // Blank source and blank entry together also count as a welfare entry.
        val isWelfareListenEntry = (source.isBlank() && entry.isBlank()) || source == "welfare_listen" || entry == "welfare_listen"
        // Welfare entries fall back to the shelf's read position when none is passed in.
        val normalizedReadPosition = if (isWelfareListenEntry) {
            readPosition?.takeIf { it.isNotBlank() }
                ?: IBookShelf.insOrNull()?.getBookItem(bookId)?.readPosition?.takeIf { it.isNotBlank() }
        } else {
            readPosition
        }
        if (isWelfareListenEntry && normalizedReadPosition != null) {
            val bookItem = IBookShelf.insOrNull()?.getBookItem(bookId)
            // Chapter order of preference is the shelf's chapter, then the requested one, then 1;
            // for example readChapId 0 and chapterId -1 give chapter 1.
            val fallbackChapterId = bookItem?.readChapId
                ?.takeIf { it > 0 }
                ?: chapterId.takeIf { it > 0 }
                ?: 1
            ITts.insOrNull()?.prepareReadPositionForPlayback(bookId, fallbackChapterId, normalizedReadPosition)
        }
        currentDetailData = detailData
        // Per-book state is reset before anything is resolved, so values from the previous book
        // never leak into this one.
        currentBookDetailModel = null
        // Setting value directly means bindPage must run on the main thread.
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
        // Live playback counts only for this book and a real chapter, with progress or a playing,
        // paused or preparing state; an idle session at 0 ms is ignored.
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
        // Unlike live info, saved progress at 0 ms is accepted, as the start of a chapter.
        val restorablePlaybackInfo = savedInfo?.takeIf {
            it.bookId == bookId &&
                    it.chapterId > 0 &&
                    it.currentPositionMs >= 0
        }
        // A non-positive requested chapter falls back to chapter 1.
        val requestedChapterId = chapterId.takeIf { it > 0 } ?: 1
        val restoreTarget = resolveRestoreTarget(
            requestedChapterId = requestedChapterId,
            requestedChapterTitle = chapterTitle,
            source = source,
            entry = entry,
            activePlaybackInfo = activePlaybackInfo,
            restorablePlaybackInfo = restorablePlaybackInfo,
            bookItem = bookItem,
            startPositionMs = startPositionMs
        )
        val resolvedChapterId = restoreTarget.chapterId
        val resolvedChapterTitle = resolveInitialChapterTitle(
            bookId = bookId,
            chapterId = resolvedChapterId,
            preferredTitle = restoreTarget.chapterTitle
        )
        val resolvedCurrentPositionMs = restoreTarget.currentPositionMs
        // Duration comes from active playback if positive, else from live info only when it is on
        // the resolved chapter, else 0.
        val resolvedDurationMs = when {
            activePlaybackInfo != null && activePlaybackInfo.durationMs > 0 -> activePlaybackInfo.durationMs
            else -> playbackInfo?.takeIf { it.bookId == bookId && it.chapterId == resolvedChapterId }?.durationMs ?: 0
        }
        // The engine's state is shown only when it is on this book and on the resolved chapter;
        // otherwise the page starts as IDLE.
        val runtimeResolvedPlayState =
            if (
                playbackInfo?.bookId == bookId &&
                iTts != null &&
                iTts.currentPlayingChapterId == resolvedChapterId
            ) {
                iTts.ttsPlayState
            } else {
                TtsPlayState.IDLE
            }
        // A paused session opened from the reader menu is shown as IDLE so it starts fresh. The
        // unforced runtime state is still what tryRestartForReaderSelectionEntry receives.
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
        // The auto-add-to-shelf session is reset with the final play state before the UI state is
        // published.
        resetAutoAddShelfSession(bookId, inShelf, resolvedPlayState)

        // Placeholder book and author names are used when detailData is null.
        updateState {
            copy(
                bookId = bookId,
                bookName = detailData?.name ?: "听书播放",
                authorName = detailData?.author ?: "作者讲书",
                coverUrl = detailData?.cover,
                currentChapterId = resolvedChapterId,
                chapterTitle = resolvedChapterTitle,
                currentPositionMs = resolvedCurrentPositionMs,
                durationMs = resolvedDurationMs,
                playState = resolvedPlayState,
                inShelf = inShelf,
                downloading = false,
                downloadProgress = 0
            )
        }
        syncPlaybackSnapshot(
            bookId = bookId,
            chapterId = resolvedChapterId,
            bookName = detailData?.name,
            authorName = detailData?.author,
            chapterTitle = resolvedChapterTitle,
            coverUrl = detailData?.cover,
            chapterCount = detailData?.chapterCount ?: 0
        )
        // After a successful restart, the auto-play and paused-resume steps are skipped; the
        // remaining steps match the normal path below.
        if (tryRestartForReaderSelectionEntry(entry, runtimeResolvedPlayState)) {
            prefetchNextChapterFeeIfNeed(bookId, resolvedChapterId)
            refreshShelfState(bookId)
            // Books not on the shelf are added silently once the resolved chapter is 4 or later.
            if (!inShelf && resolvedChapterId >= 4) {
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
            requestRecommendBooks(bookId, detailData?.isShortBook() == true)
            return
        }
        // Auto-play is prepared before the paused-resume attempt, and both use the forced play
        // state.
        prepareEntryAutoPlay(entry, resolvedPlayState)
        tryResumePausedForReaderEntry(entry, resolvedPlayState)
        prefetchNextChapterFeeIfNeed(bookId, resolvedChapterId)
        refreshShelfState(bookId)
        if (!inShelf && resolvedChapterId >= 4) {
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
        requestRecommendBooks(bookId, detailData?.isShortBook() == true)
    }

    fun buildCatalogItems(sortAscending: Boolean): List<TtsCatalogItem> {
        val currentState = currentState()
        if (currentState.bookId <= 0) {
            return emptyList()
        }

        // Catalog chapterId values are 0-based indexes; the visible chapter id is index + 1.
        val catalogChapters = ReadTtsPlaybackBridge.getCatalogChapters(currentState.bookId)
        ILog.i(
            TAG, "buildCatalogItems, " +
                    "bookId=${currentState.bookId}, " +
                    "chapterId=${currentState.chapterId}, " +
                    "chapterCount=${currentState.chapterCount}, " +
                    "catalogSize=${catalogChapters.size}, " +
                    "firstTitle=${catalogChapters.firstOrNull()?.title}"
        )
        // With no catalog and no chapter count there is nothing to list.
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
                // Without a catalog, indexes are synthesized from chapterCount; for example a
                // count of 3 gives 0, 1, 2 ascending or 2, 1, 0 descending.
                if (sortAscending) {
                    (0 until currentState.chapterCount).map { index ->
                        IReaderTtsEngine.TtsCatalogChapter(
                            chapterId = index,
                            title = ReadTtsPlaybackBridge.resolveCatalogTitle(
                                context = application,
                                bookId = currentState.bookId,
                                visibleChapterId = index + 1,
                                currentChapterId = currentState.chapterId,
                                currentTitle = currentState.chapterTitle,
                                allowFallback = true
                            )
                        )
                    }
                } else {
                    (currentState.chapterCount - 1 downTo 0).map { index ->
                        IReaderTtsEngine.TtsCatalogChapter(
                            chapterId = index,
                            title = ReadTtsPlaybackBridge.resolveCatalogTitle(
                                context = application,
                                bookId = currentState.bookId,
                                visibleChapterId = index + 1,
                                currentChapterId = currentState.chapterId,
                                currentTitle = currentState.chapterTitle,
                                allowFallback = true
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
                chapterIndex = chapterIndex,
                titleText = chapter.title?.takeIf { it.isNotBlank() }
                    ?: ReadTtsPlaybackBridge.resolveCatalogTitle(
                        context = application,
                        bookId = currentState.bookId,
                        visibleChapterId = chapterId,
                        currentChapterId = currentState.chapterId,
                        currentTitle = currentState.chapterTitle,
                        allowFallback = true
                    ),
                selected = chapterIndex == currentState.chapterId - 1,
                available = ITts.insOrNull()?.hasTtsChapter(currentState.bookId, chapterId) == true,
                playable = canReadForTts(currentState.bookId, currentState.chapterAsset, chapterId) ?: true,
            )
        }
        // The last list built is kept, in the order the caller asked for.
        currentChaptList = items
        return items
    }

    fun buildCurrentDetailData(): BookDetailData? {
        val state = currentState()
        val detail = currentDetailData
        // Always returns an object, even with no bound book. State values take priority over the
        // stored detail, and missing detail fields get defaults such as a score of 10.
        return BookDetailData(
            bookId = state.bookId,
            name = state.bookName ?: detail?.name,
            cover = state.coverUrl ?: detail?.cover,
            desc = detail?.desc,
            author = state.authorName ?: detail?.author,
            tags = detail?.tags ?: emptyList(),
            score = detail?.score ?: 10f,
            words = detail?.words ?: 0,
            chapterCount = detail?.chapterCount ?: 0,
            completeState = detail?.completeState ?: "",
            shortBook = isCurrentShortBook(),
            isVip = detail?.isVip ?: false,
            isFree = detail?.isFree ?: false
        )
    }

    fun clearPendingTrialBlockedCashier() {
        // setValue requires the main thread.
        _pendingTrialBlockedCashier.value = false
    }

    fun currentBookInfo(): BookInfo? {
        return currentBookDetailModel?.book
    }

    fun currentSource(): String {
        return currentSource
    }

}
