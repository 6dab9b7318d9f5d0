/*
 * Formats RecommendBean text for display and maps a bean into BookDetailData.
 */
package com.torbedor.eva.readUI.ui.tts.player.more

import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.readnovel.reader.api.BookDetailData

fun RecommendBean.formatDesc(): String {
    // The description is trimmed, then each run of CR/LF becomes one space, so "a\r\n\nb" gives "a
    // b". A null description gives an empty string.
    return bookDescription
        ?.trim()
        ?.replace(Regex("[\\r\\n]+"), " ")
        ?: ""
}

fun RecommendBean.formatTags(): String {
    return (tags ?: emptyList<String>())
        .filter(String::isNotBlank)
        .take(3)
        .joinToString(" · ")
}

/**
 * Blank tags are dropped here but the three-tag cap is not applied. A missing or unparsable
 * scoreNum becomes 10f.
 */
fun RecommendBean.asBookDetailData() = BookDetailData(
    bookId = bookId,
    bookName = displayBookName,
    coverUrl = bookCoverUrl,
    bookDescription = bookDescription,
    author = bookAuthor,
    bookTags = (tags ?: emptyList())
        .filter(String::isNotBlank)
        .let { ArrayList(it) },
    bookScore = scoreNum?.toFloatOrNull() ?: 10f,
    isShortBook = shortStory(),
    isVip = isVipBook(),
    isFree = isFreeBook(),
)
