package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import java.util.concurrent.ConcurrentHashMap

/**
 * Fetches a chapter's listen resource for a preload, and keeps the byte sizes of what was stored
 * locally for each chapter.
 */
internal object ChapterDetailProvider {

    data class RequestContext(val bookId: String, val startChapterId: String, val maxTimes: Int)

    data class ChapterDetail(val audioUrl: String?, val originalBytes: Long)

    data class LocalRanges(val originalBytes: Long, val audioBytes: Long)

    private val localRanges = ConcurrentHashMap<String, LocalRanges>()

    fun acquireRequestContext(bookId: String, startChapterId: String, maxTimes: Int): RequestContext =
        RequestContext(bookId, startChapterId, maxTimes)

    /** Tries the resource request up to the context's maxTimes; null when none succeeds. */
    suspend fun fetchContent(bookId: Int, chapterId: Int, prefix: String, requestCtx: RequestContext): ChapterDetail? {
        repeat(requestCtx.maxTimes.coerceAtLeast(1)) { attempt ->
            val result = TtsRepo.requestTtsChapterContent(bookId, chapterId)
            if (result is TtsRepo.TtsChapterContentRequestResult.Success) {
                val content = result.content
                return ChapterDetail(content.downloadUrl, content.txtMap.sumOf { it.toString().toByteArray(Charsets.UTF_8).size.toLong() })
            }
            ILog.w("TtsProvider", "$prefix fetchContent failed, attempt=$attempt, bookId=$bookId, chapterId=$chapterId")
        }
        return null
    }

    fun updateLocalRanges(bookId: Int, chapterId: Int, originalBytes: Long, audioBytes: Long) {
        localRanges["${bookId}_$chapterId"] = LocalRanges(originalBytes, audioBytes)
    }
}
