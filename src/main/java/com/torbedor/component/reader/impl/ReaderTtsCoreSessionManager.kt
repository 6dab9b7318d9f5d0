/*
 * Keeps at most one text-to-speech session at a time, bound to a book id, chapter id and file
 * path. The session opens that book in a LayoutCore and answers questions that link reading
 * positions to audio times. The public methods check that the active session matches the requested
 * book, and usually the chapter, then hand the work to the private session class. Most of them
 * return null, false or an empty list until ensureSession has created and started a session. Book
 * and LayoutCore work is run on the main looper through the session's handler, and callers on
 * other threads wait up to MAIN_THREAD_TIMEOUT_MS for it. The engine reports progress as messages
 * on that same handler, and one of them marks the session as prepared.
 */
package com.torbedor.component.reader.impl

import android.os.Handler
import android.os.Looper
import android.os.Message
import reader.api.ReaderTokenProvider
import reader.book.MessageNames
import com.torbedor.app.log.api.ILog
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.component.reader.util.BookUtil
import com.torbedor.iReader.JNI.JNIHandler
import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.iReader.JNI.ui.JNITokenLoader
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.model.TtsTextAudioMap
import com.torbedor.router.api.Router
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * activeSession is only written while sessionLock is held, in ensureSession and releaseSession.
 * The query methods read it without the lock and then work on their own local copy.
 */
class ReaderTtsCoreSessionManager {

    /**
     * Volatile so that the unlocked readers see the latest session or null. Each reader copies it
     * into a local first, so a replacement that happens during the call does not swap the object
     * it is working on.
     */
    @Volatile
    private var activeSession: StandaloneSession? = null
    /**
     * Serializes creating, replacing and releasing sessions. ensureSession keeps this lock while
     * ensureStarted waits on the main thread, so a second caller can be blocked for that wait.
     */
    private val sessionLock = Any()

    /**
     * Returns true only when a session for exactly this book, chapter and path exists and has
     * started. A session that matches is reused and given the new read position. If reuse fails,
     * the old session is dropped and one fresh session is tried. A session for another chapter or
     * path is released first, for example an active (7, 3, "/a") against a request for (7, 4,
     * "/a").
     */
    fun ensureSession(state: IReaderTtsEngine.TtsSessionState): Boolean {
        // The ids must be positive and the path must not be blank. For example, bookId 0 is
        // rejected here, before the lock is taken, and any existing session is left as it was.
        if (state.bookId <= 0 || state.chapterId <= 0 || state.filePath.isBlank()) {
            ILog.e(
                TAG,
                "$LOG_PREFIX ensureSession ignored, invalid state, bookId=${state.bookId}, chapterId=${state.chapterId}, filePathEmpty=${state.filePath.isBlank()}"
            )
            return false
        }
        synchronized(sessionLock) {
            val currentSession = activeSession
            if (currentSession != null && currentSession.matches(state.bookId, state.chapterId, state.filePath)) {
                // The position is stored before ensureStarted, so a session that still has to
                // create its book opens it at the newest position.
                currentSession.updateReadPosition(state.readPosition)
                if (currentSession.ensureStarted()) {
                    return true
                }
                // activeSession is cleared before release, so unlocked readers see null instead of
                // a session that is being torn down.
                activeSession = null
                currentSession.release("reuse_session_failed")
                ILog.e(
                    TAG,
                    "$LOG_PREFIX ensureSession reuse failed, recreate session, bookId=${state.bookId}, chapterId=${state.chapterId}, filePath=${state.filePath}, readPosition=${state.readPosition}"
                )
            } else if (currentSession != null) {
                // Only one session exists per manager, so the previous one is released before its
                // replacement is created.
                currentSession.release("session_replaced")
            }
            val session = StandaloneSession(state.bookId, state.chapterId, state.filePath, state.readPosition)
            activeSession = session
            ILog.i(
                TAG,
                "$LOG_PREFIX ensureSession create, bookId=${state.bookId}, chapterId=${state.chapterId}, filePath=${state.filePath}, readPosition=${state.readPosition}"
            )
            // This runs while sessionLock is held. Book creation and the openBook dispatch happen
            // on the main looper inside this call.
            val started = session.ensureStarted()
            if (!started) {
                // After a failed start, activeSession is left null, so every query returns its
                // empty result until ensureSession succeeds. The failed session is still released
                // so that its partly built core and book are closed.
                activeSession = null
                session.release("ensure_session_failed")
                ILog.e(
                    TAG,
                    "$LOG_PREFIX ensureSession failed, bookId=${state.bookId}, chapterId=${state.chapterId}, filePath=${state.filePath}, readPosition=${state.readPosition}"
                )
            }
            return started
        }
    }

    /**
     * True only after the engine has sent message 90004 to this session's handler. Checking the
     * book and chapter keeps a stale session from answering for another chapter.
     */
    fun isPrepared(bookId: Int, chapterId: Int): Boolean {
        val session = activeSession ?: return false
        if (!session.matches(bookId, chapterId)) {
            return false
        }
        return session.isPrepared()
    }

    /**
     * Returns null when there is no session or it belongs to another book or chapter. Otherwise
     * the session builds the snapshot from the core's text segments and txtMap.
     */
    fun buildPlaybackSession(
        bookId: Int,
        chapterId: Int,
        readPosition: String?,
        txtMap: List<TtsTextAudioMap>
    ): IReaderTtsEngine.PlaybackSessionSnapshot? {
        val session = activeSession ?: return null
        if (!session.matches(bookId, chapterId)) {
            ILog.i(
                TAG,
                "$LOG_PREFIX buildPlaybackSession skipped, session mismatch, sessionBookId=${session.bookId}, sessionChapterId=${session.chapterId}, bookId=$bookId, chapterId=$chapterId"
            )
            return null
        }
        return session.buildPlaybackSession(targetReadPosition = readPosition, txtMap = txtMap)
    }

    /**
     * A null bookId or chapterId matches any value. For example, releaseSession(bookId = 7)
     * releases a session for (7, 3) but does nothing when the session is for (8, 3). A blank
     * reason is logged as "release_session".
     */
    fun releaseSession(bookId: Int? = null, chapterId: Int? = null, reason: String = "") {
        synchronized(sessionLock) {
            // Returning here leaves the synchronized block, which frees the lock.
            val currentSession = activeSession ?: return
            if (bookId != null && currentSession.bookId != bookId) {
                return
            }
            if (chapterId != null && currentSession.chapterId != chapterId) {
                return
            }
            activeSession = null
            // The session marks itself released at once, so later calls on it stop early, and it
            // closes its resources on the main looper.
            currentSession.release(if (reason.isBlank()) "release_session" else reason)
        }
    }

    /**
     * Only the book is compared, so the catalog can be served by a session opened on any chapter
     * of that book.
     */
    fun getCatalogChapters(bookId: Int): List<IReaderTtsEngine.TtsCatalogChapter> {
        val session = activeSession ?: return emptyList()
        if (session.bookId != bookId) {
            ILog.i(
                TAG,
                "$LOG_PREFIX getCatalogChapters skipped, session mismatch, sessionBookId=${session.bookId}, bookId=$bookId"
            )
            return emptyList()
        }
        return session.getCatalogChapters()
    }

    /**
     * The session can look up the title of any chapter of its book, not only the chapter it was
     * opened on.
     */
    fun getChapterTitle(bookId: Int, chapterId: Int): String? {
        val session = activeSession ?: return null
        if (session.bookId != bookId) {
            ILog.i(
                TAG,
                "$LOG_PREFIX getChapterTitle skipped, session mismatch, sessionBookId=${session.bookId}, bookId=$bookId, chapterId=$chapterId"
            )
            return null
        }
        return session.getChapterTitle(chapterId)
    }

    /**
     * Finds the txtMap chunk that is playing at currentPositionMs and returns a position at that
     * chunk's endOffset. The session is only used for the book and chapter check, and the work
     * runs on the calling thread.
     */
    fun resolveReadPositionViaTxtMap(
        bookId: Int,
        chapterId: Int,
        currentPositionMs: Int,
        txtMap: List<TtsTextAudioMap>
    ): String? {
        val session = activeSession ?: return null
        if (!session.matches(bookId, chapterId)) {
            return null
        }
        // Both time bounds are inclusive and the first match wins. For example, with chunks
        // 0..1200 ms and 1200..2500 ms, 1200 ms selects the first chunk.
        val nextChunk = txtMap.firstOrNull { chunk ->
            currentPositionMs <= chunk.endTime && chunk.startTime <= currentPositionMs
        } ?: return null
        // This is the imported core, not the session's LayoutCore. The position is built from the
        // chapterId passed in and the chunk's end offset.
        return core.createPosition(chapterId, nextChunk.endOffset, false)
    }

    fun updateSessionReadPosition(bookId: Int, chapterId: Int, readPosition: String): Boolean {
        // A blank position is rejected here because the session would store it as null. That would
        // make later opens fall back to the start of the chapter.
        if (readPosition.isBlank()) {
            ILog.i(
                TAG,
                "$LOG_PREFIX updateSessionReadPosition skipped, empty readPosition, bookId=$bookId, chapterId=$chapterId"
            )
            return false
        }
        val session = activeSession ?: return false
        if (!session.matches(bookId, chapterId)) {
            ILog.i(
                TAG,
                "$LOG_PREFIX updateSessionReadPosition skipped, session mismatch, sessionBookId=${session.bookId}, sessionChapterId=${session.chapterId}, bookId=$bookId, chapterId=$chapterId"
            )
            return false
        }
        session.updateReadPosition(readPosition)
        return true
    }

    /**
     * Returns the index of the segment in the list passed in that holds readPosition, or null when
     * there is no match or no matching session.
     */
    fun resolveSegmentIndexByReadPosition(
        bookId: Int,
        chapterId: Int,
        readPosition: String,
        segments: List<IReaderTtsEngine.PlaybackSyncSegment>
    ): Int? {
        if (readPosition.isBlank()) {
            return null
        }
        val session = activeSession ?: return null
        if (!session.matches(bookId, chapterId)) {
            ILog.i(
                TAG,
                "$LOG_PREFIX resolveSegmentIndexByReadPosition skipped, session mismatch, sessionBookId=${session.bookId}, sessionChapterId=${session.chapterId}, bookId=$bookId, chapterId=$chapterId"
            )
            return null
        }
        return session.resolveSegmentIndexByReadPosition(readPosition, segments)
    }

    /**
     * 使用 txtMap 反查当前逻辑章节的起播位置。
     */
    fun resolveStartPositionViaTxtMap(
        bookId: Int,
        chapterId: Int,
        readPosition: String,
        txtMap: List<TtsTextAudioMap>
    ): Int? {
        // These inputs are checked before the session is looked up, so an empty txtMap never
        // causes the book to start.
        if (readPosition.isBlank() || txtMap.isEmpty()) {
            return null
        }
        val session = activeSession ?: return null
        if (!session.matches(bookId, chapterId)) {
            ILog.i(
                TAG,
                "$LOG_PREFIX resolveStartPositionViaTxtMap skipped, session mismatch, sessionBookId=${session.bookId}, sessionChapterId=${session.chapterId}, bookId=$bookId, chapterId=$chapterId"
            )
            return null
        }
        return session.resolveStartPositionViaTxtMap(readPosition, txtMap)
    }

    /**
     * Only the book has to match, so any positive chapter of the session's book can be cached. The
     * session skips a chapter id that it already cached last.
     */
    fun cacheBookChapterByTtsSession(bookId: Int, chapterId: Int): Boolean {
        if (bookId <= 0 || chapterId <= 0) {
            return false
        }
        val session = activeSession ?: return false
        if (session.bookId != bookId) {
            ILog.i(
                TAG,
                "$LOG_PREFIX cacheBookChapterByTtsSession skipped, session mismatch, sessionBookId=${session.bookId}, requestBookId=$bookId, requestChapterId=$chapterId"
            )
            return false
        }
        return session.cacheChapterByBook(chapterId)
    }

    /**
     * Owns one AbsBook and one LayoutCore for a book file. It also acts as the core's token
     * loader. The book and core fields are only changed inside blocks that run on the main looper.
     * The volatile flags are also read from caller threads. released never returns to false, so
     * after release every method stops early.
     */
    private class StandaloneSession(
        val bookId: Int,
        val chapterId: Int,
        private val filePath: String,
        initialReadPosition: String?
    ) : JNITokenLoader {

        /**
         * Bound to the main looper. It receives the engine's messages and also runs the blocks
         * posted by runOnMainSync and runOnMainAsync. release clears its whole queue, so a posted
         * block that has not run yet is dropped, and a runOnMainSync caller waiting on it returns
         * false after its timeout.
         */
        private val engineHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                handleEngineMessage(msg)
            }
        }

        /**
         * Hands the engine this session's handler, so its messages reach handleEngineMessage.
         */
        private class EnsureStartedCallback(private val session: StandaloneSession) : JNIHandler() {
            override fun getHandler(): Handler = session.engineHandler
        }
        /**
         * Set in ensureStarted together with layoutCore, and cleared together with it on failure
         * or release.
         */
        private var book: AbsBook? = null
        private var layoutCore: LayoutCore? = null
        @Volatile
        private var currentReadPosition: String? = initialReadPosition?.trim()?.ifEmpty { null }
        @Volatile
        private var openPrepared = false
        @Volatile
        private var released = false
        /**
         * Together with non-null book and layoutCore fields, this lets ensureStarted return
         * quickly on repeat calls.
         */
        @Volatile
        private var started = false
        /**
         * Makes openBook call the book's openBook at most once per session. Later attempts from
         * ensureStarted or from message 410 are skipped.
         */
        @Volatile
        private var bookOpenDispatched = false

        /**
         * Zero means that nothing has been cached yet. Only the last chapter is remembered, so
         * requests for 5, 6 and then 5 send chapter 5 to the book twice.
         */
        @Volatile
        private var lastCachedChapterId: Int = 0

        /**
         * When filePath is null only the ids are compared. ensureSession passes the path, while
         * the query methods leave it out.
         */
        fun matches(bookId: Int, chapterId: Int, filePath: String? = null): Boolean {
            if (this.bookId != bookId || this.chapterId != chapterId) {
                return false
            }
            if (filePath == null) {
                return true
            }
            return this.filePath == filePath
        }

        fun isPrepared(): Boolean = openPrepared

        fun getCore(): LayoutCore? = layoutCore

        fun updateReadPosition(readPosition: String?) {
            // A blank or whitespace-only value clears the stored position instead of keeping the
            // old one.
            currentReadPosition = readPosition?.trim()?.ifEmpty { null }
        }

        /**
         * 章节 token 通过阅读器的 DRM 服务获取。
         */
        override fun loadToken(bookID: Int, chapID: Int): ByteArray? {
            // The core calls this with the book and chapter ids it needs, and the bytes come from
            // the provider registered at this router path.
            val provider = Router.getInstance().getProvider("/reader/DrmServiceProviderImpl")
                as ReaderTokenProvider
            val token: ByteArray = provider.loadChapToken(bookID, chapID)
            return token
        }

        /**
         * Creates the book and core the first time, and returns true at once on later calls while
         * they exist. It returns false if the session is released, the book cannot be created, an
         * exception is thrown, or the main thread does not run the block within the timeout. A
         * false caused by the timeout does not cancel the posted block, which may still run later.
         */
        fun ensureStarted(): Boolean {
            // Carries the result out of the block that runs on the main thread.
            val opened = AtomicBoolean(false)
            val executed = runOnMainSync {
                if (released) {
                    return@runOnMainSync
                }
                // All three must hold. After a failed start, started is false, so the next call
                // tries to create the book again.
                if (started && book != null && layoutCore != null) {
                    opened.set(true)
                    return@runOnMainSync
                }
                var createdBook: AbsBook? = null
                var createdCore: LayoutCore? = null
                try {
                    createdBook = BookUtil.createBookByPath(filePath)
                    // A null from createBookByPath is not an error that gets thrown. The fields
                    // are cleared and opened stays false.
                    if (createdBook == null) {
                        started = false
                        book = null
                        layoutCore = null
                        ILog.e(
                            TAG,
                            "$LOG_PREFIX ensureStarted failed, createBookByPath returned null, bookId=$bookId, chapterId=$chapterId, filePath=$filePath"
                        )
                        return@runOnMainSync
                    }
                    // started is set before the core is built, so an exception thrown by the code
                    // below is caught and resets it.
                    started = true
                    // The core gets this session's handler through EnsureStartedCallback, so its
                    // messages reach handleEngineMessage. setTokenLoader(this) makes the core
                    // fetch chapter tokens through loadToken.
                    createdCore = LayoutCore(EnsureStartedCallback(this))
                    createdCore.setTokenLoader(this)
                    createdBook.setCore(createdCore)
                    createdCore.setEnableEnglishTTSMode(true)
                    // The open position is passed only when one is stored. Otherwise the book
                    // opens at its own default.
                    currentReadPosition?.let(createdBook::setOpenBookPosition)
                    // Both fields are assigned before openBook, because openBook reads book.
                    book = createdBook
                    layoutCore = createdCore
                    ILog.i(
                        TAG,
                        "$LOG_PREFIX ensureStarted init success, bookId=$bookId, chapterId=$chapterId, readPosition=$currentReadPosition"
                    )
                    openBook("ensure_started")
                    opened.set(true)
                } catch (throwable: Throwable) {
                    started = false
                    openPrepared = false
                    layoutCore = null
                    book = null
                    runCatching {
                        createdCore?.cancelOpen()
                        createdCore?.close()
                    }
                    runCatching { createdBook?.closeBook() }
                    ILog.e(
                        TAG,
                        "$LOG_PREFIX ensureStarted error, bookId=$bookId, chapterId=$chapterId, filePath=$filePath",
                        throwable
                    )
                }
            }
            if (!executed) {
                ILog.e(
                    TAG,
                    "$LOG_PREFIX ensureStarted timeout, bookId=$bookId, chapterId=$chapterId, filePath=$filePath"
                )
                return false
            }
            return opened.get()
        }

        /**
         * Turns readPosition into an audio start time. The core gives the start position of the
         * first TTS content at readPosition. The first txtMap chunk whose position range holds
         * that start is found, and the time at the chunk's startOffset is returned. Because that
         * offset is the chunk's own start, the result is usually the chunk's startTime. For
         * example, a chunk with offsets 120..180 and times 4000..6000 ms gives 4000. txtMap is
         * searched in the order it is passed in.
         */
        fun resolveStartPositionViaTxtMap(
            readPosition: String,
            txtMap: List<TtsTextAudioMap>
        ): Int? {
            if (released || readPosition.isBlank() || txtMap.isEmpty()) {
                return null
            }
            if (!ensureStarted()) {
                ILog.w(
                    TAG,
                    "$LOG_PREFIX resolveStartPositionViaTxtMap aborted, ensureStarted failed, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition"
                )
                return null
            }
            var result: Int? = null
            val executed = runOnMainSync {
                // openPrepared only becomes true through message 90004. tryOpenPosition only
                // stores a target position, so before that message arrives the check below makes
                // this method return null.
                if (!openPrepared) {
                    tryOpenPosition("resolve_start_position_via_txt_map")
                }
                val targetCore = layoutCore
                if (!openPrepared || targetCore == null) {
                    ILog.i(
                        TAG,
                        "$LOG_PREFIX resolveStartPositionViaTxtMap skipped, core not prepared, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition"
                    )
                    return@runOnMainSync
                }
                val content = runCatching {
                    // Only the first returned item is used. A getTTSContent exception is logged
                    // and treated as having no content.
                    targetCore.getTTSContent(readPosition, null)
                }.onFailure { throwable ->
                    ILog.e(
                        TAG,
                        "$LOG_PREFIX resolveStartPositionViaTxtMap getTTSContent error, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition",
                        throwable
                    )
                }.getOrNull()?.firstOrNull()
                val targetPosStart = content?.posStart
                if (targetPosStart.isNullOrBlank()) {
                    ILog.i(
                        TAG,
                        "$LOG_PREFIX resolveStartPositionViaTxtMap skipped, empty targetPosStart, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition"
                    )
                    return@runOnMainSync
                }
                // chapterId - 1 is passed as the index, as getChapterTitle and cacheChapterByBook
                // also do. The catalog index that comes back is used to build the chunk positions.
                val catalogChapterIndex = targetCore.getCatalogChapterIndex(chapterId - 1)
                val matchedChunk = txtMap.firstOrNull { chunk ->
                    val chunkStartPosition = core.createPosition(catalogChapterIndex, chunk.startOffset, false)
                    val chunkEndPosition = core.createPosition(catalogChapterIndex, chunk.endOffset, false)
                    // An exact string match on the chunk start counts first. Otherwise the target
                    // must lie inside the chunk, with both ends inclusive by comparePosition.
                    chunkStartPosition == targetPosStart ||
                        core.comparePosition(targetPosStart, chunkStartPosition) >= 0 &&
                        core.comparePosition(targetPosStart, chunkEndPosition) <= 0
                }
                if (matchedChunk != null) {
                    result = resolveAudioPositionMs(txtMap, matchedChunk.startOffset)
                    ILog.i(
                        TAG,
                        "$LOG_PREFIX resolveStartPositionViaTxtMap hit, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition, startOffset=${matchedChunk.startOffset}, endOffset=${matchedChunk.endOffset}, startPositionMs=$result"
                    )
                } else {
                    ILog.i(
                        TAG,
                        "$LOG_PREFIX resolveStartPositionViaTxtMap miss, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition, txtMapSize=${txtMap.size}"
                    )
                }
            }
            if (!executed) {
                ILog.e(
                    TAG,
                    "$LOG_PREFIX resolveStartPositionViaTxtMap timeout, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition"
                )
                return null
            }
            return result
        }

        /**
         * Uses the same checks as resolveStartPositionViaTxtMap, including the need for
         * openPrepared, and then looks the position up among the segments passed in. It does not
         * rebuild segments from the core.
         */
        fun resolveSegmentIndexByReadPosition(
            readPosition: String,
            segments: List<IReaderTtsEngine.PlaybackSyncSegment>
        ): Int? {
            if (released || readPosition.isBlank() || segments.isEmpty()) {
                return null
            }
            if (!ensureStarted()) {
                ILog.w(
                    TAG,
                    "$LOG_PREFIX resolveSegmentIndexByReadPosition aborted, ensureStarted failed, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition"
                )
                return null
            }
            var result: Int? = null
            val executed = runOnMainSync {
                if (!openPrepared) {
                    tryOpenPosition("resolve_segment_index_by_read_position")
                }
                val targetCore = layoutCore
                if (!openPrepared || targetCore == null) {
                    ILog.i(
                        TAG,
                        "$LOG_PREFIX resolveSegmentIndexByReadPosition skipped, core not prepared, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition"
                    )
                    return@runOnMainSync
                }
                val matchedSegmentIndex = resolveSegmentIndexByReadPosition(targetCore, readPosition, segments)
                result = matchedSegmentIndex
                ILog.i(
                    TAG,
                    "$LOG_PREFIX resolveSegmentIndexByReadPosition ${if (matchedSegmentIndex == null) "miss" else "hit"}, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition, segmentIndex=$matchedSegmentIndex"
                )
            }
            if (!executed) {
                ILog.e(
                    TAG,
                    "$LOG_PREFIX resolveSegmentIndexByReadPosition timeout, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition"
                )
                return null
            }
            return result
        }

        /**
         * Needs only the book and core. It does not wait for openPrepared, because the chapter
         * list comes from the book.
         */
        fun getCatalogChapters(): List<IReaderTtsEngine.TtsCatalogChapter> {
            if (released) {
                ILog.i(TAG, "$LOG_PREFIX getCatalogChapters skipped, session released, bookId=$bookId, chapterId=$chapterId")
                return emptyList()
            }
            if (!ensureStarted()) {
                ILog.w(TAG, "$LOG_PREFIX getCatalogChapters aborted, ensureStarted failed, bookId=$bookId, chapterId=$chapterId")
                return emptyList()
            }
            var result = emptyList<IReaderTtsEngine.TtsCatalogChapter>()
            val executed = runOnMainSync {
                val targetBook = book
                val targetCore = layoutCore
                if (targetBook == null || targetCore == null) {
                    ILog.w(
                        TAG,
                        "$LOG_PREFIX getCatalogChapters aborted, core/book missing, bookId=$bookId, chapterId=$chapterId, hasBook=${targetBook != null}, hasCore=${targetCore != null}"
                    )
                    return@runOnMainSync
                }
                val chapterItems = resolveChapterItems(targetBook)
                if (chapterItems.isEmpty()) {
                    ILog.i(TAG, "$LOG_PREFIX getCatalogChapters empty, bookId=$bookId, chapterId=$chapterId")
                    return@runOnMainSync
                }
                // Items with a negative id are dropped. Each goes by its chapter index (the
                // player counts catalog chapters from 0), and titles are trimmed, with a missing
                // name becoming an empty string.
                val chapters = chapterItems.mapNotNull { item ->
                    if (item.id < 0) {
                        null
                    } else {
                        IReaderTtsEngine.TtsCatalogChapter(
                            chapterId = item.chapIndex,
                            title = item.name.orEmpty().trim()
                        )
                    }
                }
                result = chapters
                ILog.i(TAG, "$LOG_PREFIX getCatalogChapters success, bookId=$bookId, chapterId=$chapterId, size=${chapters.size}")
            }
            if (!executed) {
                ILog.e(TAG, "$LOG_PREFIX getCatalogChapters timeout, bookId=$bookId, chapterId=$chapterId")
                return emptyList()
            }
            return result
        }

        fun getChapterTitle(targetChapterId: Int): String? {
            if (released) {
                ILog.i(
                    TAG,
                    "$LOG_PREFIX getChapterTitle skipped, session released, bookId=$bookId, chapterId=$chapterId, targetChapterId=$targetChapterId"
                )
                return null
            }
            // Ids are treated as one-based, so the chapter index looked up below is
            // targetChapterId - 1.
            if (targetChapterId < 0) {
                return null
            }
            if (!ensureStarted()) {
                ILog.w(
                    TAG,
                    "$LOG_PREFIX getChapterTitle aborted, ensureStarted failed, bookId=$bookId, chapterId=$chapterId, targetChapterId=$targetChapterId"
                )
                return null
            }
            var result: String? = null
            val executed = runOnMainSync {
                val targetBook = book
                val targetCore = layoutCore
                if (targetBook == null || targetCore == null) {
                    ILog.w(
                        TAG,
                        "$LOG_PREFIX getChapterTitle aborted, core/book missing, bookId=$bookId, chapterId=$chapterId, targetChapterId=$targetChapterId, hasBook=${targetBook != null}, hasCore=${targetCore != null}"
                    )
                    return@runOnMainSync
                }
                // The book is first asked for the name at the start of chapter index
                // targetChapterId - 1. Only a null answer falls back to the chapter list entry
                // with the same chapIndex, trimmed, with blank turned into null. An empty string
                // from the first lookup is returned as it is. For example, targetChapterId 5 looks
                // at index 4.
                val chapterTitle = targetBook.getChapterNameByPosition(
                    targetCore.createPositionByChapter(targetChapterId - 1, false)
                ) ?: resolveChapterItems(targetBook).firstOrNull { item ->
                    item.chapIndex == targetChapterId - 1
                }?.name?.trim().orEmpty().ifEmpty { null }
                result = chapterTitle
                ILog.i(
                    TAG,
                    "$LOG_PREFIX getChapterTitle ${if (chapterTitle.isNullOrBlank()) "miss" else "hit"}, bookId=$bookId, chapterId=$chapterId, targetChapterId=$targetChapterId, title=$chapterTitle"
                )
            }
            if (!executed) {
                ILog.e(
                    TAG,
                    "$LOG_PREFIX getChapterTitle timeout, bookId=$bookId, chapterId=$chapterId, targetChapterId=$targetChapterId"
                )
                return null
            }
            return result
        }

        /**
         * Rebuilds the chapter's playback segments. It reads up to DEFAULT_CHAPTER_SEGMENT_COUNT
         * core TTS segments from the start of the chapter, maps each to a text range and then to
         * audio milliseconds through txtMap, and chooses the active segment from the read
         * position. Unlike the resolve methods, it needs only a non-null core and not
         * openPrepared.
         */
        fun buildPlaybackSession(
            targetReadPosition: String?,
            txtMap: List<TtsTextAudioMap>
        ): IReaderTtsEngine.PlaybackSessionSnapshot? {
            if (released) {
                return null
            }
            if (txtMap.isEmpty()) {
                ILog.i(
                    TAG,
                    "$LOG_PREFIX buildPlaybackSession skipped, txtMap empty, bookId=$bookId, chapterId=$chapterId"
                )
                return null
            }
            if (!ensureStarted()) {
                ILog.e(
                    TAG,
                    "$LOG_PREFIX buildPlaybackSession aborted, ensureStarted failed, bookId=$bookId, chapterId=$chapterId"
                )
                return null
            }
            var result: IReaderTtsEngine.PlaybackSessionSnapshot? = null
            val executed = runOnMainSync {
                if (!openPrepared) {
                    tryOpenPosition("build_playback_session")
                }
                val targetCore = layoutCore
                if (targetCore == null) {
                    ILog.e(
                        TAG,
                        "$LOG_PREFIX buildPlaybackSession aborted, core missing, bookId=$bookId, chapterId=$chapterId"
                    )
                    return@runOnMainSync
                }
                // Offset 0 of chapterId is the starting point both for reading segments and for
                // turning txtMap character offsets into positions.
                val chapterStartPosition = core.createPosition(chapterId, 0, false)
                if (chapterStartPosition.isNullOrBlank()) {
                    ILog.e(
                        TAG,
                        "$LOG_PREFIX buildPlaybackSession aborted, createPosition failed, bookId=$bookId, chapterId=$chapterId"
                    )
                    return@runOnMainSync
                }
                // Segments missing either boundary were dropped in resolveCoreSegments, so every
                // segment here has both positions.
                val coreSegments = resolveCoreSegments(targetCore, chapterStartPosition)
                if (coreSegments.isEmpty()) {
                    ILog.e(
                        TAG,
                        "$LOG_PREFIX buildPlaybackSession aborted, coreSegments empty, bookId=$bookId, chapterId=$chapterId, chapterStartPosition=$chapterStartPosition"
                    )
                    return@runOnMainSync
                }
                val playbackSegments = buildPlaybackSegments(
                    targetCore = targetCore,
                    chapterStartPosition = chapterStartPosition,
                    coreSegments = coreSegments,
                    txtMap = txtMap
                )
                if (playbackSegments.isEmpty()) {
                    ILog.e(
                        TAG,
                        "$LOG_PREFIX buildPlaybackSession aborted, playbackSegments empty, bookId=$bookId, chapterId=$chapterId, coreSegmentSize=${coreSegments.size}, txtMapSize=${txtMap.size}"
                    )
                    return@runOnMainSync
                }
                // A blank target falls back to the stored position. When neither exists, or no
                // segment holds the position, the active index is 0.
                val resolvedReadPosition = targetReadPosition?.trim()?.ifEmpty { null } ?: currentReadPosition
                val activeIndex = resolvedReadPosition?.let { position ->
                    resolveSegmentIndexByReadPosition(targetCore, position, playbackSegments)
                } ?: 0
                result = IReaderTtsEngine.PlaybackSessionSnapshot(
                    bookId = bookId,
                    chapterId = chapterId,
                    activeSegmentIndex = activeIndex.coerceIn(0, playbackSegments.lastIndex),
                    segments = playbackSegments
                )
                ILog.i(
                    TAG,
                    "$LOG_PREFIX buildPlaybackSession success, bookId=$bookId, chapterId=$chapterId, activeIndex=$activeIndex, segmentSize=${playbackSegments.size}, resolvedReadPosition=$resolvedReadPosition"
                )
            }
            if (!executed) {
                ILog.e(
                    TAG,
                    "$LOG_PREFIX buildPlaybackSession timeout, bookId=$bookId, chapterId=$chapterId"
                )
                return null
            }
            return result
        }

        /**
         * Does nothing after release. Message 90004 marks the core as prepared and 410 asks for
         * openBook, which does nothing once the book has been opened. Message 90002 and the
         * grouped codes are only logged, and all other codes are ignored.
         */
        fun handleEngineMessage(msg: Message) {
            if (released) {
                return
            }
            when (msg.what) {
                90002 -> {
                    ILog.i(
                        TAG,
                        "$LOG_PREFIX handleEngineMessage open start, bookId=$bookId, chapterId=$chapterId"
                    )
                }

                90004 -> {
                    openPrepared = true
                }

                90003,
                90005,
                90009,
                90010,
                90011,
                90016,
                90050,
                90056,
                90057,
                90058,
                90063,
                90067 -> {
                    ILog.i(
                        TAG,
                        "$LOG_PREFIX handleEngineMessage pending/failed, what=${MessageNames.getMsgName(msg.what)}, bookId=$bookId, chapterId=$chapterId, arg1=${msg.arg1}, arg2=${msg.arg2}"
                    )
                }

                410 -> {
                    openBook("jni_reopen")
                }
            }
        }

        fun release(reason: String) {
            // Set at once on the calling thread, so calls that arrive during the asynchronous
            // teardown stop early.
            released = true
            runOnMainAsync {
                // Each step has its own runCatching, so one failure does not skip the later steps.
                // The core's open is cancelled before the core and book are closed.
                runCatching { layoutCore?.cancelOpen() }.onFailure {
                    ILog.e(
                        TAG,
                        "$LOG_PREFIX release cancelOpen error, reason=$reason, bookId=$bookId, chapterId=$chapterId",
                        it
                    )
                }
                runCatching { layoutCore?.close() }.onFailure {
                    ILog.e(
                        TAG,
                        "$LOG_PREFIX release close error, reason=$reason, bookId=$bookId, chapterId=$chapterId",
                        it
                    )
                }
                runCatching { book?.closeBook() }.onFailure {
                    ILog.e(
                        TAG,
                        "$LOG_PREFIX release closeBook error, reason=$reason, bookId=$bookId, chapterId=$chapterId",
                        it
                    )
                }
                // Drops pending engine messages and posted blocks for this handler, including any
                // runOnMainSync work still queued.
                runCatching { engineHandler.removeCallbacksAndMessages(null) }.onFailure {
                    ILog.e(
                        TAG,
                        "$LOG_PREFIX release removeCallbacks error, reason=$reason, bookId=$bookId, chapterId=$chapterId",
                        it
                    )
                }
                started = false
                openPrepared = false
                bookOpenDispatched = false
                layoutCore = null
                book = null
                ILog.i(
                    TAG,
                    "$LOG_PREFIX release success, reason=$reason, bookId=$bookId, chapterId=$chapterId"
                )
            }
        }

        /**
         * Needs both the book and the core. It stores the current read position, or the start of
         * the chapter at offset 0 when none is stored. It does not call into the book or core, and
         * it returns false only when a field is missing or no position can be built.
         */
        private fun tryOpenPosition(reason: String): Boolean {
            book ?: return false
            layoutCore ?: return false
            val targetReadPosition = currentReadPosition ?: core.createPosition(chapterId, 0, false)
            if (targetReadPosition.isNullOrBlank()) {
                ILog.e(
                    TAG,
                    "$LOG_PREFIX tryOpenPosition aborted, targetReadPosition empty, reason=$reason, bookId=$bookId, chapterId=$chapterId"
                )
                return false
            }
            currentReadPosition = targetReadPosition
            return true
        }

        private fun openBook(reason: String) {
            // The flag is set before the dispatch and stays set even if openBook throws or book is
            // null, so this session never tries again.
            if (bookOpenDispatched) {
                ILog.i(
                    TAG,
                    "$LOG_PREFIX openBook skipped, already dispatched, reason=$reason, bookId=$bookId, chapterId=$chapterId"
                )
                return
            }
            bookOpenDispatched = true
            val targetBook = book ?: return
            runCatching {
                targetBook.openBook()
                ILog.i(
                    TAG,
                    "$LOG_PREFIX openBook dispatched, reason=$reason, bookId=$bookId, chapterId=$chapterId, readPosition=$currentReadPosition"
                )
            }.onFailure { throwable ->
                ILog.e(
                    TAG,
                    "$LOG_PREFIX openBook error, reason=$reason, bookId=$bookId, chapterId=$chapterId",
                    throwable
                )
            }
        }

        /**
         * Bad chunks, where end is before start in either offsets or times, are removed and the
         * rest are sorted by startOffset. Each core segment takes its precise range when there is
         * one, and otherwise the estimated range at the same index. The range ends become times
         * through resolveAudioPositionMs, and a segment with no range is dropped. For example, a
         * chunk at offsets 100..199 and times 0..2000 gives range 100..149 the times 0..989 ms.
         */
        private fun buildPlaybackSegments(
            targetCore: LayoutCore,
            chapterStartPosition: String,
            coreSegments: List<CoreSegment>,
            txtMap: List<TtsTextAudioMap>
        ): List<IReaderTtsEngine.PlaybackSyncSegment> {
            val sortedTxtMap = txtMap
                .filter { chunk -> chunk.endOffset >= chunk.startOffset && chunk.endTime >= chunk.startTime }
                .sortedBy { chunk -> chunk.startOffset }
            if (sortedTxtMap.isEmpty()) {
                return emptyList()
            }
            val legacyTextRanges = buildLegacyTextRanges(coreSegments, sortedTxtMap)
            val preciseTextRanges = buildPreciseTextRanges(targetCore, chapterStartPosition, coreSegments, sortedTxtMap)
            val result = mutableListOf<IReaderTtsEngine.PlaybackSyncSegment>()
            var preciseHitCount = 0
            coreSegments.forEachIndexed { segmentIndex, coreSegment ->
                val textRange = preciseTextRanges[segmentIndex] ?: legacyTextRanges.getOrNull(segmentIndex)
                if (preciseTextRanges[segmentIndex] != null) {
                    preciseHitCount++
                }
                val segment = textRange?.let { range ->
                    val startPositionMs = resolveAudioPositionMs(sortedTxtMap, range.startOffset)
                        ?: return@let null
                    val endPositionMs = resolveAudioPositionMs(sortedTxtMap, range.endOffset)
                        ?: return@let null
                    IReaderTtsEngine.PlaybackSyncSegment(
                        posStart = coreSegment.posStart,
                        posEnd = coreSegment.posEnd,
                        audioStartMs = minOf(startPositionMs, endPositionMs),
                        audioEndMs = maxOf(startPositionMs, endPositionMs)
                    )
                } ?: return@forEachIndexed
                result += segment
            }
            ILog.i(
                TAG,
                "$LOG_PREFIX buildPlaybackSegments finish, bookId=$bookId, chapterId=$chapterId, chapterStartPosition=$chapterStartPosition, coreSegmentSize=${coreSegments.size}, txtMapSize=${sortedTxtMap.size}, preciseHitCount=$preciseHitCount, resultSize=${result.size}"
            )
            return result
        }

        /**
         * Gives each core segment a run of consecutive characters as long as its content (at least
         * 1), starting from the first chunk's startOffset and never past the last chunk's
         * endOffset. For example, txtMap covering 0..99 with content lengths 40, 50, 30 and 20
         * gives 0..39, 40..89 and 90..99, and the fourth segment gets nothing.
         */
        private fun buildLegacyTextRanges(
            coreSegments: List<CoreSegment>,
            sortedTxtMap: List<TtsTextAudioMap>
        ): List<TextRange> {
            // The caller passes a list that is not empty, which first() and last() require.
            val chapterTextStart = sortedTxtMap.first().startOffset
            val chapterTextEnd = sortedTxtMap.last().endOffset
            val result = mutableListOf<TextRange>()
            var currentOffset = chapterTextStart
            coreSegments.forEach { coreSegment ->
                if (currentOffset > chapterTextEnd) {
                    return@forEach
                }
                val estimatedLength = coreSegment.content.length.coerceAtLeast(1)
                val startOffset = currentOffset.coerceIn(chapterTextStart, chapterTextEnd)
                val endOffset = (startOffset + estimatedLength - 1).coerceAtMost(chapterTextEnd)
                result += TextRange(startOffset = startOffset, endOffset = endOffset)
                // currentOffset stops at chapterTextEnd + 1, and the check at the top of the loop
                // then skips every later segment.
                currentOffset = (endOffset + 1).coerceAtMost(chapterTextEnd + 1)
            }
            return result
        }

        /**
         * Turns the txtMap offsets into core positions in two ways: relative to the first chunk's
         * startOffset, and as absolute character indexes from the chapter start. Each set of
         * anchors is matched against the core segments, and the set that matches more segments is
         * kept. For example, if the first chunk starts at 350, normalizing maps offset 350 to
         * character 0, while the raw mapping sends it to character 350.
         */
        private fun buildPreciseTextRanges(
            targetCore: LayoutCore,
            chapterStartPosition: String,
            coreSegments: List<CoreSegment>,
            sortedTxtMap: List<TtsTextAudioMap>
        ): Map<Int, TextRange> {
            if (chapterStartPosition.isBlank() || coreSegments.isEmpty() || sortedTxtMap.isEmpty()) {
                return emptyMap()
            }
            val normalizedAnchors = buildTxtMapPositionAnchors(
                targetCore = targetCore,
                chapterStartPosition = chapterStartPosition,
                sortedTxtMap = sortedTxtMap,
                normalizeToFirstOffset = true
            )
            val rawAnchors = buildTxtMapPositionAnchors(
                targetCore = targetCore,
                chapterStartPosition = chapterStartPosition,
                sortedTxtMap = sortedTxtMap,
                normalizeToFirstOffset = false
            )
            val normalizedResult = resolvePreciseTextRangesByAnchors(
                coreSegments = coreSegments,
                anchors = normalizedAnchors
            )
            val rawResult = resolvePreciseTextRangesByAnchors(
                coreSegments = coreSegments,
                anchors = rawAnchors
            )
            // A tie keeps the normalized result, because raw has to match strictly more segments
            // to be chosen.
            val selectedResult = if (rawResult.size > normalizedResult.size) rawResult else normalizedResult
            ILog.i(
                TAG,
                "$LOG_PREFIX buildPreciseTextRanges finish, bookId=$bookId, chapterId=$chapterId, chapterStartPosition=$chapterStartPosition, normalizedHitCount=${normalizedResult.size}, rawHitCount=${rawResult.size}, useRaw=${rawResult.size > normalizedResult.size}"
            )
            return selectedResult
        }

        /**
         * 把 txtMap 的本章字符偏移预先折算成 core position，
         * 后续给每段 TTS 文本定位时只需要做位置区间比较。
         */
        private fun buildTxtMapPositionAnchors(
            targetCore: LayoutCore,
            chapterStartPosition: String,
            sortedTxtMap: List<TtsTextAudioMap>,
            normalizeToFirstOffset: Boolean
        ): List<TxtMapPositionAnchor> {
            // With normalizing on, offsets are shifted so that the first chunk starts at character
            // 0. With it off, they are used as they are.
            val normalizeOffset = if (normalizeToFirstOffset) {
                sortedTxtMap.firstOrNull()?.startOffset ?: return emptyList()
            } else {
                0
            }
            return sortedTxtMap.mapNotNull { chunk ->
                val startIndex = (chunk.startOffset - normalizeOffset).coerceAtLeast(0)
                val endIndex = (chunk.endOffset - normalizeOffset).coerceAtLeast(startIndex)
                val posStart = resolvePositionByCharIndex(
                    targetCore = targetCore,
                    chapterStartPosition = chapterStartPosition,
                    charIndex = startIndex
                ) ?: return@mapNotNull null
                val posEnd = resolvePositionByCharIndex(
                    targetCore = targetCore,
                    chapterStartPosition = chapterStartPosition,
                    charIndex = endIndex
                ) ?: return@mapNotNull null
                // The anchor keeps the chunk's original offsets, so matched ranges stay in txtMap
                // offsets whichever mapping was used.
                TxtMapPositionAnchor(
                    startOffset = chunk.startOffset,
                    endOffset = chunk.endOffset,
                    posStart = posStart,
                    posEnd = posEnd
                )
            }
        }

        /**
         * 读取 core 的 TTS 内容，并保留 getTTSContent 返回的原始 posStart/posEnd 边界。
         */
        private fun resolveCoreSegments(
            targetCore: LayoutCore,
            readPosition: String
        ): List<CoreSegment> {
            // Asks the core for up to DEFAULT_CHAPTER_SEGMENT_COUNT TTS contents from
            // readPosition. Items missing a boundary are dropped and null text becomes an empty
            // string. A null result or an exception gives an empty list.
            return runCatching {
                targetCore.getTTSContent(readPosition, 0, DEFAULT_CHAPTER_SEGMENT_COUNT, 0, false, null)
                    ?.mapNotNull { content ->
                        val posStart = content.posStart ?: return@mapNotNull null
                        val posEnd = content.posEnd ?: return@mapNotNull null
                        CoreSegment(
                            posStart = posStart,
                            posEnd = posEnd,
                            content = content.content.orEmpty()
                        )
                    }
                    .orEmpty()
            }.onFailure { throwable ->
                ILog.e(
                    TAG,
                    "$LOG_PREFIX resolveCoreSegments error, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition",
                    throwable
                )
            }.getOrDefault(emptyList())
        }

        /**
         * 先找 posStart/posEnd 与 readPosition 完全相同的段，找不到再按位置区间判断。
         */
        private fun resolveSegmentIndexByReadPosition(
            targetCore: LayoutCore,
            readPosition: String,
            segments: List<IReaderTtsEngine.PlaybackSyncSegment>
        ): Int? {
            // The first pass looks for exact string equality with either boundary. The second pass
            // looks for inclusive containment by comparePosition. The earliest index wins in each
            // pass, so an exact match later in the list beats an earlier segment that only
            // contains the position.
            if (readPosition.isBlank() || segments.isEmpty()) {
                return null
            }
            segments.indexOfFirst { segment ->
                segment.posStart == readPosition || segment.posEnd == readPosition
            }.takeIf { it >= 0 }?.let { return it }
            segments.indexOfFirst { segment ->
                isPositionWithinSegment(
                    targetCore = targetCore,
                    readPosition = readPosition,
                    posStart = segment.posStart,
                    posEnd = segment.posEnd
                )
            }.takeIf { it >= 0 }?.let { return it }
            return null
        }

        private fun isPositionWithinSegment(
            targetCore: LayoutCore,
            readPosition: String,
            posStart: String,
            posEnd: String
        ): Boolean {
            // A blank boundary never matches, and a comparePosition failure is logged and counted
            // as outside.
            if (readPosition.isBlank() || posStart.isBlank() || posEnd.isBlank()) {
                return false
            }
            return runCatching {
                core.comparePosition(readPosition, posStart) >= 0 &&
                    core.comparePosition(readPosition, posEnd) <= 0
            }.onFailure { throwable ->
                ILog.e(
                    TAG,
                    "$LOG_PREFIX isPositionWithinSegment error, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition, posStart=$posStart, posEnd=$posEnd",
                    throwable
                )
            }.getOrDefault(false)
        }

        /**
         * 用预先算好的位置锚点为每个 core 段查找对应的 txtMap 区间，结果按段下标存放。
         */
        private fun resolvePreciseTextRangesByAnchors(
            coreSegments: List<CoreSegment>,
            anchors: List<TxtMapPositionAnchor>
        ): Map<Int, TextRange> {
            // Segment indexes with no matching anchor are left out of the map, so
            // buildPlaybackSegments uses the estimated range for them. linkedMapOf keeps the
            // segments in index order.
            if (anchors.isEmpty()) {
                return emptyMap()
            }
            val result = linkedMapOf<Int, TextRange>()
            coreSegments.forEachIndexed { segmentIndex, coreSegment ->
                val textRange = resolvePreciseTextRange(
                    posStart = coreSegment.posStart,
                    posEnd = coreSegment.posEnd,
                    anchors = anchors
                ) ?: return@forEachIndexed
                result[segmentIndex] = textRange
            }
            return result
        }

        /**
         * Walks the anchors in startOffset order. It takes the startOffset of the first anchor
         * that overlaps the segment and the endOffset of the last one. For example, with anchors A
         * 0..49, B 50..99 and C 100..149, a segment reaching from inside A into B gets 0..99, and
         * the scan stops at C if C starts after the segment's end.
         */
        private fun resolvePreciseTextRange(
            posStart: String,
            posEnd: String,
            anchors: List<TxtMapPositionAnchor>
        ): TextRange? {
            var matchedStartOffset = -1
            var matchedEndOffset = -1
            for (anchor in anchors) {
                if (isPositionRangeIntersect(posStart, posEnd, anchor.posStart, anchor.posEnd)) {
                    if (matchedStartOffset < 0) {
                        matchedStartOffset = anchor.startOffset
                    }
                    matchedEndOffset = anchor.endOffset
                } else if (matchedEndOffset >= 0 && isPositionAfter(anchor.posStart, posEnd)) {
                    break
                }
            }
            // Returns null when nothing overlaps, or when a later overlapping anchor has a smaller
            // endOffset than the first one's startOffset.
            if (matchedStartOffset < 0 || matchedEndOffset < matchedStartOffset) {
                return null
            }
            return TextRange(
                startOffset = matchedStartOffset,
                endOffset = matchedEndOffset
            )
        }

        private fun resolvePositionByCharIndex(
            targetCore: LayoutCore,
            chapterStartPosition: String,
            charIndex: Int
        ): String? {
            // Moves charIndex characters forward from the chapter start by convertPosition. A
            // blank result or an exception gives null, and the caller then drops that chunk.
            return runCatching {
                targetCore.convertPosition(chapterStartPosition, charIndex)?.trim()?.ifEmpty { null }
            }.onFailure { throwable ->
                ILog.e(
                    TAG,
                    "$LOG_PREFIX resolvePositionByCharIndex error, bookId=$bookId, chapterId=$chapterId, chapterStartPosition=$chapterStartPosition, charIndex=$charIndex",
                    throwable
                )
            }.getOrNull()
        }

        private fun isPositionRangeIntersect(
            rangeStart: String,
            rangeEnd: String,
            targetStart: String,
            targetEnd: String
        ): Boolean {
            // Closed intervals: the ranges overlap when each starts at or before the other's end,
            // so touching endpoints count as overlapping. A blank input or a comparison error
            // gives false.
            if (rangeStart.isBlank() || rangeEnd.isBlank() || targetStart.isBlank() || targetEnd.isBlank()) {
                return false
            }
            return runCatching {
                core.comparePosition(rangeStart, targetEnd) <= 0 &&
                    core.comparePosition(rangeEnd, targetStart) >= 0
            }.onFailure { throwable ->
                ILog.e(
                    TAG,
                    "$LOG_PREFIX isPositionRangeIntersect error, bookId=$bookId, chapterId=$chapterId, rangeStart=$rangeStart, rangeEnd=$rangeEnd, targetStart=$targetStart, targetEnd=$targetEnd",
                    throwable
                )
            }.getOrDefault(false)
        }

        private fun isPositionAfter(left: String, right: String): Boolean {
            if (left.isBlank() || right.isBlank()) {
                return false
            }
            return runCatching {
                // Strictly after: equal positions give false, so an anchor starting exactly at
                // posEnd does not stop the scan.
                core.comparePosition(left, right) > 0
            }.onFailure { throwable ->
                ILog.e(
                    TAG,
                    "$LOG_PREFIX isPositionAfter error, bookId=$bookId, chapterId=$chapterId, left=$left, right=$right",
                    throwable
                )
            }.getOrDefault(false)
        }

        /**
         * Picks the first chunk that holds textOffset, inclusive. Otherwise it picks the first
         * chunk when the offset is before the list, the last chunk when it is after, or the next
         * chunk after a gap. It then interpolates linearly inside that chunk. For example, with
         * offsets 100..200 and times 1000..3000 ms, offset 150 gives ratio 0.5, which is 2000 ms.
         * Offset 250, with a chunk at 300..400 after it, clamps to 300 and gives that chunk's
         * startTime.
         */
        private fun resolveAudioPositionMs(
            txtMap: List<TtsTextAudioMap>,
            textOffset: Int
        ): Int? {
            if (txtMap.isEmpty() || textOffset < 0) {
                return null
            }
            val matchedChunk = txtMap.firstOrNull { chunk ->
                textOffset in chunk.startOffset..chunk.endOffset
            } ?: when {
                textOffset <= txtMap.first().startOffset -> txtMap.first()
                textOffset >= txtMap.last().endOffset -> txtMap.last()
                else -> txtMap.firstOrNull { chunk -> textOffset < chunk.startOffset } ?: txtMap.last()
            }
            val chunkTextStart = matchedChunk.startOffset
            val chunkTextEnd = matchedChunk.endOffset
            // A chunk with zero or negative length cannot be divided by, so it returns its
            // startTime.
            if (chunkTextEnd <= chunkTextStart) {
                return matchedChunk.startTime
            }
            val ratio = ((textOffset.coerceIn(chunkTextStart, chunkTextEnd) - chunkTextStart).toFloat()) /
                (chunkTextEnd - chunkTextStart).toFloat()
            // The time is truncated toward zero by toInt, so 1999.7 becomes 1999.
            return (matchedChunk.startTime + (matchedChunk.endTime - matchedChunk.startTime) * ratio).toInt()
        }

        private fun resolveChapterItems(targetBook: AbsBook): List<ChapterItem> {
            // A null chapter list or an exception gives an empty list, so callers treat both as
            // having no chapters.
            return runCatching {
                targetBook.getChapterList(true, null) ?: emptyList<ChapterItem>()
            }.onFailure { throwable ->
                ILog.e(
                    TAG,
                    "$LOG_PREFIX resolveChapterItems error, bookId=$bookId, chapterId=$chapterId",
                    throwable
                )
            }.getOrDefault(emptyList())
        }

        /**
         * Answers only for the session's own chapter. It uses the core's current chapter name, and
         * otherwise the current catalog item's name when that item's id equals targetChapterId.
         */
        private fun resolveCurrentChapterTitle(targetCore: LayoutCore, targetChapterId: Int): String? {
            if (targetChapterId != chapterId) {
                return null
            }
            val currentChapterName = targetCore.chapterNameCur?.trim()?.ifEmpty { null }
            if (!currentChapterName.isNullOrEmpty()) {
                return currentChapterName
            }
            return (targetCore.catalogItemCur as? ChapterItem)
                ?.takeIf { item -> item.id == targetChapterId }
                ?.name
                ?.trim()
                ?.ifEmpty { null }
        }

        /**
         * On the main thread the block runs at once. Otherwise it is posted, and the caller does
         * not wait for it.
         */
        private fun runOnMainAsync(block: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                block()
                return
            }
            engineHandler.post { block() }
        }

        /**
         * On the main thread the block runs inline and the result is always true. From other
         * threads the block is posted and the caller waits up to MAIN_THREAD_TIMEOUT_MS. The
         * countDown in finally ends the wait even if the block throws. An interrupt or a timeout
         * returns false, but the block is not cancelled and may still run later.
         */
        private fun runOnMainSync(block: () -> Unit): Boolean {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                block()
                return true
            }
            val latch = CountDownLatch(1)
            engineHandler.post {
                try {
                    block()
                } finally {
                    latch.countDown()
                }
            }
            val completed = runCatching {
                latch.await(MAIN_THREAD_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            }.onFailure { throwable ->
                ILog.e(TAG, "$LOG_PREFIX runOnMainSync wait error, bookId=$bookId, chapterId=$chapterId", throwable)
            }.getOrDefault(false)
            if (!completed) {
                ILog.e(TAG, "$LOG_PREFIX runOnMainSync timeout, bookId=$bookId, chapterId=$chapterId", null)
            }
            return completed
        }

        /**
         * 通过书籍把目标章节缓存到本地，章节下标为 targetChapterId - 1。
         */
        fun cacheChapterByBook(targetChapterId: Int): Boolean {
            if (released) {
                ILog.i(
                    TAG,
                    "$LOG_PREFIX cacheChapterByBook skipped, session released, bookId=$bookId, chapterId=${this.chapterId}, targetChapterId=$targetChapterId"
                )
                return false
            }
            if (targetChapterId <= 0) {
                return false
            }
            // A repeat request for the chapter that was requested last is reported as done without
            // calling the book again.
            if (lastCachedChapterId == targetChapterId) {
                ILog.i(
                    TAG,
                    "$LOG_PREFIX cacheChapterByBook skipped, already requested, bookId=$bookId, chapterId=${this.chapterId}, targetChapterId=$targetChapterId"
                )
                return true
            }
            if (!ensureStarted()) {
                ILog.w(
                    TAG,
                    "$LOG_PREFIX cacheChapterByBook aborted, ensureStarted failed, bookId=$bookId, chapterId=${this.chapterId}, targetChapterId=$targetChapterId"
                )
                return false
            }
            val completed = AtomicBoolean(false)
            val executed = runOnMainSync {
                val targetBook = book
                if (targetBook == null) {
                    ILog.w(
                        TAG,
                        "$LOG_PREFIX cacheChapterByBook aborted, book missing, bookId=$bookId, chapterId=${this.chapterId}, targetChapterId=$targetChapterId"
                    )
                    return@runOnMainSync
                }
                // Success here only means that downLoadChapByCache did not throw.
                val ok = runCatching {
                    targetBook.downLoadChapByCache(targetChapterId - 1)
                    true
                }.onFailure { throwable ->
                    ILog.e(
                        TAG,
                        "$LOG_PREFIX cacheChapterByBook error, bookId=$bookId, chapterId=${this.chapterId}, targetChapterId=$targetChapterId, chapterIndex=${targetChapterId - 1}",
                        throwable
                    )
                }.getOrDefault(false)
                completed.set(ok)
                if (ok) {
                    // Updated only on success, so a failed chapter can be asked for again.
                    lastCachedChapterId = targetChapterId
                    ILog.i(
                        TAG,
                        "$LOG_PREFIX cacheChapterByBook success, bookId=$bookId, chapterId=${this.chapterId}, targetChapterId=$targetChapterId, chapterIndex=${targetChapterId - 1}"
                    )
                }
            }
            if (!executed) {
                ILog.e(
                    TAG,
                    "$LOG_PREFIX cacheChapterByBook timeout, bookId=$bookId, chapterId=${this.chapterId}, targetChapterId=$targetChapterId"
                )
                return false
            }
            return completed.get()
        }

        /**
         * posStart and posEnd are the boundaries as the core returned them. content is only used
         * for its length in the estimated ranges.
         */
        private data class CoreSegment(
            val posStart: String,
            val posEnd: String,
            val content: String
        )

        /**
         * The offsets are in txtMap coordinates and the positions are core positions from
         * convertPosition.
         */
        private data class TxtMapPositionAnchor(
            val startOffset: Int,
            val endOffset: Int,
            val posStart: String,
            val posEnd: String
        )

        /**
         * Both offsets are inclusive. The estimated ranges end at start + length - 1, and
         * resolveAudioPositionMs accepts either end.
         */
        private data class TextRange(
            val startOffset: Int,
            val endOffset: Int
        )
    }

    private companion object {
        const val TAG = "ReaderTtsCoreSession"
        const val LOG_PREFIX = "[TTS_ENGINE]"
        /**
         * The longest time a runOnMainSync caller waits for the main looper before it reports a
         * timeout.
         */
        const val MAIN_THREAD_TIMEOUT_MS = 400L
        /**
         * Passed as the segment count when resolveCoreSegments reads a chapter's TTS content from
         * the core.
         */
        const val DEFAULT_CHAPTER_SEGMENT_COUNT = 1000
    }
}
