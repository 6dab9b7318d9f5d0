package com.torbedor.eva.readUI.ui.tts.player

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.resources.StringIds
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ViewModelBase
import com.torbedor.base.language.getMultiStringArgs
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.tts.ReadTtsPlaybackBridge
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsDownloadDisposable
import com.torbedor.readnovel.tts.api.TtsPlayState
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 听书播放器页面 ViewModel。
 *
 * 负责管理页面状态与播放业务，播放链路通过 ITts 获取。
 */
class TtsPlayerViewModel : ViewModelBase() {
    /** 推荐书列表，内部可写。 */
    internal val _recommendBooks = MutableLiveData<List<RecommendBean>>(emptyList())
    private var downloadDisposable: TtsDownloadDisposable? = null
    private var observedChapterAssetBookId = 0
    private var requestingChapterAssetBookId = 0
    private var requestChapterAssetJob: Job? = null
    private var requestRecommendBookJob: Job? = null
    private var requestBookDetailJob: Job? = null
    private var waitingWifiAutoPlay = false
    private var entryAutoPlayHandled = false
    private var autoAddShelfPlayingStartElapsedMs = 0L
    private var autoAddShelfAccumulatedMs = 0L
    private var autoAddShelfTriggered = false
    private var autoAddShelfRetryBlocked = false
    /**
     * 章节资源变化时，同步当前章节的可读、付费与目录状态。
     */
    private val chapterAssetObserver = Observer<ChapAsset?> { chapterAsset ->
        if (chapterAsset == null) {
            // A null asset is ignored, so the state keeps the last non-null asset it received.
            return@Observer
        }
        updateState { uiState ->
            val chapterId = uiState.chapterId
            val assetChapterId = chapterAsset.chapterIndex()
            // Ids of zero or below count as "no chapter" on both sides, so an unset state chapter
            // still accepts an asset with no chapter. Any other mismatch means the asset belongs
            // to a different chapter, and the state is returned unchanged.
            if (chapterId.takeIf { it > 0 } != (assetChapterId.takeIf { it > 0 })) {
                return@updateState uiState
            }
            uiState.copy(
                bookId = uiState.bookId,
                chapterId = uiState.chapterId,
                chapterAsset = chapterAsset,
                currentChapterCanRead = canReadForTts(uiState.bookId, chapterAsset, uiState.chapterId) ?: uiState.currentChapterCanRead,
                chapterAssetType = TtsChapterAssetManager.getChapterAssetType(
                    bookId = uiState.bookId,
                    chapterId = uiState.chapterId,
                    chapterAsset = chapterAsset
                ),
                unlockType = TtsChapterAssetManager.getChapterUnlockType(
                    bookId = uiState.bookId,
                    chapterId = uiState.chapterId,
                    chapterAsset = chapterAsset
                ),
                canPlayNext = resolveCanPlayNext(
                    bookId = uiState.bookId,
                    chapterId = uiState.chapterId,
                    chapterCount = uiState.chapterCount,
                    chapterAsset = chapterAsset
                ),
                showCatalogBulkBuy = resolveShowCatalogBulkBuy(
                    bookId = uiState.bookId,
                    chapterCount = uiState.chapterCount,
                    chapterAsset = chapterAsset
                ),
                catalogDiscountText = resolveCatalogDiscountText(
                    bookId = uiState.bookId,
                    chapterId = uiState.chapterId
                )
            )
        }
    }

    /**
     * 进入页面时按已有播放状态决定是否自动开播；未缓存的章节进入等待 Wi-Fi 状态。
     */
    private fun prepareEntryAutoPlay(entry: String, initialPlayState: TtsPlayState) {
        entryAutoPlayHandled = false
        waitingWifiAutoPlay = false
        val state = currentState()
        val tts = ITts.insOrNull()
        // An existing session that is playing, preparing or paused is left alone and marked
        // handled, so entry does not restart it.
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
        // A cached chapter can start immediately without a download.
        if (tts != null && tts.hasTtsChapter(state.bookId, state.chapterId)) {
            ILog.i(
                "TtsPlayerViewModel",
                "prepareEntryAutoPlay auto start cached chapter, bookId=${state.bookId}, chapterId=${state.chapterId}, currentPositionMs=${state.currentPositionMs}"
            )
            onPlayClick()
            return
        }
        // An unplayable chapter ends here, with waitingWifiAutoPlay still false.
        if (!ensureChapterPlayable(targetChapterId = state.chapterId, trigger = "entry_auto_play")) {
            return
        }
        // Playback waits for a Wi-Fi download, so the page shows PAUSED rather than the entry
        // state.
        waitingWifiAutoPlay = true
        updateState {
            it.copy(playState = TtsPlayState.PAUSED)
        }
        ILog.i(
            "TtsPlayerViewModel",
            "prepareEntryAutoPlay waiting wifi, bookId=${state.bookId}, chapterId=${state.chapterId}, initialPlayState=$initialPlayState"
        )
    }

    internal fun requestRecommendBooks(bookId: Int, isShortBook: Boolean) {
        if (bookId <= 0) {
            _recommendBooks.postValue(emptyList())
            return
        }
        // Cancels the previous request so an older result cannot post after a newer one.
        requestRecommendBookJob?.cancel()
        requestRecommendBookJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // A pageInject failure is only logged, and the recommendation list is still
                // requested.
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
                requestRecommendBookJob = null
            }
        }
    }

    private fun requestBookDetail(bookId: Int) {
        // An invalid book id resets the finished flag without querying.
        if (bookId <= 0) {
            updateState {
                it.copy(isFinished = false)
            }
            return
        }
        // A detail request already in flight is kept rather than restarted; a second call while it
        // runs is dropped.
        if (requestBookDetailJob?.isActive == true) {
            return
        }
        requestBookDetailJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // Suspends until the repository emits a non-null value.
                val detail = TtsDetailRepository.getBookChapters(
                    bookId,
                    com.torbedor.eva.read.BookType.GENERAL.value,
                    true
                ).first { it != null }
                if (detail == null) {
                    return@launch
                }
                // A missing or non-positive total is treated as 1, so with chapter 1 next-chapter
                // play stays disabled.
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
        if (bookId <= 0) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Without a bookshelf service, isInShelf keeps its current value.
            val bookShelf = IBookShelf.insOrNull() ?: return@launch
            runCatching {
                bookShelf.queryInShelf(bookId)
            }.onSuccess { isInShelf ->
                if (isInShelf) {
                    // A book found in the shelf stops further automatic adding attempts.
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
        val bookId = observedChapterAssetBookId
        if (bookId <= 0) {
            return
        }
        // Removes the observer before releasing, so a release-time emission does not reach this
        // page.
        TtsChapterAssetManager.getAssetLiveData(bookId).removeObserver(chapterAssetObserver)
        TtsChapterAssetManager.release(bookId, false)
        // Resetting to 0 makes a repeated release a no-op.
        observedChapterAssetBookId = 0
    }

    /**
     * 请求章节资源信息。
     *
     * @param bookId 当前书籍 ID。
     * @param force 是否强制刷新章节资源信息。
     */
    private fun requestChapterAsset(bookId: Int, force: Boolean = false) {
        if (bookId <= 0) {
            return
        }
        // Registers the observer before the in-flight check, so a reused request still delivers
        // its result to this page.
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
                    ReadTtsManager.refreshChapterAsset(bookId)
                } else {
                    ReadTtsManager.requestChapterAsset(bookId)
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
                // Clears the id only if it still names this book, so a cancelled earlier request
                // cannot clear the id of the newer one.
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
        val currentState = currentState()
        val bookId = currentState.bookId
        if (bookId <= 0 || targetChapterId <= 0) {
            return
        }
        if (!ensureChapterPlayable(targetChapterId = targetChapterId, trigger = "request_switch")) {
            return
        }
        // Drops the download for the previous chapter before the new chapter is requested.
        downloadDisposable?.dispose()
        downloadDisposable = null
        // A missing ITts instance counts as a rejection, the same as a false return.
        val accepted = ITts.insOrNull()?.requestPlayChapter(bookId, targetChapterId, -1) == true
        if (!accepted) {
            showToast(StringIds.chapterSwitchFailed)
            return
        }
        val chapterTitle = resolvePlaybackChapterTitle(chapterId = targetChapterId)
        updateState {
            val playState = TtsPlayState.PREPARING
            // A chapter without a local cache is shown as waiting for a Wi-Fi download.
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
                chapterAssetType = TtsChapterAssetManager.getChapterAssetType(
                    bookId = bookId,
                    chapterId = targetChapterId,
                    chapterAsset = it.chapterAsset
                ),
                unlockType = TtsChapterAssetManager.getChapterUnlockType(
                    bookId = bookId,
                    chapterId = targetChapterId,
                    chapterAsset = it.chapterAsset
                ),
                canChapterPre = targetChapterId > 1,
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
        // chapterCount comes from the snapshot taken before updateState, not from the updated
        // state.
        syncPlaybackSnapshot(
            bookId = bookId,
            chapterId = targetChapterId,
            chapterTitle = chapterTitle,
            chapterCount = currentState.chapterCount,
            fromUser = true
        )
        // 手动切到第 4 章及以后且未在书架中时，自动加入书架。
        if (targetChapterId >= 4 &&
            !currentState.isInShelf &&
            !currentState.isAddingShelf
        ) {
            ILog.i(
                "TtsPlayerViewModel",
                "autoAddShelf trigger by manual chapter switch, bookId=$bookId, targetChapterId=$targetChapterId"
            )
            // Uses the pre-switch snapshot; the isAddingShelf check keeps a second switch from
            // starting a parallel add.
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
        autoAddShelfPlayingStartElapsedMs = 0L
        autoAddShelfAccumulatedMs = 0L
        // A book already in the shelf is marked as triggered, so the listening-time rule never
        // adds it again.
        autoAddShelfTriggered = inShelf
        autoAddShelfRetryBlocked = false
        ILog.i(
            "TtsPlayerViewModel",
            "resetAutoAddShelfSession, bookId=$bookId, inShelf=$inShelf, initialPlayState=$initialPlayState"
        )
        if (!inShelf && initialPlayState == TtsPlayState.PLAYING) {
            // elapsedRealtime is monotonic, so wall-clock changes do not distort the accumulated
            // listening time. Timing starts here only if playback is already running on entry.
            autoAddShelfPlayingStartElapsedMs = SystemClock.elapsedRealtime()
            ILog.i("TtsPlayerViewModel", "autoAddShelf start from bindPage, bookId=$bookId")
        }
    }

    internal fun resolveCanPlayNext(
        bookId: Int,
        chapterId: Int,
        chapterCount: Int,
        chapterAsset: ChapAsset?
    ): Boolean {
        // Depends only on ids; bookId and chapterAsset do not affect the result. For example,
        // chapter 5 of 5 gives false and chapter 4 of 5 gives true.
        return chapterId > 0 && chapterCount > 0 && chapterId < chapterCount
    }

    /**
     * 根据下一章的缓存价格信息生成折扣文案，无折扣时返回 null。
     */
    internal fun resolveCatalogDiscountText(bookId: Int, chapterId: Int): String? {
        if (bookId <= 0 || chapterId <= 0) {
            return null
        }
        // Reads the cached fee info of the chapter after chapterId. No cached entry, or no ITts
        // instance, means no text.
        val feeInfo = ITts.insOrNull()?.getCachedTtsChapterFeeInfo(
            bookId = bookId,
            chapterId = chapterId + 1
        ) ?: return null
        val originalPrice = feeInfo.originalPrice ?: return null
        val singlePrice = feeInfo.singlePrice ?: return null
        // A discount is shown only for a paid chapter whose single price is positive and strictly
        // below a positive original price.
        if (!feeInfo.needPay || originalPrice <= 0f || singlePrice <= 0f || singlePrice >= originalPrice) {
            return null
        }
        // For example, a single price of 0.8 against an original price of 1.0 gives 100 - 80 = 20.
        // The clamp keeps a near-zero discount, such as 0.4 rounding to 0, at 1, and a near-total
        // discount at 99.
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
        // A title of only whitespace is treated as absent.
        val normalizedTitle = preferredTitle?.trim()?.takeIf { it.isNotEmpty() }
        if (normalizedTitle != null) {
            return normalizedTitle
        }
        val stateSnapshot = currentState()
        return ReadTtsPlaybackBridge.resolveCatalogTitle(
            application,
            stateSnapshot.bookId,
            chapterId,
            stateSnapshot.chapterId,
            stateSnapshot.chapterTitle,
            queryEngineTitle
        )
    }

  }
