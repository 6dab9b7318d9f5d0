/*
 * Holds one saved TTS playback snapshot for a book and chapter, and converts it into the
 * TtsPlaybackInfo model that callers receive.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo

/**
 * TTS 播放记录实体
 *
 * @param currentPositionMs 当前章节播放进度（毫秒）
 * @param readPosition 书籍阅读进度
 */
data class TtsPlaybackRecord(
    val bookId: Int = 0,
    val chapterId: Int = 0,
    val currentPositionMs: Int = 0,
    val readPosition: String = "",
    val chapterTitle: String? = null,
    val bookName: String? = null,
    val coverUrl: String? = null,
    val source: String = "",
    val updatedAt: Long = 0L,
    val isPlaying: Boolean = false,
    /** 是否为短篇 */
    val isShortBook: Boolean = false,
) {
    /**
     * A record is usable only when both ids are positive, so the all-default record with ids (0,
     * 0) is always invalid.
     */
    fun isValid(): Boolean = bookId > 0 && chapterId > 0

    /**
     * The stored flag maps to one of two states: true becomes PLAYING and false becomes PAUSED.
     * All other fields are copied unchanged.
     */
    fun toPlaybackInfo(): TtsPlaybackInfo = TtsPlaybackInfo(
        playState = if (isPlaying) TtsPlayState.PLAYING else TtsPlayState.PAUSED,
        bookId = bookId,
        chapterId = chapterId,
        readPosition = readPosition,
        bookName = bookName,
        chapterTitle = chapterTitle,
        coverUrl = coverUrl,
        source = source,
        currentPositionMs = currentPositionMs,
        updatedAt = updatedAt,
        isShortBook = isShortBook,
    )
}
