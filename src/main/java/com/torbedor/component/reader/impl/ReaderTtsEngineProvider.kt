/*
 * Exposes the reader TTS engine through IReaderTtsEngine under a router path. Each call is
 * forwarded unchanged to ReaderTtsEngine and its result returned. The provider keeps no state of
 * its own, so session state, read positions and catalog data live in ReaderTtsEngine and are
 * shared by every provider instance.
 */
package com.torbedor.component.reader.impl

import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.router.annotation.Provider

@Provider(path = "/main/reader_tts_engine/")
class ReaderTtsEngineProvider : IReaderTtsEngine {
    override fun ensureTtsSession(request: IReaderTtsEngine.TtsSessionRequest): Boolean =
        ReaderTtsEngine.ensureTtsSession(request)

    /**
     * The two release overloads, one without a book id and one scoped to bookId, each map to the
     * matching ReaderTtsEngine overload.
     */
    override fun releaseTtsSession(reason: String) =
        ReaderTtsEngine.releaseTtsSession(reason)

    override fun releaseTtsSession(bookId: Int, reason: String) =
        ReaderTtsEngine.releaseTtsSession(bookId, reason)

    /**
     * chapterId may be null and is passed on as is; ReaderTtsEngine decides what a null means.
     */
    override fun isCurrentTtsSession(bookId: Int, chapterId: Int?): Boolean =
        ReaderTtsEngine.isCurrentTtsSession(bookId, chapterId)

    override fun cacheBookChapterByTtsSession(bookId: Int, chapterId: Int): Boolean =
        ReaderTtsEngine.cacheBookChapterByTtsSession(bookId, chapterId)

    override fun getCurrentTtsSessionState(): IReaderTtsEngine.TtsSessionState? =
        ReaderTtsEngine.getCurrentTtsSessionState()

    override fun updateSessionReadPosition(bookId: Int, chapterId: Int, readPosition: String): Boolean =
        ReaderTtsEngine.updateSessionReadPosition(bookId, chapterId, readPosition)

    override fun resolveTtsStartPosition(request: IReaderTtsEngine.ResolveTtsStartPositionRequest): Int? =
        ReaderTtsEngine.resolveTtsStartPosition(request)

    override fun getTtsCatalogChapters(bookId: Int): List<IReaderTtsEngine.TtsCatalogChapter> =
        ReaderTtsEngine.getTtsCatalogChapters(bookId)

    override fun getTtsChapterTitle(bookId: Int, chapterId: Int): String? =
        ReaderTtsEngine.getTtsChapterTitle(bookId, chapterId)

    override fun resolveTtsReadPosition(request: IReaderTtsEngine.ResolveTtsReadPositionRequest): String? =
        ReaderTtsEngine.resolveTtsReadPosition(request)

    /**
     * readChapName may be null and is forwarded without a default.
     */
    override fun syncBookItemProgress(bookId: Int, readPosition: String, readChapId: Int, readChapName: String?) =
        ReaderTtsEngine.syncBookItemProgress(bookId, readPosition, readChapId, readChapName)
}
