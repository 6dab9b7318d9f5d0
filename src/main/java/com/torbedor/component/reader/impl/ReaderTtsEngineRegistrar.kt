/*
 * A stateless singleton whose calls go straight to ReaderTtsEngine on the caller's thread.
 */
package com.torbedor.component.reader.impl

import com.torbedor.readnovel.reader.api.IReaderTtsEngine

/**
 * 将播放会话快照的更新与清理转交给 [ReaderTtsEngine]。
 */
object ReaderTtsEngineRegistrar {
    fun updatePlaybackSession(snapshot: IReaderTtsEngine.PlaybackSessionSnapshot) {
        ReaderTtsEngine.updatePlaybackSession(snapshot)
    }

    /**
     * Callers may clear by book id alone; chapterId then goes through as null and reason as an
     * empty string.
     */
    fun clearPlaybackSession(bookId: Int, chapterId: Int? = null, reason: String = "") {
        ReaderTtsEngine.clearPlaybackSession(bookId, chapterId, reason)
    }
}
