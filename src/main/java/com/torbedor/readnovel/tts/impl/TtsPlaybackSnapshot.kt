package com.torbedor.readnovel.tts.impl

// Current TTS playback state.
data class TtsPlaybackSnapshot(
    val bookId: Int = 0,
    val chapterId: Int = 0,
    val bookName: String? = null,
    val chapterTitle: String? = null,
    val authorName: String? = null,
    val coverUrl: String? = null,
    val source: String = "",
    val chapterCount: Int = 0,
    val isShortBook: Boolean? = null,
    val isChapterSwitching: Boolean = false,
    val switchingChapterId: Int = 0
)
