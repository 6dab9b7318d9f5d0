package com.torbedor.readnovel.tts.api.model

import com.google.gson.annotations.SerializedName

/**
 * 文本-音频映射
 * Text-Audio Map
 *
 * 段落在整句中的起止位置映射
 * Paragraph start/end position mapping within the full sentence
 *
 * @property hash 段落哈希
 * @property startOffset 相对整句起始位置
 * @property endOffset 相对整句结束位置
 * @property startTime 在音频中的开始毫秒
 * @property endTime 在音频中的结束毫秒
 */
data class TtsTextAudioMap(
    @SerializedName("hash")
    val hash: String? = null,
    @SerializedName("start_offset")
    val startOffset: Int = 0,
    @SerializedName("end_offset")
    val endOffset: Int = 0,
    @SerializedName("start_time")
    val startTime: Int = 0,
    @SerializedName("end_time")
    val endTime: Int = 0
)
