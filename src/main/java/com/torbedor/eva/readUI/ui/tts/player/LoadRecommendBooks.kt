/*
 * Fetches recommendations for the player, removes the current book, logs both counts and posts the
 * list only if that book is still current.
 */
package com.torbedor.eva.readUI.ui.tts.player

import com.torbedor.app.log.api.ILog
import com.torbedor.eva.read.recommend.model.RecommendBookRepo

/**
 * 请求听书页推荐书，过滤掉当前书后发布结果。
 */
private suspend fun TtsPlayerViewModel.loadRecommendBooks(bookId: Int, isShortBook: Boolean) {
    val result = RecommendBookRepo.getRecommendBookListForTtsPlayer(bookId.toString())
    // A null result or list gives an empty list, which is still posted.
    val recommendList = result?.list.orEmpty()
    val filteredList = recommendList.filter { it.bookId != bookId }
    ILog.i(
        "TtsPlayerViewModel",
        "requestRecommendBooks result, bookId=$bookId, isShortBook=$isShortBook, originalCount=${recommendList.size}, filteredCount=${filteredList.size}"
    )
    // Drops the result if the user switched books during the request.
    if (currentState().bookId != bookId) return
    _recommendBooks.postValue(filteredList)
}
