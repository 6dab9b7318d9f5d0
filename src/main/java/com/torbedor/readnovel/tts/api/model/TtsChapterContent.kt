/*
 * Holds one chapter's TTS payload as read by Gson, with each SerializedName giving the JSON key,
 * and text-to-audio map entries kept alongside a download URL and a version.
 */
package com.torbedor.readnovel.tts.api.model

import com.google.gson.annotations.SerializedName

data class TtsChapterContent(
    @SerializedName("book_id")
    val bookId: Int = 0,
    @SerializedName("chapter_index")
    val chapterIndex: String? = null,
    @SerializedName("download_url")
    val downloadUrl: String? = null,
    @SerializedName("per")
    val per: String? = null,
    @SerializedName("txt_map")
    val txtMap: List<TtsTextAudioMap> = emptyList(),
    @SerializedName("version")
    val version: Int = 0,
)
