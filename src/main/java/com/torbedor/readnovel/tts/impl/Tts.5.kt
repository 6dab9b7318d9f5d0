package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Tts : ITts {
    private const val TAG = "TtsProvider"
    /**
     * Before any playback info is posted, tracking reads a default TtsPlaybackInfo instead of
     * null.
     */
    private val ttsTimeTrackManager = TtsTimeTrackManager(
        playbackInfoProvider = {
            playbackInfoLiveData.value ?: TtsPlaybackInfo()
        },
        reportDispatcher = TtsTimeReportDispatcher(completeEventTrackable),
        pendingStore = TtsTimePendingStore
    )

    /**
     * Live info, snapshot, saved record and shelf can only force true. A cached fee for this
     * chapter, or else the next one, decides either way. With nothing found the answer is false.
     */
    private fun resolveChapterPlayTrackIsShortBook(
        bookId: Int,
        chapterId: Int,
        liveInfo: TtsPlaybackInfo,
        snapshot: TtsPlaybackSnapshot
    ): Boolean {
        if (liveInfo.isShortBook) return true
        // A snapshot counts only for the same book, and only its true value.
        if (snapshot.bookId == bookId && snapshot.isShortBook == true) return true

        val payment = TtsChapterFeeManager.getChapterFee(bookId, chapterId)
        if (payment != null) {
            return payment.isShortBook
        }
        val nextChapterPayment = TtsChapterFeeManager.getChapterFee(bookId, chapterId + 1)
        if (nextChapterPayment != null) {
            return nextChapterPayment.isShortBook
        }

        val savedRecord = TtsPlaybackRecordManager.getSavedPlaybackInfo(bookId)
        if (savedRecord?.isShortBook == true) return true

        val bookItem = IBookShelf.insOrNull()?.getBookItem(bookId)
        if (bookItem?.isShortBook == true) return true

        return false
    }

    /**
     * Returns null unless both the resolved book and chapterId are positive. The book comes from
     * the player first, then positive live info, then the snapshot.
     */
    private fun resolveChapterPlayTrackState(chapterId: Int): ChapterPlayTrackState? {
        val liveInfo = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        val snapshot = TtsPlaybackSnapshotStore.get()
        val bookId = TtsPlayerManager.currentPlayingBookId
            ?: liveInfo.bookId.takeIf { it > 0 }
            ?: snapshot.bookId
        if (bookId <= 0 || chapterId <= 0) return null

        val savedRecord = TtsPlaybackRecordManager.getSavedPlaybackInfo(bookId)
        val bookName = liveInfo.bookName
            ?: snapshot.bookName
            ?: savedRecord?.bookName
        // A live or snapshot title counts only when it belongs to this chapterId and is not blank.
        // The saved record title is taken without a chapter check.
        val chapterTitle = liveInfo.chapterTitle?.takeIf {
            liveInfo.chapterId == chapterId && it.isNotBlank()
        } ?: snapshot.chapterTitle?.takeIf {
            snapshot.chapterId == chapterId && it.isNotBlank()
        } ?: savedRecord?.chapterTitle
        return ChapterPlayTrackState(
            bookId = bookId,
            chapterId = chapterId,
            bookName = bookName,
            chapterTitle = chapterTitle,
            currentPage = ttsTimeTrackManager.currentPage,
            currentPageType = ttsTimeTrackManager.currentPageType,
            isShortBook = resolveChapterPlayTrackIsShortBook(
                bookId = bookId,
                chapterId = chapterId,
                liveInfo = liveInfo,
                snapshot = snapshot
            )
        )
    }

    /**
     * Unlike the track variant, any source may answer false. Null means no source knew the book;
     * the shelf database is read only after every in-memory source misses.
     */
    private suspend fun resolveCurrentBookIsShortBook(
        bookId: Int,
        currentChapterId: Int,
        nextChapterId: Int
    ): Boolean? {
        val snapshot = TtsPlaybackSnapshotStore.get()
        if (snapshot.bookId == bookId && snapshot.isShortBook != null) {
            ILog.i(
                TAG,
                "resolveCurrentBookIsShortBook hit snapshot, bookId=$bookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId, isShortBook=${snapshot.isShortBook}"
            )
            return snapshot.isShortBook
        }

        TtsChapterFeeManager.getChapterFee(bookId, currentChapterId)?.let { payment ->
            ILog.i(
                TAG,
                "resolveCurrentBookIsShortBook hit current fee cache, bookId=$bookId, currentChapterId=$currentChapterId, isShortBook=${payment.isShortBook}"
            )
            return payment.isShortBook
        }
        TtsChapterFeeManager.getChapterFee(bookId, nextChapterId)?.let { payment ->
            ILog.i(
                TAG,
                "resolveCurrentBookIsShortBook hit next fee cache, bookId=$bookId, nextChapterId=$nextChapterId, isShortBook=${payment.isShortBook}"
            )
            return payment.isShortBook
        }

        val bookShelf = IBookShelf.insOrNull()
        bookShelf?.getBookItem(bookId)?.let { bookItem ->
            ILog.i(
                TAG,
                "resolveCurrentBookIsShortBook hit shelf memory, bookId=$bookId, isShortBook=${bookItem.isShortBook}"
            )
            return bookItem.isShortBook
        }

        // Not in shelf memory: look the book up in the shelf database off the main thread.
        val dbBookItem = withContext(Dispatchers.IO) {
            // With no shelf instance this yields null, so the method returns null.
            bookShelf?.getBookItemFromDb(bookId)
        }
        dbBookItem?.let { bookItem ->
            ILog.i(
                TAG,
                "resolveCurrentBookIsShortBook hit shelf db, bookId=$bookId, isShortBook=${bookItem.isShortBook}"
            )
            return bookItem.isShortBook
        }
        return null
    }

    /**
     * A non-positive duration falls back to the player position clamped at zero, e.g. duration 0
     * with position -5 gives 0.
     */
    private fun resolveCurrentDurationMs(): Int {
        val liveInfo = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        return liveInfo.durationMs.takeIf { it > 0 }
            ?: TtsPlayerManager.currentPositionMs.coerceAtLeast(0)
    }

    /**
     * Uses the same book order as resolveChapterPlayTrackState. The snapshot value may still be
     * non-positive, so callers must check it.
     */
    private fun resolveCurrentTrackingBookId(): Int {
        val liveInfo = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        return TtsPlayerManager.currentPlayingBookId
            ?: liveInfo.bookId.takeIf { it > 0 }
            ?: TtsPlaybackSnapshotStore.get().bookId
    }

    /**
     * A negative request forces a restart from zero and a positive one is used as given. Zero
     * means no explicit position, so the reader engine, then the saved record, then zero are
     * tried.
     */
    private fun resolveFinalStartPositionMsForLocalPlay(
        bookId: Int,
        chapterId: Int,
        requestedStartPositionMs: Int
    ): Int {
        if (requestedStartPositionMs < 0) {
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑧resolveFinalStartPositionMsForLocalPlay force from start, bookId=$bookId, chapterId=$chapterId"
            )
            return 0
        }
        if (requestedStartPositionMs > 0) {
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑧resolveFinalStartPositionMsForLocalPlay explicit hit, bookId=$bookId, chapterId=$chapterId, requestedStartPositionMs=$requestedStartPositionMs"
            )
            return requestedStartPositionMs.coerceAtLeast(0)
        }

        // Passing 0 lets the reader engine supply its own position for this chapter.
        val engineFallbackStartPositionMs = resolveStartPositionMsByReaderEngine(
            bookId = bookId,
            chapterId = chapterId,
            startPositionMs = 0,
            readerTtsEngine = IReaderTtsEngine.insOrNull()
        ).coerceAtLeast(0)
        if (engineFallbackStartPositionMs > 0) {
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑧resolveFinalStartPositionMsForLocalPlay reader session hit, bookId=$bookId, chapterId=$chapterId, finalStartPositionMs=$engineFallbackStartPositionMs"
            )
            return engineFallbackStartPositionMs
        }

        resolveStartPositionMsFromSavedRecord(
            bookId = bookId,
            chapterId = chapterId
        )?.takeIf { it > 0 }?.let { deferredStartPositionMs ->
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑧resolveFinalStartPositionMsForLocalPlay deferred hit, bookId=$bookId, chapterId=$chapterId, finalStartPositionMs=$deferredStartPositionMs"
            )
            return deferredStartPositionMs
        }

        ILog.i(
            TAG,
            "[TTS_PROGRESS] ⑧resolveFinalStartPositionMsForLocalPlay fallback zero, bookId=$bookId, chapterId=$chapterId"
        )
        return 0
    }

    // Picks the resume chapter from shelf read progress or the saved TTS record, whichever is newer.
    private fun resolveLatestResumeTarget(
        bookId: Int,
        fallbackChapterId: Int
    ): ResumePlaybackTarget? {
        if (bookId <= 0) return null

        val savedRecord = getSavedPlaybackInfo(bookId)?.takeIf { it.chapterId > 0 }
        val bookItem = IBookShelf.insOrNull()?.getBookItem(bookId)
        // Shelf progress counts only when the book has been read and readChapId is positive.
        val shelfChapterId = bookItem?.takeIf { it.hasRead }?.readChapId?.takeIf { it > 0 }
        // The saved record must also belong to this book before its chapter is used.
        val savedChapterId = savedRecord?.takeIf { it.bookId == bookId && it.chapterId > 0 }?.chapterId

        val targetChapterId = when {
            shelfChapterId != null && savedChapterId != null -> {
                val shelfTime = bookItem?.lastReadTime ?: 0L
                val ttsTime = savedRecord?.updatedAt ?: 0L
                // On equal timestamps the saved TTS record wins, e.g. shelf 1000 and TTS 1000
                // picks savedChapterId. The source label below repeats this comparison, so both
                // must change together.
                if (shelfTime > ttsTime) shelfChapterId else savedChapterId
            }
            shelfChapterId != null -> shelfChapterId
            savedChapterId != null -> savedChapterId
            else -> fallbackChapterId
        }.takeIf { it > 0 } ?: return null

        val preferredReadPosition = resolvePreferredReadPositionForChapter(
            bookId = bookId,
            chapterId = targetChapterId
        )
        // The saved position is reused only when the record is for the target chapter; negatives
        // become 0.
        val fallbackPositionMs = savedRecord
            ?.takeIf { it.chapterId == targetChapterId }
            ?.currentPositionMs
            ?.coerceAtLeast(0)
            ?: 0

        // Blank or unmatched titles fall through to the reader engine lookup.
        val chapterTitle = when {
            bookItem?.readChapId == targetChapterId -> bookItem.readChapName?.takeIf { it.isNotBlank() }
            savedRecord?.chapterId == targetChapterId -> savedRecord.chapterTitle?.takeIf { it.isNotBlank() }
            else -> null
        } ?: IReaderTtsEngine.insOrNull()?.getTtsChapterTitle(bookId, targetChapterId)

        val source = when {
            shelfChapterId != null && savedChapterId == null -> "shelf_only"
            shelfChapterId == null && savedChapterId != null -> "saved_tts_only"
            shelfChapterId != null && savedChapterId != null -> {
                val shelfTime = bookItem?.lastReadTime ?: 0L
                val ttsTime = savedRecord?.updatedAt ?: 0L
                if (shelfTime > ttsTime) "shelf_latest" else "saved_tts_latest"
            }
            else -> "fallback_current"
        }

        ILog.i(
            TAG,
            "[TTS_ENGINE] resolveLatestResumeTarget result, bookId=$bookId, fallbackChapterId=$fallbackChapterId, targetChapterId=$targetChapterId, source=$source, preferredReadPosition=$preferredReadPosition, fallbackPositionMs=$fallbackPositionMs"
        )

        return ResumePlaybackTarget(
            bookId = bookId,
            chapterId = targetChapterId,
            chapterTitle = chapterTitle,
            preferredReadPosition = preferredReadPosition,
            fallbackPositionMs = fallbackPositionMs,
            source = source
        )
    }
}
