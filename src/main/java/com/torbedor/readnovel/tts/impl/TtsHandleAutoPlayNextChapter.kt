/*
 * Extension on Tts that moves playback on to the next chapter when the current one ends. First it
 * runs the fee check. Then it checks again that the request is still active. Next it tells
 * TtsPlayerManager whether it is waiting for a running download or starting a new one. Finally it
 * enqueues the download with a TtsAutoPlayNextChapterListener, which plays the chapter when the
 * file arrives.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.TtsAutoPlayNextState

internal suspend fun Tts.handleAutoPlayNextChapter(
    bookId: Int,
    currentChapterId: Int,
    nextChapterId: Int,
) {
    if (!canConsumeNextChapterForTts(
            bookId = bookId,
            currentChapterId = currentChapterId,
            nextChapterId = nextChapterId,
            scene = "auto_play",
        )
    ) {
        ILog.i(
            "TtsProvider",
            "handleAutoPlayNextChapter blocked by fee check, bookId=$bookId, " +
                    "currentChapterId=$currentChapterId, nextChapterId=$nextChapterId",
        )
        // The blocked request goes to trial handling with nextChapterId, because that is the
        // chapter the user was denied.
        handleTrialBlockedPlaybackRequest(bookId, nextChapterId, "auto_play_next_download")
        return
    }
    // This must come after the suspending fee check. The log calls it a context change after that
    // check, and a stale request must not start downloading.
    if (!isTtsChapterRequestStillActive(bookId, currentChapterId)) {
        ILog.i(
            "TtsProvider",
            "handleAutoPlayNextChapter aborted, context changed after fee check, bookId=$bookId, " +
                    "currentChapterId=$currentChapterId, nextChapterId=$nextChapterId",
        )
        return
    }
    // A running download gives WAITING_DOWNLOAD; otherwise START_DOWNLOAD is reported.
    val isDownloading = isTtsChapterDownloading(bookId, nextChapterId)
    TtsPlayerManager.notifyAutoPlayNextChapter(
        previousChapterId = currentChapterId,
        nextChapterId = nextChapterId,
        state = if (isDownloading) {
            TtsAutoPlayNextState.WAITING_DOWNLOAD
        } else {
            TtsAutoPlayNextState.START_DOWNLOAD
        },
    )
    ILog.i(
        "TtsProvider",
        "handleAutoPlayNextChapter subscribe download session, bookId=$bookId, nextChapterId=$nextChapterId, isDownloading=$isDownloading",
    )
    // The download is enqueued in both cases. The log describes this as subscribing to the
    // download session for nextChapterId.
    enqueueTtsChapterDownload(
        bookId = bookId,
        chapterId = nextChapterId,
        resultListener = TtsAutoPlayNextChapterListener(
            bookId = bookId,
            currentChapterId = currentChapterId,
            nextChapterId = nextChapterId,
        ),
    )
}
