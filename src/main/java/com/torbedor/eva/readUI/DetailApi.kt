package com.torbedor.eva.readUI

import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.eva.readUI.ui.business.model.BookOpenModel

/**
 * The book calls the reader makes once a book is open.
 */
object DetailApi {

    /**
     * Tells the server the book was opened. Gives the reply's code: 0 on success, the server's
     * error code otherwise, and -1 when no reply came.
     */
    suspend fun requestBookOpen(bookId: Int): Int {
        val url = http().getHostPath() + "/bookstore/open/book/open"
        val result = httpGenericOrNull<BookOpenModel>(url) {
            setParams(mutableMapOf("book_id" to bookId.toString()))
        } ?: return -1
        return result.code
    }
}
