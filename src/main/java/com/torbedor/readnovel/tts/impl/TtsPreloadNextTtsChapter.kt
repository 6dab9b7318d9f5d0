/*
 * Downloads the next chapter's audio ahead of time. It stops at the first check that fails: fee
 * check, still-active request, existing local file, or a download already running. Only when all
 * of these pass does it enqueue a download with the logging-only TtsPreloadNextChapterListener.
 * Unlike the auto-play path, a fee block here just returns without any trial handling.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog

internal suspend fun preloadNextTtsChapter(
    bookId: Int,
    chapterId: Int,
    nextChapterId: Int,
) {
    if (!Tts.canConsumeNextChapterForTts(
            bookId = bookId,
            currentChapterId = chapterId,
            nextChapterId = nextChapterId,
            scene = "preload",
        )
    ) {
        ILog.i(
            "TtsProvider",
            "[TTS_DOWNLOAD] preloadNextTtsChapter blocked by fee check, bookId=$bookId, " +
                    "currentChapterId=$chapterId, nextChapterId=$nextChapterId",
        )
        return
    }
    // The request is checked again after the suspending fee check, because the current chapter may
    // have changed in the meantime.
    if (!Tts.isTtsChapterRequestStillActive(bookId, chapterId)) {
        ILog.i(
            "TtsProvider",
            "[TTS_DOWNLOAD] preloadNextTtsChapter aborted, context changed after fee check, bookId=$bookId, " +
                    "currentChapterId=$chapterId, nextChapterId=$nextChapterId",
        )
        return
    }
    // The local-file and in-progress checks run after the fee check, so both are judged at the
    // latest moment before enqueueing.
    if (Tts.hasTtsChapter(bookId, nextChapterId)) {
        ILog.i(
            "TtsProvider",
            "[TTS_DOWNLOAD] preloadNextTtsChapter skipped after fee check, local file exists, bookId=$bookId, nextChapterId=$nextChapterId",
        )
        return
    }
    if (Tts.isTtsChapterDownloading(bookId, nextChapterId)) {
        ILog.i(
            "TtsProvider",
            "[TTS_DOWNLOAD] preloadNextTtsChapter skipped after fee check, already downloading, bookId=$bookId, nextChapterId=$nextChapterId",
        )
        return
    }
    ILog.i(
        "TtsProvider",
        "[TTS_DOWNLOAD] preloadNextTtsChapter start, bookId=$bookId, currentChapterId=$chapterId, nextChapterId=$nextChapterId",
    )
    // The enqueued download uses the preload scene's listener, so success only logs and does not
    // trigger playback.
    Tts.enqueueTtsChapterDownload(
        bookId = bookId,
        chapterId = nextChapterId,
        resultListener = TtsPreloadNextChapterListener(
            bookId = bookId,
            nextChapterId = nextChapterId,
        ),
    )
}
