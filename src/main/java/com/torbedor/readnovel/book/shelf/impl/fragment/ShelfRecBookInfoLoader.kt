/*
 * Fetches shelf recommendation data by passing the given books' ids, as strings, to the book
 * store, and returns null when no store service exists.
 */
package com.torbedor.readnovel.book.shelf.impl.fragment

import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI
import com.torbedor.readnovel.book.store.api.IBookStore
import com.torbedor.readnovel.book.store.api.RecommendBook

internal suspend fun loadShelfRecBookInfo(shelfBooks: Iterable<ShelfBookUI>): List<RecommendBook>? {
    val bookStore = IBookStore.insOrNull() ?: return null
    val ids = shelfBooks.map { it.shelfItem.bookItem.id.toString() }
    return bookStore.shelfRecommendData(ids.toMutableList())
}
