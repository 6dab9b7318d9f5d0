package com.torbedor.eva.readUI.ui.tts

import com.torbedor.eva.readUI.ui.chap.ChapAsset

/**
 * Chapter ids of zero or below are never readable. A null answer from the manager also counts as
 * unreadable.
 */
internal fun ChapAsset.chapterCanReadForTts(bookId: Int, chapterId: Int): Boolean {
    return when {
        chapterId <= 0 -> false
        else -> TtsChapterAssetManager.canReadChapter(
            bookId = bookId,
            chapterId = chapterId,
            chapterAsset = this
        ) ?: false
    }
}
