package com.torbedor.readnovel.tts.impl

import com.torbedor.readnovel.reader.api.IReaderTtsEngine

/**
 * Hands a listened read position to the reader: its TTS session and the book's reading progress.
 */
internal object ReaderModuleHelper {

    fun writeReadPosition(bookId: Int, chapterId: Int, readPosition: String, bookSource: String) {
        val engine = IReaderTtsEngine.insOrNull() ?: return
        engine.updateSessionReadPosition(bookId, chapterId, readPosition)
        engine.syncBookItemProgress(bookId, readPosition, chapterId, engine.getTtsChapterTitle(bookId, chapterId))
    }
}
