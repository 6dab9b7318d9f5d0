/*
 * Declares the contract for a text-to-speech reading service that callers obtain through the
 * router by path. The service holds a session keyed by book and chapter. Read positions are passed
 * as strings and matched to audio milliseconds through lists of text-to-audio maps. Nested data
 * classes carry the requests, the session state and the playback sync data.
 */
package com.torbedor.readnovel.reader.api

import com.torbedor.readnovel.tts.api.model.TtsTextAudioMap
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface IReaderTtsEngine : IProvider {

    fun ensureTtsSession(request: TtsSessionRequest): Boolean

    /**
     * Nullable return, so callers must handle the case of no current session.
     */
    fun getCurrentTtsSessionState(): TtsSessionState?

    fun isCurrentTtsSession(bookId: Int, chapterId: Int? = null): Boolean

    fun releaseTtsSession(reason: String)
    /**
     * Overload that also takes a book id, unlike the reason-only form above.
     */
    fun releaseTtsSession(bookId: Int, reason: String)

    fun cacheBookChapterByTtsSession(bookId: Int, chapterId: Int): Boolean
    fun getTtsCatalogChapters(bookId: Int): List<TtsCatalogChapter>
    fun getTtsChapterTitle(bookId: Int, chapterId: Int): String?

    fun updateSessionReadPosition(
        bookId: Int,
        chapterId: Int,
        readPosition: String
    ): Boolean

    fun syncBookItemProgress(
        bookId: Int,
        readPosition: String,
        readChapId: Int,
        readChapName: String?
    )

    /**
     * Maps a playback offset in milliseconds back to a string read position, using the request's
     * text-to-audio map; returns null when no position is resolved.
     */
    fun resolveTtsReadPosition(request: ResolveTtsReadPositionRequest): String?

    fun resolveTtsStartPosition(request: ResolveTtsStartPositionRequest): Int?

    data class TtsSessionRequest(
        val bookId: Int,
        val chapterId: Int,
        val chapterTitle: String? = null,
        val source: String = "",
        val readPosition: String? = null,

    )

    data class TtsCatalogChapter(
        val chapterId: Int,
        val title: String
    )

    data class TtsSessionState(
        val bookId: Int,
        val chapterId: Int,
        val filePath: String = "",
        val chapterTitle: String? = null,
        val source: String = "",
        val readPosition: String? = null,
        val lastAccessTime: Long = 0L,
        val isPrepared: Boolean = false
    )

    /**
     * Links a text span, given as string positions, to an audio span in milliseconds.
     */
    data class PlaybackSyncSegment(
        val posStart: String,
        val posEnd: String,
        val audioStartMs: Int,
        val audioEndMs: Int
    )

    /**
     * updatedAt defaults to the clock time at which each snapshot is constructed.
     */
    data class PlaybackSessionSnapshot(
        val bookId: Int,
        val chapterId: Int,
        val activeSegmentIndex: Int,
        val segments: List<PlaybackSyncSegment>,
        val updatedAt: Long = System.currentTimeMillis()
    )

    data class ResolveTtsReadPositionRequest(
        val bookId: Int,
        val chapterId: Int,
        val currentPositionMs: Int,
        val txtMap: List<TtsTextAudioMap>
    )

    data class ResolveTtsStartPositionRequest(
        val bookId: Int,
        val chapterId: Int,
        val readPosition: String,
        val txtMap: List<TtsTextAudioMap>
    )

    companion object {
        const val MODULE = "reader_tts_engine"
        // Built from MODULE, giving "/main/reader_tts_engine/"; insOrNull looks the service up by
        // this path.
        const val PATH = "/main/${MODULE}/"

        /**
         * 获取 TTS 引擎服务。
         * @return 服务实例，不可用时为 null。
         */
        @JvmStatic
        fun insOrNull(): IReaderTtsEngine? = IReaderTtsEngine::class.insOrNull(PATH)
    }
}
