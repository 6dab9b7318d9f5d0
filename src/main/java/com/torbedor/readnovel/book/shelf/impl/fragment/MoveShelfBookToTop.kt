/*
 * Moves the given book's shelf item to the top, and does nothing when no shelf service exists.
 */
package com.torbedor.readnovel.book.shelf.impl.fragment

import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI

internal suspend fun moveShelfBookToTop(item: ShelfBookUI) {
    IBookShelf.insOrNull()?.moveShelfItemToTop(item.shelfItem)
}
