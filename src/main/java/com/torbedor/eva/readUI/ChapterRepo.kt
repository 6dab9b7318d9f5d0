package com.torbedor.eva.readUI

import app.runtime.FileUtils
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import epub.EpubPathUtil

/**
 * The open book's chapters as the reader last loaded them: its chapter count and the user's
 * chapter assets. The reader's view model keeps it up to date.
 */
class ChapterRepo private constructor() {

    companion object {
        private val instance = ChapterRepo()

        @JvmStatic
        fun getInstance(): ChapterRepo = instance
    }

    @Volatile
    private var bookId = 0
    @Volatile
    private var chapterCount = 0
    @Volatile
    private var asset: ChapAsset? = null

    fun update(bookId: Int, chapterCount: Int, asset: ChapAsset?) {
        this.bookId = bookId
        this.chapterCount = chapterCount
        this.asset = asset
    }

    /**
     * Every chapter of the book may be read (free, bought or VIP); false while its chapters or
     * assets are not loaded.
     */
    fun isAllChapCanRead(bookId: String): Boolean {
        val asset = asset ?: return false
        return bookId == this.bookId.toString() && chapterCount > 0 &&
            (0 until chapterCount).all { asset.chapterCanRead(it) }
    }

    /**
     * The chapter of the open book is read with a DRM token (its token file is stored).
     */
    fun isDrmChapter(chapIndex: Int): Boolean {
        return bookId > 0 && chapIndex >= 0 &&
            FileUtils.isExist(EpubPathUtil.getSerializedEpubDrmExpandPath(bookId, chapIndex))
    }
}
