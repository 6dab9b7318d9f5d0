package com.torbedor.readnovel.book.shelf.api.data

/**
 * One entry of the bookshelf: a book or a folder of books.
 */
interface IShelfItem {
    val id: Int
    val name: String

    /**
     * What the entry's cover shows (a path or url); null when it has none yet.
     */
    val cover: Any?
}
