package com.torbedor.readnovel.book.shelf.api.data

/**
 * A folder of books on the shelf.
 */
interface IShelfFoldItem : IShelfItem {
    val bookItems: List<IBookItem>
}
