/*
 * Requests fee info for the next chapter from the TTS service. On a non-null result, and only
 * while the same book is current, it refreshes the catalog discount text. The chapter id is always
 * removed from prefetchingFeeChapterIds when the call ends.
 */
package com.torbedor.eva.readUI.ui.tts.player

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.tts.api.ITts

/**
 * 预取下一章的听书费用信息，结束后将章节从预取集合中移除。
 */
internal suspend fun TtsPlayerViewModel.prefetchNextChapterFee(
    bookId: Int,
    nextChapterId: Int,
    detailData: BookDetailData
) {
    try {
        // Returning here still runs the finally block, so the chapter id is released.
        val tts = ITts.insOrNull() ?: return
        val result = tts.retryRequestTtsChapterFeeInfo(
            bookId,
            nextChapterId,
            detailData.isShortBook
        )
        if (result != null) {
            ILog.i(
                "TtsPlayerViewModel",
                "prefetchNextChapterFeeIfNeed success, bookId=$bookId, chapterId=$nextChapterId, needPay=${result.needPay}"
            )
            // 预取成功后刷新一次折扣文案。
            val latestState = currentState()
            if (latestState.bookId == bookId) {
                updateState {
                    // Uses the ids from the state rather than the parameters, so the text matches
                    // the chapter now current.
                    it.copy(catalogDiscountText = resolveCatalogDiscountText(latestState.bookId, latestState.chapterId))
                }
            }
        }
    } finally {
        // Synchronizes on the shared set; removal also happens on an exception or a null result.
        synchronized(prefetchingFeeChapterIds) {
            prefetchingFeeChapterIds.remove(nextChapterId)
        }
    }
}
