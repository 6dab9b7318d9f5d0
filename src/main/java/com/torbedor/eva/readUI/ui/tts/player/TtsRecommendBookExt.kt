/*
 * Converts a recommended book into a ChannelBook so the book-store model can carry it, copying
 * display, download and tracking fields.
 */
package com.torbedor.eva.readUI.ui.tts.player

import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

fun RecommendBean.asTtsRecommendChannelBook(): ChannelBook {
    // A missing or non-numeric score string falls back to 10.0. For example, "8.5" gives 8.5 and
    // "abc" gives 10.0.
    return ChannelBook(
        name = displayBookName,
        cover = bookCoverUrl,
        desc = bookDescription,
        author = bookAuthor,
        score = scoreNum?.toDoubleOrNull() ?: 10.0,
        popularCount = views,
        keywords = tags.orEmpty(),
        chapDownUrl = firstChapterUrl,
        resDownUrl = phonePreloadingFile,
        views = views,
        recommendRequestId = recommendRequestId,
    ).also { recommendBook ->
        recommendBook.bookId = bookId
        recommendBook.isFree = isFree
        recommendBook.isVip = isVip
        // The content type is "short" only when shortStory() is true. Otherwise it is left empty.
        recommendBook.contentType = if (shortStory()) "short" else ""
    }
}
