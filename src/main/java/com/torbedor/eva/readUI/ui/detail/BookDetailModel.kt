package com.torbedor.eva.readUI.ui.detail

import com.torbedor.readnovel.reader.api.BookDetailData

fun BookInfo.asBookDetailData(): BookDetailData {
    return BookDetailData(
        bookId,
        name,
        cover,
        desc,
        author?.name,
        tags,
        score,
        words,
        chapterCount,
        completeState,
        this.shortStory(),
        isVipBook,
        isFreeBook)
}

/**
 * This is an exact, case-sensitive match against the strings returned by convertParamToLang.
 */
fun isLatinLanguage(language: String): Boolean {
    return when (language) {
        "EN-US", "es", "pt" -> true
        else -> false
    }
}
