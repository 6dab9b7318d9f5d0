package com.torbedor.readnovel.tts.impl

import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import org.json.JSONObject

/**
 * Sends the listening events that are not timed: a chapter download that had to be repeated.
 */
internal object TtsEventReporter : ITrackable {

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean = false

    fun reportChapterDownloadRepeat(bookId: Int, chapterId: String, reason: String) {
        doTrackEvent("tts_chapter_download_repeat", JSONObject().apply {
            putIfAbsent("book_id", bookId.toString())
            putIfAbsent("cid", chapterId)
            putIfAbsent("reason", reason)
        }, false)
    }
}

/** A chapter download's outcome: the audio file, or why there is none. */
internal sealed class TtsChapterDownloadResult {
    data class Success(val file: java.io.File) : TtsChapterDownloadResult()
    data class Error(val error: Throwable) : TtsChapterDownloadResult()
}

/** The book has no chapter after the one asked for. */
internal class TtsNoMoreChapterException(message: String) : Exception(message)
