package com.torbedor.readnovel.tts.api.model

/**
 * Chapter billing info used by TTS.
 */
data class TtsChapterFeeInfo(
    val bookId: Int = 0,
    val chapterId: Int = 0,
    val vipReadable: Boolean = false,
    val isShortBook: Boolean = false,
    val needPay: Boolean = false,
    val isCanBuy: Boolean = false,
    val singlePrice: Float? = null,
    val originalPrice: Float? = null,
    val previewUrl: String? = null,
    val downloadUrl: String? = null,
    val sourceTag: String = "",
    val updatedAt: Long = System.currentTimeMillis(),
)
