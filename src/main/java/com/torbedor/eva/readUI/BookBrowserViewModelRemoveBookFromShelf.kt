/*
 * Deletes a book through the shelf service when one is available and can show a centered toast.
 */
package com.torbedor.eva.readUI

import com.torbedor.app.log.api.ILog
import com.torbedor.base.util.Toaster
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import reader.book.BookItem
import app.resources.StringIds

internal suspend fun BookBrowserViewModel.removeBookFromShelf(book: BookItem, showToast: Boolean) {
    ILog.d("BB_VM", "removeBookFromShelf bookId = ${book.mBookID}")
    IBookShelf.insOrNull()?.deleteBook(book.mBookID, true, true)
    // The toast does not depend on whether the shelf service existed.
    if (showToast) {
        Toaster.centerShow(StringIds.removedFromShelf)
    }
}
