/*
 * Holds an immutable snapshot of TTS playback for one book and chapter, treating positive ids as
 * active and deriving a whole progress percentage.
 */
package com.torbedor.readnovel.tts.api.model

import com.torbedor.readnovel.tts.api.TtsPlayState

/**
 * Playback state snapshot.
 */
data class TtsPlaybackInfo(
    val playState: TtsPlayState = TtsPlayState.IDLE,
    val bookId: Int = 0,
    val chapterId: Int = 0,
    val readPosition: String = "",
    val bookName: String? = null,
    val chapterTitle: String? = null,
    val authorName: String? = null,
    val coverUrl: String? = null,
    val source: String = "",
    val chapterCount: Int = 0,
    val currentPositionMs: Int = 0,
    val durationMs: Int = 0,
    val updatedAt: Long = 0L,
    val errorMessage: String? = null,
    val isShortBook: Boolean = false,
) {
    fun hasActiveBook(): Boolean = bookId > 0

    fun hasActiveChapter(): Boolean = chapterId > 0

    /**
     * Multiplies in Long to avoid Int overflow; 30000 of 120000 ms gives 25, clamped to 0..100.
     */
    val progressPercent: Int
        get() = if (durationMs > 0) {
            ((currentPositionMs * 100L) / durationMs).toInt().coerceIn(0, 100)
        } else {
            // Zero or negative duration yields 0 rather than dividing by zero.
            0
        }
}
