/*
 * Keeps one process-wide text-to-speech reading session and converts between text reading
 * positions and audio playback times for it. ensureTtsSession opens a session: it finds the book
 * file on the shelf or through the serialized epub path, then asks the core session manager to
 * prepare it. Catalog, title, chapter caching and read-position updates are answered only while
 * the requested book matches that session. Two shared fields hold the state: the session state,
 * and a cached playback snapshot of audio-aligned segments that the position resolvers reuse or
 * rebuild when the request's own txtMap lookup fails. Switching book or chapter, or releasing,
 * clears the snapshot and releases the core session before the state is dropped.
 */
package com.torbedor.component.reader.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.reader.api.IReaderTtsEngine.PlaybackSessionSnapshot
import com.torbedor.readnovel.reader.api.IReaderTtsEngine.PlaybackSyncSegment
import com.torbedor.readnovel.reader.api.IReaderTtsEngine.ResolveTtsReadPositionRequest
import com.torbedor.readnovel.reader.api.IReaderTtsEngine.ResolveTtsStartPositionRequest
import com.torbedor.readnovel.reader.api.IReaderTtsEngine.TtsCatalogChapter
import com.torbedor.readnovel.reader.api.IReaderTtsEngine.TtsSessionRequest
import com.torbedor.readnovel.reader.api.IReaderTtsEngine.TtsSessionState
import com.torbedor.readnovel.tts.api.model.TtsTextAudioMap
import epub.EpubPathUtil

/**
 * A singleton, so every caller in the process shares the same session state, playback snapshot and
 * core manager.
 */
object ReaderTtsEngine : IReaderTtsEngine {

    private const val TAG = "ReaderTtsEngine"

    private const val LOG_PREFIX = "[TTS_ENGINE]"

    /**
     * At most one session exists at a time. Writes happen inside synchronized(this) so that
     * read-modify-copy updates do not interleave, while readers take a volatile read without the
     * lock.
     */
    @Volatile
    private var currentSessionState: TtsSessionState? = null

    /**
     * The last valid aligned snapshot for one book and chapter. It is written without the lock and
     * is only replaced, or cleared by clearPlaybackSession.
     */
    @Volatile
    private var currentPlaybackSession: PlaybackSessionSnapshot? = null

    /**
     * Owned by this object alone. Preparation, release, catalog, title, chapter caching and the
     * txtMap-based lookups all delegate to it.
     */
    private val coreSessionManager = ReaderTtsCoreSessionManager()

    /**
     * Matches by exact string equality against either end of a segment, and the first match in
     * list order wins. A blank position returns null rather than matching a segment whose bounds
     * are empty.
     */
    private fun findSegmentByReadPosition(
        snapshot: PlaybackSessionSnapshot,
        readPosition: String,
    ): PlaybackSyncSegment? {
        if (readPosition.isBlank()) {
            return null
        }
        return snapshot.segments.firstOrNull { segment ->
            segment.posStart == readPosition || segment.posEnd == readPosition
        }
    }

    /**
     * Picks the segment for an audio time using inclusive ranges. Example with segments 0..1000,
     * 1500..2500 and 3000..4000: 1200 falls in a gap and returns index 1, the next segment to
     * start. 500 returns 0, and 5000 returns 2. At 1000 the first containing segment wins. An
     * empty list returns 0, so callers must use getOrNull.
     */
    private fun findSegmentIndexByAudioPosition(
        segments: List<PlaybackSyncSegment>,
        currentPositionMs: Int,
    ): Int {
        if (segments.isEmpty()) {
            return 0
        }
        val exactIndex = segments.indexOfFirst { segment ->
            currentPositionMs in segment.audioStartMs..segment.audioEndMs
        }
        if (exactIndex >= 0) {
            return exactIndex
        }
        // Reached only when no range contains the time, so this clamps times before the first
        // segment to index 0.
        if (currentPositionMs <= segments.first().audioStartMs) {
            return 0
        }
        if (currentPositionMs >= segments.last().audioEndMs) {
            return segments.lastIndex
        }
        // For a gap between two segments, this picks the later one, so playback never maps back to
        // text that has already been read.
        val nextIndex = segments.indexOfFirst { segment -> currentPositionMs < segment.audioStartMs }
        if (nextIndex >= 0) {
            return nextIndex
        }
        return segments.lastIndex
    }

    // 优先复用已匹配的播放快照；请求的 readPosition 与会话缓存不一致时才重建会话。
    private fun obtainPlaybackSession(
        bookId: Int,
        chapterId: Int,
        readPosition: String?,
        txtMap: List<TtsTextAudioMap>,
        reason: String,
    ): PlaybackSessionSnapshot? {
        // Blank or whitespace-only positions become null, so they count as "no position requested"
        // and never force a rebuild.
        val normalizedReadPosition = readPosition?.trim()?.takeIf { it.isNotEmpty() }
        val sessionState = currentSessionState
        val activeSession = currentPlaybackSession
            ?.takeIf { it.bookId == bookId && it.chapterId == chapterId }
        if (activeSession != null) {
            if (normalizedReadPosition.isNullOrEmpty()) {
                return activeSession
            }
            val cachedReadPosition = sessionState
                ?.takeIf { it.bookId == bookId && it.chapterId == chapterId }
                ?.readPosition
                ?.trim()
            if (cachedReadPosition == normalizedReadPosition) {
                return activeSession
            }
            ILog.i(
                TAG,
                "$LOG_PREFIX obtainPlaybackSession rebuild, reason=$reason, bookId=$bookId, chapterId=$chapterId, " +
                        "cachedReadPosition=${sessionState?.readPosition}, requestReadPosition=$normalizedReadPosition"
            )
        }
        // Also reached when there is no matching snapshot at all. The core builds a fresh
        // alignment from the txtMap and the normalized position.
        val builtSession = coreSessionManager.buildPlaybackSession(
            bookId = bookId,
            chapterId = chapterId,
            readPosition = normalizedReadPosition,
            txtMap = txtMap,
        )
        // On a build miss the existing snapshot is left untouched, and the caller gets null.
        if (builtSession == null) {
            ILog.i(
                TAG,
                "$LOG_PREFIX obtainPlaybackSession miss, reason=$reason, bookId=$bookId, chapterId=$chapterId, " +
                        "txtMapSize=${txtMap.size}, readPosition=$readPosition"
            )
            return null
        }
        // Caches the snapshot and marks the matching session prepared. The built snapshot is
        // returned to the caller even if updatePlaybackSession declined to cache it.
        updatePlaybackSession(builtSession)
        ILog.i(
            TAG,
            "$LOG_PREFIX obtainPlaybackSession built from standalone core, reason=$reason, bookId=$bookId, chapterId=$chapterId"
        )
        return builtSession
    }

    // 书籍文件定位优先使用书架 bookItem 的文件路径，缺失时回退到序列化的 epub 书籍路径。
    private fun resolveSessionBookInfo(
        bookId: Int,
    ): ResolvedSessionBookInfo? {
        val bookItem = IBookShelf.insOrNull()?.getBookItem(bookId)
        val bookItemFilePath = bookItem
            ?.filePath
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
        if (!bookItemFilePath.isNullOrEmpty()) {
            return ResolvedSessionBookInfo(
                filePath = bookItemFilePath,
                source = "shelf",
            )
        }
        // If there is no shelf path and no serialized epub path, nothing can be resolved and the
        // session cannot start.
        val serializedBookPath = EpubPathUtil.getSerializedEpubBookPathName(bookId)?.trim()?.takeIf { it.isNotEmpty() }
            ?: return null
        // Opens the book only to read its bookItem file path. A failure to open is logged, and the
        // serialized path itself is used instead.
        val fallbackBook = runCatching { AbsBook.createBookByPath(serializedBookPath) }
            .onFailure { error ->
                ILog.e(
                    TAG,
                    "$LOG_PREFIX resolveSessionBookInfo createBookByPath error, bookId=$bookId, serializedBookPath=$serializedBookPath",
                    error,
                )
            }
            .getOrNull()
        val fallbackFilePath = fallbackBook
            ?.bookItem
            ?.mFile
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: serializedBookPath
        // Closes the temporarily opened book whether or not its path was usable. A close failure
        // is logged and does not change the result.
        runCatching { fallbackBook?.closeBook() }
            .onFailure { error ->
                ILog.e(
                    TAG,
                    "$LOG_PREFIX resolveSessionBookInfo fallback closeBook error, bookId=$bookId, serializedBookPath=$serializedBookPath",
                    error,
                )
            }
        ILog.i(
            TAG,
            "$LOG_PREFIX resolveSessionBookInfo fallback hit, bookId=$bookId, serializedBookPath=$serializedBookPath, " +
                    "fallbackFilePath=$fallbackFilePath, hasBook=${fallbackBook != null}"
        )
        if (fallbackFilePath.isNullOrBlank()) {
            return null
        }
        return ResolvedSessionBookInfo(
            filePath = fallbackFilePath,
            source = "path_fallback",
        )
    }

    // 按当前 TTS 会话缓存章节，仅在会话书籍匹配时交由独立会话处理。
    override fun cacheBookChapterByTtsSession(bookId: Int, chapterId: Int): Boolean {
        if (bookId <= 0 || chapterId <= 0) {
            return false
        }
        val sessionState = currentSessionState
        if (sessionState == null) {
            return false
        }
        if (sessionState.bookId != bookId) {
            ILog.i(
                TAG,
                "$LOG_PREFIX cacheBookChapterByTtsSession skipped, session mismatch, " +
                        "sessionBookId=${sessionState.bookId}, requestBookId=$bookId, requestChapterId=$chapterId"
            )
            return false
        }
        val coreResult = coreSessionManager.cacheBookChapterByTtsSession(bookId = bookId, chapterId = chapterId)
        val result = coreResult
        ILog.i(
            TAG,
            "$LOG_PREFIX cacheBookChapterByTtsSession result, bookId=$bookId, chapterId=$chapterId, success=$result"
        )
        return result
    }

    // 按书籍（及可选章节）回收当前播放快照，避免下一次开播误复用旧对齐数据。
    internal fun clearPlaybackSession(bookId: Int, chapterId: Int? = null, reason: String = "") {
        val current = currentPlaybackSession ?: return
        if (current.bookId != bookId) {
            return
        }
        if (chapterId != null && current.chapterId != chapterId) {
            return
        }
        currentPlaybackSession = null
        ILog.i(
            TAG,
            "$LOG_PREFIX clearPlaybackSession, reason=$reason, bookId=${current.bookId}, chapterId=${current.chapterId}"
        )
    }

    // 会话切换时先清理旧会话的播放快照并释放独立会话，避免旧缓存继续影响命中判断。
    override fun ensureTtsSession(request: TtsSessionRequest): Boolean {
        if (request.bookId <= 0 || request.chapterId <= 0) {
            ILog.e(
                TAG,
                "$LOG_PREFIX ensureTtsSession ignored, invalid request, bookId=${request.bookId}, " +
                        "chapterId=${request.chapterId}, source=${request.source}"
            )
            return false
        }
        val previousState = currentSessionState
        // Re-ensuring the same book and chapter skips teardown, so the cached snapshot and core
        // session survive and can be reused.
        if (previousState != null && (
                previousState.bookId != request.bookId
                    || previousState.chapterId != request.chapterId
                )
        ) {
            clearPlaybackSession(
                bookId = previousState.bookId,
                chapterId = previousState.chapterId,
                reason = "session_changed",
            )
            coreSessionManager.releaseSession(
                bookId = previousState.bookId,
                chapterId = previousState.chapterId,
                reason = "session_changed",
            )
        }
        val bookInfo = resolveSessionBookInfo(request.bookId)
        if (bookInfo == null) {
            synchronized(this) { currentSessionState = null }
            ILog.e(
                TAG,
                "$LOG_PREFIX ensureTtsSession aborted, filePath unavailable, bookId=${request.bookId}, " +
                        "chapterId=${request.chapterId}, source=${request.source}"
            )
            return false
        }
        // The state is stored before preparation because coreSessionManager.ensureSession receives
        // it. isPrepared stays false until updatePlaybackSession caches a matching snapshot.
        synchronized(this) { currentSessionState = TtsSessionState(
            bookId = request.bookId,
            chapterId = request.chapterId,
            filePath = bookInfo.filePath,
            chapterTitle = request.chapterTitle,
            source = request.source,
            readPosition = request.readPosition?.trim()?.takeIf { it.isNotEmpty() },
            lastAccessTime = System.currentTimeMillis(),
            isPrepared = false,
        ) }
        // A null state here, for example when a concurrent release happens, also counts as a
        // failed preparation.
        val prepared = currentSessionState?.let(coreSessionManager::ensureSession) == true
        if (!prepared) {
            synchronized(this) { currentSessionState = null }
            ILog.e(
                TAG,
                "$LOG_PREFIX ensureTtsSession aborted, standalone session prepare failed, bookId=${request.bookId}, " +
                        "chapterId=${request.chapterId}, source=${request.source}, filePath=${bookInfo.filePath}, fileSource=${bookInfo.source}"
            )
            return false
        }
        ILog.i(
            TAG,
            "$LOG_PREFIX ensureTtsSession, bookId=${request.bookId}, chapterId=${request.chapterId}, " +
                    "source=${request.source}, filePath=${bookInfo.filePath}, fileSource=${bookInfo.source}, " +
                    "readPosition=${request.readPosition}"
        )
        return true
    }

    // 返回当前会话快照时按独立链路补充 isPrepared，供业务侧判断会话是否真正建好。
    override fun getCurrentTtsSessionState(): TtsSessionState? {
        val state = currentSessionState ?: return null
        return state.copy(
            isPrepared = coreSessionManager.isPrepared(
                bookId = state.bookId,
                chapterId = state.chapterId,
            )
        )
    }

    // 当前会话目录直接基于独立 engine 读取，并只在 bookId 命中且会话存在时输出结果，避免跨书时误返回旧目录。
    override fun getTtsCatalogChapters(bookId: Int): List<TtsCatalogChapter> {
        // Only the book is checked, not the chapter, so any chapter of the session's book gets the
        // catalog.
        val sessionState = currentSessionState
        if (bookId <= 0 || sessionState == null || sessionState.bookId != bookId) {
            ILog.i(
                TAG,
                "$LOG_PREFIX getTtsCatalogChapters skipped, session missing or mismatch, " +
                        "requestBookId=$bookId, sessionBookId=${sessionState?.bookId}, sessionChapterId=${sessionState?.chapterId}"
            )
            return emptyList()
        }
        val chapters = coreSessionManager.getCatalogChapters(bookId)
        ILog.i(
            TAG,
            "$LOG_PREFIX getTtsCatalogChapters finish, bookId=$bookId, chapterId=${sessionState.chapterId}, " +
                    "size=${chapters.size}"
        )
        return chapters
    }

    // 当前会话章节标题基于独立会话直接解析，避免跨书误命中旧会话。
    override fun getTtsChapterTitle(bookId: Int, chapterId: Int): String? {
        val sessionState = currentSessionState
        // The chapter may differ from the session chapter. Only the book must match.
        if (bookId <= 0 || chapterId <= 0 || sessionState == null || sessionState.bookId != bookId) {
            ILog.i(
                TAG,
                "$LOG_PREFIX getTtsChapterTitle skipped, session missing or mismatch, " +
                        "requestBookId=$bookId, requestChapterId=$chapterId, sessionBookId=${sessionState?.bookId}, " +
                        "sessionChapterId=${sessionState?.chapterId}"
            )
            return null
        }
        val title = coreSessionManager.getChapterTitle(bookId, chapterId)
        ILog.i(
            TAG,
            "$LOG_PREFIX getTtsChapterTitle ${if (title.isNullOrBlank()) "miss" else "hit"}, " +
                    "bookId=$bookId, requestChapterId=$chapterId, sessionChapterId=${sessionState.chapterId}, title=$title"
        )
        return title
    }

    // 判断当前会话是否仍属于指定书籍（及章节），避免旧回调命中新会话。
    override fun isCurrentTtsSession(bookId: Int, chapterId: Int?): Boolean {
        val state = currentSessionState ?: return false
        if (state.bookId != bookId) {
            return false
        }
        if (chapterId != null && state.chapterId != chapterId) {
            return false
        }
        return true
    }

    // 释放当前会话：播放快照与独立会话一并释放，防止退出顺序不一致。
    override fun releaseTtsSession(reason: String) {
        val previous = currentSessionState ?: return
        clearPlaybackSession(bookId = previous.bookId, chapterId = previous.chapterId, reason = reason)
        ILog.i(
            TAG,
            "$LOG_PREFIX releaseTtsSession, reason=$reason, bookId=${previous.bookId}, " +
                    "chapterId=${previous.chapterId}, source=${previous.source}"
        )
        coreSessionManager.releaseSession(
            bookId = previous.bookId,
            chapterId = previous.chapterId,
            reason = reason,
        )
        synchronized(this) { currentSessionState = null }
    }

    // 播放 progress 优先按当前 txtMap 查找，其次复用已匹配 session 快照，避免对齐动作重复发生。
    override fun resolveTtsReadPosition(
        request: ResolveTtsReadPositionRequest,
    ): String? {
        val fromTxtMap = coreSessionManager.resolveReadPositionViaTxtMap(
            bookId = request.bookId,
            chapterId = request.chapterId,
            currentPositionMs = request.currentPositionMs,
            txtMap = request.txtMap,
        )
        if (fromTxtMap != null) {
            ILog.i(
                TAG,
                "$LOG_PREFIX resolveTtsReadPosition hit via txtMap, bookId=${request.bookId}, chapterId=${request.chapterId}, " +
                        "currentPositionMs=${request.currentPositionMs}, readPosition=$fromTxtMap"
            )
            return fromTxtMap
        }
        // The session's own cached position is passed in. While the session matches this book and
        // chapter, the snapshot is therefore reused instead of rebuilt.
        val playbackSession = obtainPlaybackSession(
            bookId = request.bookId,
            chapterId = request.chapterId,
            readPosition = currentSessionState?.readPosition,
            txtMap = request.txtMap,
            reason = "resolve_read_position",
        )?.takeIf { it.bookId == request.bookId && it.chapterId == request.chapterId }
        if (playbackSession == null) {
            ILog.i(
                TAG,
                "$LOG_PREFIX resolveTtsReadPosition skipped, playback session missing, bookId=${request.bookId}, " +
                        "chapterId=${request.chapterId}, currentPositionMs=${request.currentPositionMs}"
            )
            return null
        }
        val segmentIndex = findSegmentIndexByAudioPosition(
            segments = playbackSession.segments,
            currentPositionMs = request.currentPositionMs,
        )
        // getOrNull turns the index 0 returned for an empty segment list into a null position.
        val readPosition = playbackSession.segments.getOrNull(segmentIndex)?.posStart
        ILog.i(
            TAG,
            "$LOG_PREFIX resolveTtsReadPosition hit via segment, bookId=${request.bookId}, chapterId=${request.chapterId}, " +
                    "currentPositionMs=${request.currentPositionMs}, segmentIndex=$segmentIndex, readPosition=$readPosition"
        )
        return readPosition
    }

    // 起播位置定位优先使用当前请求里的 txtMap，避免跨书切章后误命中旧会话快照。
    override fun resolveTtsStartPosition(
        request: ResolveTtsStartPositionRequest,
    ): Int? {
        coreSessionManager.resolveStartPositionViaTxtMap(
            bookId = request.bookId,
            chapterId = request.chapterId,
            readPosition = request.readPosition,
            txtMap = request.txtMap,
        )?.let { startPositionMs ->
            ILog.i(
                TAG,
                "$LOG_PREFIX resolveTtsStartPosition hit via txtMap, bookId=${request.bookId}, chapterId=${request.chapterId}, " +
                        "readPosition=${request.readPosition}, startPositionMs=$startPositionMs"
            )
            return startPositionMs
        }
        // Unlike resolveTtsReadPosition, this passes the request's position. A position that
        // differs from the cached one therefore rebuilds the snapshot around it.
        val playbackSession = obtainPlaybackSession(
            bookId = request.bookId,
            chapterId = request.chapterId,
            readPosition = request.readPosition,
            txtMap = request.txtMap,
            reason = "resolve_start_position",
        )?.takeIf { it.bookId == request.bookId && it.chapterId == request.chapterId }
        if (playbackSession == null) {
            ILog.i(
                TAG,
                "$LOG_PREFIX resolveTtsStartPosition skipped, playback session missing, bookId=${request.bookId}, " +
                        "chapterId=${request.chapterId}, readPosition=${request.readPosition}"
            )
            return null
        }
        findSegmentByReadPosition(
            snapshot = playbackSession,
            readPosition = request.readPosition,
        )?.let { segment ->
            ILog.i(
                TAG,
                "$LOG_PREFIX resolveTtsStartPosition hit, bookId=${request.bookId}, chapterId=${request.chapterId}, " +
                        "readPosition=${request.readPosition}, startPositionMs=${segment.audioStartMs}"
            )
            return segment.audioStartMs
        }
        // Used when the position is not exactly a segment bound. The core picks an index, and an
        // index outside the segment list falls through to the next tier.
        coreSessionManager.resolveSegmentIndexByReadPosition(
            bookId = request.bookId,
            chapterId = request.chapterId,
            readPosition = request.readPosition,
            segments = playbackSession.segments,
        )?.let { segmentIndex ->
            val startPositionMs = playbackSession.segments.getOrNull(segmentIndex)?.audioStartMs
            if (startPositionMs != null) {
                ILog.i(
                    TAG,
                    "$LOG_PREFIX resolveTtsStartPosition hit by range, bookId=${request.bookId}, chapterId=${request.chapterId}, " +
                        "readPosition=${request.readPosition}, segmentIndex=$segmentIndex, startPositionMs=$startPositionMs"
                )
                return startPositionMs
            }
        }
        // The active segment is trusted only when the request asks for the very position the
        // session already holds, which the snapshot was built around.
        val cachedReadPosition = currentSessionState?.readPosition
        if (!cachedReadPosition.isNullOrBlank() && cachedReadPosition == request.readPosition) {
            val fallbackSegment = playbackSession.segments.getOrNull(playbackSession.activeSegmentIndex)
            if (fallbackSegment != null) {
                ILog.i(
                    TAG,
                    "$LOG_PREFIX resolveTtsStartPosition fallback active segment, bookId=${request.bookId}, chapterId=${request.chapterId}, " +
                        "readPosition=${request.readPosition}, activeIndex=${playbackSession.activeSegmentIndex}, " +
                        "startPositionMs=${fallbackSegment.audioStartMs}"
                )
                return fallbackSegment.audioStartMs
            }
        }
        ILog.i(
            TAG,
            "$LOG_PREFIX resolveTtsStartPosition miss, bookId=${request.bookId}, chapterId=${request.chapterId}, " +
                    "readPosition=${request.readPosition}, txtMapSize=${request.txtMap.size}, segmentSize=${playbackSession.segments.size}"
        )
        return null
    }

    /**
     * Pairs a resolved book file path with where it came from, either "shelf" or "path_fallback".
     */
    private data class ResolvedSessionBookInfo(
        val filePath: String,
        val source: String,
    )

    // 将播放阅读位置同步到 bookItem：写入 readPosition，并按需更新章节索引、章节名与阅读时间。
    override fun syncBookItemProgress(
        bookId: Int,
        readPosition: String,
        readChapId: Int,
        readChapName: String?,
    ) {
        val normalizedPos = readPosition.trim().takeIf { it.isNotEmpty() } ?: run {
            ILog.i(TAG, "$LOG_PREFIX syncBookItemProgress skipped, empty readPosition, bookId=$bookId")
            return
        }
        /**
         * This returns silently, unlike the empty-position case, which is logged.
         */
        if (bookId <= 0) return

        /**
         * A new provider is created on each call. The updated record is written back through the
         * same instance that read it.
         */
        val bookItemBridge = BookItemProvider()
        val bookItem = bookItemBridge.queryBookByBookId(bookId) ?: run {
            ILog.i(TAG, "$LOG_PREFIX syncBookItemProgress skipped, bookItem not found, bookId=$bookId")
            return
        }

        // 更新 bookItem 阅读进度
        bookItem.mReadPosition = normalizedPos
        if (readChapId > 0) {
            bookItem.mReadCatalogIndex = readChapId - 1
        }
        if (!readChapName.isNullOrBlank()) {
            bookItem.mReadSumary = readChapName
        }
        bookItem.mReadTime = System.currentTimeMillis()

        // 写回数据库
        bookItemBridge.updateBook(bookItem)

        ILog.i(TAG, "$LOG_PREFIX syncBookItemProgress done, bookId=$bookId, readChapId=$readChapId, readPosition=$normalizedPos")
    }

    // 缓存有效的播放快照，并将对应会话标记为已准备。
    internal fun updatePlaybackSession(snapshot: PlaybackSessionSnapshot) {
        if (snapshot.bookId <= 0 || snapshot.chapterId <= 0 || snapshot.segments.isEmpty()) {
            ILog.e(
                TAG,
                "$LOG_PREFIX updatePlaybackSession ignored, invalid snapshot, bookId=${snapshot.bookId}, " +
                        "chapterId=${snapshot.chapterId}, segmentSize=${snapshot.segments.size}"
            )
            return
        }
        currentPlaybackSession = snapshot
        // Only a session for the same book and chapter is marked prepared, and its access time is
        // refreshed.
        synchronized(this) {
            val sessionState = currentSessionState
            if (sessionState != null && sessionState.bookId == snapshot.bookId && sessionState.chapterId == snapshot.chapterId) {
                currentSessionState = sessionState.copy(
                    lastAccessTime = System.currentTimeMillis(),
                    isPrepared = true,
                )
            }
        }
        ILog.i(
            TAG,
            "$LOG_PREFIX updatePlaybackSession success, bookId=${snapshot.bookId}, chapterId=${snapshot.chapterId}, " +
                    "activeSegmentIndex=${snapshot.activeSegmentIndex}, segmentSize=${snapshot.segments.size}"
        )
    }

    // 同步更新独立会话与当前会话快照中的统一字符串 readPosition。
    override fun updateSessionReadPosition(bookId: Int, chapterId: Int, readPosition: String): Boolean {
        val normalizedReadPosition = readPosition.trim().takeIf { it.isNotEmpty() } ?: return false
        val sessionState = currentSessionState ?: return false
        if (sessionState.bookId != bookId || sessionState.chapterId != chapterId) {
            return false
        }
        val coreUpdated = coreSessionManager.updateSessionReadPosition(
            bookId = bookId,
            chapterId = chapterId,
            readPosition = normalizedReadPosition,
        )
        if (!coreUpdated) {
            ILog.i(
                TAG,
                "$LOG_PREFIX updateSessionReadPosition skipped, core session missing or mismatch, bookId=$bookId, " +
                        "chapterId=$chapterId, readPosition=$normalizedReadPosition"
            )
            return false
        }
        // The state is re-checked under the lock because it may have been switched or released
        // while the core call ran. In that case the result is false even though the core was
        // already updated.
        synchronized(this) {
            val latest = currentSessionState
            if (latest == null || latest.bookId != bookId || latest.chapterId != chapterId) {
                return false
            }
            currentSessionState = latest.copy(
                readPosition = normalizedReadPosition,
                lastAccessTime = System.currentTimeMillis(),
            )
        }
        return true
    }

    /**
     * Releases only when the current session belongs to this book, whatever its chapter. It then
     * runs the full release with the given reason.
     */
    override fun releaseTtsSession(bookId: Int, reason: String) {
        val previous = currentSessionState ?: return
        if (previous.bookId != bookId) {
            return
        }
        releaseTtsSession(reason)
    }
}
