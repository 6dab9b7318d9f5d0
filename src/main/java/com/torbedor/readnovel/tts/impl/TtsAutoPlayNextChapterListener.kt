/*
 * Handles the result of an auto-play download of the next chapter. On success it starts playback
 * only if the request tied to the current chapter is still active. It then reports START_PLAY to
 * TtsPlayerManager. On failure it reports DOWNLOAD_FAILED without checking staleness.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.TtsAutoPlayNextState
import com.torbedor.readnovel.tts.api.TtsResultListener
import java.io.File

internal class TtsAutoPlayNextChapterListener(
    private val bookId: Int,
    private val currentChapterId: Int,
    private val nextChapterId: Int,
) : TtsResultListener {

    override fun onSuccess(file: File) {
        // The staleness check uses currentChapterId, not nextChapterId, because the download was
        // started on behalf of the current chapter. If that context is gone, the finished file is
        // ignored and no state is reported.
        if (!Tts.isTtsChapterRequestStillActive(bookId, currentChapterId)) {
            ILog.i(
                "TtsProvider",
                "handleAutoPlayNextChapter ignore download success, context changed, bookId=$bookId, " +
                        "currentChapterId=$currentChapterId, nextChapterId=$nextChapterId, path=${file.absolutePath}",
            )
            return
        }
        ILog.i(
            "TtsProvider",
            "handleAutoPlayNextChapter download success, bookId=$bookId, nextChapterId=$nextChapterId",
        )
        Tts.playTtsChapter(bookId, nextChapterId)
        // START_PLAY is reported only after playTtsChapter has been called for the next chapter.
        TtsPlayerManager.notifyAutoPlayNextChapter(
            previousChapterId = currentChapterId,
            nextChapterId = nextChapterId,
            state = TtsAutoPlayNextState.START_PLAY,
        )
    }

    override fun onFailed() {
        ILog.e(
            "TtsProvider",
            "handleAutoPlayNextChapter download failed, bookId=$bookId, nextChapterId=$nextChapterId",
        )
        // Failure is reported even when the request has gone stale, because this path has no
        // active-request check.
        TtsPlayerManager.notifyAutoPlayNextChapter(
            previousChapterId = currentChapterId,
            nextChapterId = nextChapterId,
            state = TtsAutoPlayNextState.DOWNLOAD_FAILED,
        )
    }
}
