/*
 * Result listener for preload downloads that only logs the outcome. It logs the book and chapter
 * ids, plus the file path on success. It does not start playback or report any state.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.TtsResultListener
import java.io.File

internal class TtsPreloadNextChapterListener(
    private val bookId: Int,
    private val nextChapterId: Int,
) : TtsResultListener {

    override fun onSuccess(file: File) {
        ILog.i(
            "TtsProvider",
            "[TTS_DOWNLOAD] preloadNextTtsChapter success, bookId=$bookId, nextChapterId=$nextChapterId, path=${file.absolutePath}",
        )
    }

    override fun onFailed() {
        ILog.e(
            "TtsProvider",
            "[TTS_DOWNLOAD] preloadNextTtsChapter failed, bookId=$bookId, nextChapterId=$nextChapterId",
        )
    }
}
