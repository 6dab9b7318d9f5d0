/*
 * Fetches the detail for bookId through the bridge, stores the raw model and merges the mapped
 * detail into currentDetailData. It then folds the detail fields into the UI state, keeping the
 * existing values where the detail is missing, and recomputes the next-chapter, bulk-buy and
 * discount flags. After that it reads the state again. Only if the same book is still shown does
 * it prefetch the next chapter fee, request recommendations and sync the playback snapshot.
 */
package com.torbedor.eva.readUI.ui.tts.player

import com.torbedor.eva.readUI.ui.detail.asBookDetailData
import com.torbedor.eva.readUI.ui.tts.ReadTtsPlaybackBridge

/**
 * 请求书籍详情，合并到当前状态并刷新播放快照。
 */
internal suspend fun TtsPlayerViewModel.loadBookDetail(bookId: Int) {
    val detailModel = ReadTtsPlaybackBridge.requestBookDetail(bookId)
    currentBookDetailModel = detailModel
    val bookInfo = detailModel?.book
    val mappedDetailData = bookInfo?.asBookDetailData()
    // This is false when the model or its book is null.
    currentListenAvailable = bookInfo?.supportTts() == true
    if (mappedDetailData != null) {
        // 每次都与已有详情合并。
        currentDetailData = mergeDetailData(currentDetailData, mappedDetailData)
    }
    updateState {
        // Decides the short-book flag from the previous flag, the mapped detail and the raw book
        // info.
        val isShortBookFromDetail = resolveIsShortBook(
            it.isShortBook,
            mappedDetailData,
            bookInfo
        )
        val bookNameFromDetail = mappedDetailData?.bookName ?: it.bookName
        val authorNameFromDetail = mappedDetailData?.author ?: it.authorName
        val coverUrlFromDetail = mappedDetailData?.coverUrl ?: it.coverUrl
        // A count of zero or less counts as unknown: a detail count of 0 with a state count of 120
        // keeps 120.
        val chapterCountFromDetail = mappedDetailData?.chapterCount?.takeIf { count -> count > 0 }
            ?: it.chapterCount
        it.copy(
            isShortBook = isShortBookFromDetail,
            bookName = bookNameFromDetail,
            authorName = authorNameFromDetail,
            chapterCount = chapterCountFromDetail,
            coverUrl = coverUrlFromDetail,
            isLoadingBookDetail = false,
            canPlayNext = resolveCanPlayNext(
                bookId,
                it.chapterId,
                chapterCountFromDetail,
                it.chapterAsset
            ),
            showCatalogBulkBuy = resolveShowCatalogBulkBuy(
                bookId,
                chapterCountFromDetail,
                it.chapterAsset
            ),
            catalogDiscountText = resolveCatalogDiscountText(bookId, it.chapterId)
        )
    }
    // 详情返回后再请求一次下一章费用与推荐书。
    val latestState = currentState()
    // The book may have changed while the request was suspended, so follow-up requests for a stale
    // book are skipped.
    if (latestState.bookId == bookId) {
        prefetchNextChapterFeeIfNeed(bookId, latestState.chapterId)
        requestRecommendBooks(bookId, latestState.isShortBook)
    }
    val latestBookName = mappedDetailData?.bookName ?: latestState.bookName
    val latestAuthorName = mappedDetailData?.author ?: latestState.authorName
    val latestCoverUrl = mappedDetailData?.coverUrl ?: latestState.coverUrl
    // These values are derived again from the fresh state because the ones in the update block
    // stay inside that lambda.
    val latestChapterCount = mappedDetailData?.chapterCount?.takeIf { it > 0 } ?: latestState.chapterCount
    // 详情返回后刷新一次播放快照。
    if (latestState.bookId != bookId) return
    syncPlaybackSnapshot(
        bookId,
        latestState.chapterId,
        latestBookName,
        latestAuthorName,
        latestState.chapterTitle,
        latestCoverUrl,
        latestChapterCount,
        shouldSyncPlaybackService(latestState.chapterId)
    )
}
