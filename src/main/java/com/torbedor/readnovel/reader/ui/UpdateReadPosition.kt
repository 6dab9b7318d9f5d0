/*
 * Saves a book's reader position string and chapter id onto its bookshelf entry.
 */
package com.torbedor.readnovel.reader.ui

import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem

private suspend fun updateReadPosition(
    bookId: Int,
    engineReadPosition: String,
    chapterId: Int,
) {
    // When insOrNull returns null, the safe call skips the update entirely and nothing is saved.
    IBookShelf.insOrNull()?.updateBookItem(bookId) {
        readPosition = engineReadPosition
        readChapId = chapterId
    }
}
