package com.torbedor.readnovel.tts.impl

/**
 * 听书时长埋点事件数据类
 */
data class TtsTimeTrackEvent(
    val page: String,
    val pageType: String,
    val fromPage: String,
    val fromPageType: String,
    val stayTime: Long,
    val startTime: Long,
    val endTime: Long,
    val bookId: Int,
    val bookName: String?,
    val chapterId: Int,
    val chapterName: String?,
    val ttsScene: String,
    val reason: String,
    val isShortBook: Boolean,
)
