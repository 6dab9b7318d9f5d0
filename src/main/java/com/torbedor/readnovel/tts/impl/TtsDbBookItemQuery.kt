/*
 * Queries the shelf for a book item by id, returning null when no shelf is given.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem

internal suspend fun queryDbBookItem(
    shelf: IBookShelf?,
    bookId: Int
): IBookItem? {
    return shelf?.queryBookItem(bookId)
}
