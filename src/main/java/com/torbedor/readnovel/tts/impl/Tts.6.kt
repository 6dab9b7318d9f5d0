package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.eva.readUI.ui.tts.TtsPositionResolveHelper
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.model.TtsChapterFeeInfo

public object Tts : ITts {

    private const val TAG: String = "TtsProvider"

    private const val TTS_PROGRESS_TAG: String = "[TTS_PROGRESS]"

    // region Reader TTS integration

    /**
     * 优先使用可直接阅读的收费缓存；否则确认当前书是否短篇，再重新请求下一章的收费信息。
     */
    private suspend fun resolveNextChapterFeeInfo(
        bookId: Int,
        currentChapterId: Int,
        nextChapterId: Int,
        scene: String
    ): TtsChapterFeeInfo? {
        val cachedFeeInfo = TtsChapterFeeManager.getChapterFee(bookId, nextChapterId)
        // A cached entry is returned directly only when it is readable: free, or paid but
        // VIP-readable. A cached entry that still needs payment is refreshed instead of trusted.
        if (cachedFeeInfo != null && (!cachedFeeInfo.needPay || cachedFeeInfo.vipReadable)) {
            ILog.i(TAG, "resolveNextChapterFeeInfo cache hit, scene=$scene, bookId=$bookId, " +
                "nextChapterId=$nextChapterId, needPay=${cachedFeeInfo.needPay}, " +
                "vipReadable=${cachedFeeInfo.vipReadable}, isShortBook=${cachedFeeInfo.isShortBook}, " +
                "source=${cachedFeeInfo.sourceTag}")
            return cachedFeeInfo
        }

        if (cachedFeeInfo != null) {
            ILog.i(TAG, "resolveNextChapterFeeInfo refresh blocked cache, scene=$scene, bookId=$bookId, " +
                "nextChapterId=$nextChapterId, needPay=${cachedFeeInfo.needPay}, " +
                "vipReadable=${cachedFeeInfo.vipReadable}, isShortBook=${cachedFeeInfo.isShortBook}, " +
                "source=${cachedFeeInfo.sourceTag}")
        }

        // The short-book flag is taken from the cached entry when one exists, so it is resolved
        // separately only when there is no cache. Null means the flag could not be determined.
        val isShortBook = cachedFeeInfo?.isShortBook
            ?: resolveCurrentBookIsShortBook(
                bookId = bookId,
                currentChapterId = currentChapterId,
                nextChapterId = nextChapterId
            )
        // The fee request depends on the short-book flag, so it is not sent while the flag is
        // unknown.
        if (isShortBook == null) {
            ILog.w(
                TAG,
                "resolveNextChapterFeeInfo aborted, shortBook unresolved, scene=$scene, " +
                    "bookId=$bookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId"
            )
            return null
        }

        val nextChapterFeeInfo = retryRequestTtsChapterFeeInfo(
            bookId = bookId,
            chapterId = nextChapterId,
            isShortBook = isShortBook
        )
        if (nextChapterFeeInfo == null) {
            ILog.w(
                TAG,
                "resolveNextChapterFeeInfo request failed, scene=$scene, bookId=$bookId, " +
                    "currentChapterId=$currentChapterId, nextChapterId=$nextChapterId, isShortBook=$isShortBook"
            )
            return null
        }
        return nextChapterFeeInfo
    }

    private fun resolvePlayRequestCaller(): String {
        // Drops this method's own frame, then frames whose class is exactly this object or a
        // Thread class, and keeps up to four callers. The result looks like "Foo.bar:12 <-
        // Baz.run:40".
        return Throwable()
            .stackTrace
            .drop(1)
            .filterNot { element ->
                element.className == javaClass.name ||
                    element.className.startsWith("java.lang.Thread")
            }
            .take(4)
            .joinToString(separator = " <- ") { element ->
                "${element.className.substringAfterLast('.')}.${element.methodName}:${element.lineNumber}"
            }
    }

    /**
     * 本地书架进度和 TTS 播放缓存各有一份位置记录。这里按最近更新时间选一份位置；
     * 缓存没有位置时使用书架位置。
     */
    private fun resolvePreferredReadPositionForChapter(bookId: Int, chapterId: Int): String? {
        // Non-positive ids never match a record, so null is returned without lookups.
        if (bookId <= 0 || chapterId <= 0) {
            return null
        }
        // The TTS cache position counts only when it belongs to the same chapter. A blank position
        // is treated as absent.
        val savedInfo = getSavedPlaybackInfo(bookId)?.takeIf { info -> info.chapterId == chapterId }
        val savedPosition = savedInfo?.readPosition?.trim()?.takeIf { it.isNotEmpty() }
        val shelfItem = IBookShelf.insOrNull()?.getBookItem(bookId)
        // The shelf position counts only if the book was read and the shelf's last chapter is this
        // chapter.
        val shelfPosition = shelfItem
            ?.takeIf { item -> item.hasRead && item.readChapId == chapterId }
            ?.readPosition
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
        // A missing timestamp counts as 0, so any record with a time beats one without.
        val savedUpdatedAt = savedInfo?.updatedAt ?: 0L
        val shelfUpdatedAt = shelfItem
            ?.takeIf { item -> shelfPosition != null && item.readChapId == chapterId }
            ?.lastReadTime
            ?: 0L
        val resolvedPosition = when {
            savedPosition == null -> shelfPosition
            shelfPosition == null -> savedPosition
            // The shelf wins only when strictly newer. On a tie, for example both at 1000, the TTS
            // cache position is used.
            shelfUpdatedAt > savedUpdatedAt -> shelfPosition
            else -> savedPosition
        }
        ILog.i(
            TAG,
            "$TTS_PROGRESS_TAG ②resolvePreferredPosition → bookId=$bookId, chapterId=$chapterId, " +
                "savedUpdatedAt=$savedUpdatedAt, shelfLastReadTime=$shelfUpdatedAt, " +
                "useShelf=${resolvedPosition == shelfPosition && shelfPosition != null && shelfPosition.isNotEmpty()}, " +
                "resolvedReadPosition=$resolvedPosition"
        )
        return resolvedPosition
    }

    /**
     * Asks the Reader engine to map the current playback position of a cached chapter to a read position.
     * Without [allowSessionEnsure] only an existing session for the same book and chapter is used.
     */
    internal fun resolveReadPositionByReaderEngine(
        bookId: Int,
        chapterId: Int,
        currentPositionMs: Int,
        fallbackReadPosition: String?,
        chapterTitle: String?,
        reason: String,
        allowSessionEnsure: Boolean
    ): String? {
        if (bookId <= 0 || chapterId <= 0) {
            return null
        }
        val cached = getCachedTtsChapterContent(bookId, chapterId)
        val txtMap = cached?.txtMap.orEmpty()
        // Without txtMap the engine has nothing to map playback time onto, so no engine call is
        // made.
        if (txtMap.isEmpty()) {
            ILog.i(
                TAG,
                "[TTS_ENGINE] resolveReadPositionByReaderEngine skipped, txtMap empty, " +
                    "reason=$reason, bookId=$bookId, chapterId=$chapterId, " +
                    "currentPositionMs=$currentPositionMs"
            )
            return null
        }
        // With allowSessionEnsure a session for this book and chapter is ensured. Otherwise only
        // an engine already holding a session for the same book and chapter is used, so the
        // position is never mapped against another chapter.
        val engine = when {
            allowSessionEnsure -> ensureReaderEngineSession(
                bookId = bookId,
                chapterId = chapterId,
                chapterTitle = chapterTitle,
                source = "record_sync",
                readPosition = fallbackReadPosition
            )
            else -> IReaderTtsEngine.insOrNull()?.takeIf { readerEngine ->
                val sessionState = readerEngine.currentTtsSessionState
                sessionState != null && sessionState.bookId == bookId && sessionState.chapterId == chapterId
            }
        } ?: return null
        // A negative playback time is clamped to 0. A blank result is returned as null, so callers
        // fall back to their own position.
        return engine.resolveTtsReadPosition(
            IReaderTtsEngine.ResolveTtsReadPositionRequest(
                bookId = bookId,
                chapterId = chapterId,
                currentPositionMs = currentPositionMs.coerceAtLeast(0),
                txtMap = txtMap
            )
        )?.trim()?.takeIf { it.isNotEmpty() }.also { resolvedReadPosition ->
            ILog.i(
                TAG,
                "[TTS_ENGINE] resolveReadPositionByReaderEngine ${if (resolvedReadPosition == null) "miss" else "hit"}, " +
                    "reason=$reason, bookId=$bookId, chapterId=$chapterId, " +
                    "currentPositionMs=$currentPositionMs, fallbackReadPosition=$fallbackReadPosition, " +
                    "resolvedReadPosition=$resolvedReadPosition"
            )
        }
    }

    /**
     * 恢复播放前，借助 Reader 引擎把读位映射为当前章节的起播位置；
     * 无法解析时回退到 fallbackPositionMs。
     */
    private fun resolveResumeStartPositionMs(
        bookId: Int,
        chapterId: Int,
        preferredReadPosition: String?,
        fallbackPositionMs: Int,
        source: String
    ): Int {
        // A blank read position skips the engine entirely and uses the fallback clamped to at
        // least 0. For example, -300 gives 0.
        val normalizedPosition = preferredReadPosition?.takeIf { it.isNotBlank() }
        if (normalizedPosition == null) {
            ILog.i(
                TAG,
                "[TTS_ENGINE] resolveResumeStartPositionMs fallback, empty readPosition, " +
                    "bookId=$bookId, chapterId=$chapterId, source=$source, " +
                    "fallbackPositionMs=$fallbackPositionMs"
            )
            return fallbackPositionMs.coerceAtLeast(0)
        }
        // The session may be null, or the txtMap may be empty. Either way resolvedStartPositionMs
        // stays null and the fallback is used.
        val engine = ensureReaderEngineSession(
            bookId = bookId,
            chapterId = chapterId,
            chapterTitle = null,
            source = "resume_reposition",
            readPosition = normalizedPosition
        )
        val safeFallbackPositionMs = fallbackPositionMs.coerceAtLeast(0)
        val txtMap = getCachedTtsChapterContent(bookId, chapterId)?.txtMap.orEmpty()
        val resolvedStartPositionMs = txtMap.takeIf { it.isNotEmpty() }?.let {
            engine?.resolveTtsStartPosition(
                IReaderTtsEngine.ResolveTtsStartPositionRequest(
                    bookId = bookId,
                    chapterId = chapterId,
                    readPosition = normalizedPosition,
                    txtMap = it
                )
            )
        }

        val finalPositionMs = resolvedStartPositionMs ?: safeFallbackPositionMs
        ILog.i(
            TAG,
            "[TTS_ENGINE] resolveResumeStartPositionMs result, bookId=$bookId, chapterId=$chapterId, " +
                "source=$source, preferredReadPosition=$normalizedPosition, fallbackPositionMs=$safeFallbackPositionMs, " +
                "resolvedStartPositionMs=$finalPositionMs, " +
                "txtMapSize=${txtMap.size}"
        )
        // Clamped again so that a negative value returned by the engine never reaches playback.
        return finalPositionMs.coerceAtLeast(0)
    }

    private fun resolveStartPositionMsByReaderEngine(
        bookId: Int,
        chapterId: Int,
        startPositionMs: Int,
        readerTtsEngine: IReaderTtsEngine?
    ): Int {
        // An explicit positive start position always wins. Only 0 or a negative value is resolved
        // from the session's read position.
        if (startPositionMs > 0) {
            return startPositionMs
        }
        val engine = readerTtsEngine ?: return startPositionMs.coerceAtLeast(0)
        val sessionState = engine.currentTtsSessionState
            ?.takeIf { it.bookId == bookId && it.chapterId == chapterId }
            ?: return startPositionMs.coerceAtLeast(0)
        val readPosition = sessionState.readPosition?.trim().orEmpty()
        if (readPosition.isEmpty()) {
            ILog.i(TAG, "$TTS_PROGRESS_TAG ④resolveStartPos SKIPPED → empty readPosition in session, bookId=$bookId, chapterId=$chapterId")
            return startPositionMs.coerceAtLeast(0)
        }
        val txtMap = getCachedTtsChapterContent(bookId, chapterId)?.txtMap.orEmpty()
        if (txtMap.isEmpty()) {
            ILog.i(TAG, "$TTS_PROGRESS_TAG ④resolveStartPos SKIPPED → txtMap empty, bookId=$bookId, chapterId=$chapterId")
            return startPositionMs.coerceAtLeast(0)
        }
        val resolved = engine.resolveTtsStartPosition(
            IReaderTtsEngine.ResolveTtsStartPositionRequest(
                bookId = bookId,
                chapterId = chapterId,
                readPosition = readPosition,
                txtMap = txtMap
            )
        )
        // A result of 0 or null counts as a miss and goes to TtsPositionResolveHelper. Its value
        // is returned unclamped here, and resolveStartPositionMsForRequestPlay clamps it.
        if (resolved != null && resolved > 0) {
            ILog.i(TAG, "$TTS_PROGRESS_TAG ④resolveStartPositionMs HIT, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition, startPositionMs=$resolved")
            return resolved
        }
        val fallback = TtsPositionResolveHelper.resolveStartPositionMs(
            null,
            bookId,
            chapterId,
            readPosition,
            txtMap
        )
        ILog.i(TAG, "$TTS_PROGRESS_TAG ④resolveStartPositionMs ${if (fallback > 0) "REGEX HIT" else "MISS"}, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition, startPositionMs=$fallback")
        return fallback
    }

    private fun resolveStartPositionMsForRequestPlay(
        bookId: Int,
        chapterId: Int,
        startPositionMs: Int,
        readerTtsEngine: IReaderTtsEngine?
    ): Int {
        // Any negative request is normalized to -1 and skips resolution. For example, -5 gives -1,
        // while 0 is resolved from the session and never returned below 0.
        if (startPositionMs < 0) {
            return -1
        }
        return resolveStartPositionMsByReaderEngine(
            bookId = bookId,
            chapterId = chapterId,
            startPositionMs = startPositionMs,
            readerTtsEngine = readerTtsEngine
        ).coerceAtLeast(0)
    }

    private fun restartTtsPlayback(target: ResumePlaybackTarget): Boolean {
        val startPositionMs = resolveResumeStartPositionMs(
            bookId = target.bookId,
            chapterId = target.chapterId,
            preferredReadPosition = target.preferredReadPosition,
            fallbackPositionMs = target.fallbackPositionMs,
            source = target.source
        )
        // The snapshot is marked playing before playback is attempted and is not reverted when
        // success is false. Metadata is carried over from the current snapshot, and its source
        // falls back to target.source when blank.
        syncPlaybackSnapshot(
            bookId = target.bookId,
            chapterId = target.chapterId,
            bookName = TtsPlaybackSnapshotStore.get().bookName,
            chapterTitle = target.chapterTitle,
            authorName = TtsPlaybackSnapshotStore.get().authorName,
            coverUrl = TtsPlaybackSnapshotStore.get().coverUrl,
            source = TtsPlaybackSnapshotStore.get().source.ifBlank { target.source },
            chapterCount = TtsPlaybackSnapshotStore.get().chapterCount,
            isShortBook = TtsPlaybackSnapshotStore.get().isShortBook,
            playing = true
        )
        // A chapter already held locally is played directly at the resolved position. Otherwise
        // playback is requested for the chapter with the same start position.
        val success = if (hasTtsChapter(target.bookId, target.chapterId)) {
            ILog.i(
                TAG,
                "[TTS_ENGINE] restartTtsPlayback local play, bookId=${target.bookId}, chapterId=${target.chapterId}, " +
                    "startPositionMs=$startPositionMs, source=${target.source}"
            )
            playResolvedLocalChapter(
                bookId = target.bookId,
                chapterId = target.chapterId,
                resolvedStartPositionMs = startPositionMs,
                source = "restart_tts_playback_local"
            )
        } else {
            ILog.i(
                TAG,
                "[TTS_ENGINE] restartTtsPlayback request play, bookId=${target.bookId}, chapterId=${target.chapterId}, " +
                    "startPositionMs=$startPositionMs, source=${target.source}"
            )
            requestPlayChapter(target.bookId, target.chapterId, startPositionMs)
        }
        ILog.i(
            TAG,
            "[TTS_ENGINE] restartTtsPlayback result, success=$success, bookId=${target.bookId}, " +
                "chapterId=${target.chapterId}, startPositionMs=$startPositionMs, source=${target.source}"
        )
        return success
    }

    // endregion

}
