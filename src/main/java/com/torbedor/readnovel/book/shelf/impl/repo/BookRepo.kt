/*
 * Fetches a book's detail by id from the book store endpoint. The URL comes from the HTTP client's
 * host path, and the id is sent as a string parameter. A failed result and a thrown exception both
 * become null; only the exception is logged.
 */
package com.torbedor.readnovel.book.shelf.impl.repo

import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.readnovel.book.shelf.impl.model.BookInfo

/**
 * 书籍详情请求，用于补全书架条目的名称和封面
 */
object BookRepo {

    private const val TAG = "BookShelf_BookRepo"

    private const val PATH_BOOK_DETAIL = "/bookstore/open/book/detail"

    data class BookDetail(val book: BookInfo? = null)

    /** 请求失败时返回 null */
    suspend fun requestBookDetail(bookId: Int): BookDetail? {
        return try {
            httpGeneric<BookDetail>(http().getHostPath() + PATH_BOOK_DETAIL) {
                setParams(mutableMapOf("book_id" to bookId.toString()))
            }.getOrNull()
        } catch (e: Exception) {
            ILog.e(TAG, "requestBookDetail failed, bookId=$bookId", e)
            null
        }
    }
}
