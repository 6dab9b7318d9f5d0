/*
 * Gives a chapter's info only when its serialized chapter file exists on disk, taking the objects
 * from a pool.
 */
package com.torbedor.readnovel.book.store.impl.manager

import com.torbedor.readnovel.book.store.api.BookChapterInfo
import com.torbedor.readnovel.book.store.api.BookChapterInfoPool
import com.torbedor.readnovel.book.store.api.IBookChapterManager
import epub.EpubPathUtil
import java.io.File

/**
 * 书城的章节信息管理：章节在本地（已下载的序列化章节）时给出其信息
 */
object BookChapterManager : IBookChapterManager {

    private val pool = BookChapterInfoPool()

    override fun getBookChapterInfoSync(bookId: Int, chapIndex: Int): BookChapterInfo? {
        // A non-positive book id or a negative chapter index returns null without touching the
        // disk.
        if (bookId <= 0 || chapIndex < 0) return null
        val file = File(EpubPathUtil.getSerializedEpubChapPathName(bookId, chapIndex))
        // A missing path, or a directory at that path, gives null.
        if (!file.isFile) return null
        return pool.obtain(bookId, chapIndex, file.path, file.length())
    }
}
