/*
 * Declares synchronous chapter lookup and a pooled holder for its result. BookChapterInfoPool
 * reuses the most recently recycled object before creating a new one. Each object keeps the pool's
 * list and puts itself back there on tryRecycle, under a lock on that same list. The inUse flag
 * makes a repeated tryRecycle return false, so one object is not added twice.
 */
package com.torbedor.readnovel.book.store.api

/**
 * 书籍章节信息管理：按书籍 id 与章节序号（从 0 开始）同步取本地章节信息
 */
interface IBookChapterManager {

    /**
     * 章节已在本地时返回其信息，用完调用 [BookChapterInfo.tryRecycle]；否则返回 null
     */
    fun getBookChapterInfoSync(bookId: Int, chapIndex: Int): BookChapterInfo?
}

/**
 * 本地章节信息，取自对象池，用完放回
 */
class BookChapterInfo internal constructor(private val pool: MutableList<BookChapterInfo>) {
    var bookId: Int = 0
        internal set
    var chapIndex: Int = 0
        internal set
    var filePath: String = ""
        internal set
    var fileSize: Long = 0
        internal set
    private var inUse = false

    internal fun obtain(bookId: Int, chapIndex: Int, filePath: String, fileSize: Long) = apply {
        this.bookId = bookId
        this.chapIndex = chapIndex
        this.filePath = filePath
        this.fileSize = fileSize
        inUse = true
    }

    /**
     * 放回对象池；已放回的不再放回
     */
    fun tryRecycle(): Boolean = synchronized(pool) {
        if (!inUse) return false
        inUse = false
        filePath = ""
        pool.add(this)
        true
    }
}

/**
 * 章节信息的对象池
 */
class BookChapterInfoPool {
    private val pool = mutableListOf<BookChapterInfo>()

    fun obtain(bookId: Int, chapIndex: Int, filePath: String, fileSize: Long): BookChapterInfo {
        val info = synchronized(pool) { pool.removeLastOrNull() } ?: BookChapterInfo(pool)
        return info.obtain(bookId, chapIndex, filePath, fileSize)
    }
}
