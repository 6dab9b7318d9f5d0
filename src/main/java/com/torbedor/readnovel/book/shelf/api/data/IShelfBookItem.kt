package com.torbedor.readnovel.book.shelf.api.data

/**
 * A book on the shelf.
 */
interface IShelfBookItem : IShelfItem {
    val bookItem: IBookItem

    /**
     * Fetches the cover when the book has none yet, or again when forced.
     */
    fun requestCover(force: Boolean)
}
