package com.torbedor.readnovel.book.shelf.impl.model

/** How a book stands on the shelf ([com.torbedor.readnovel.book.shelf.impl.database.BookItem.top_type]). */
object TopType {
    /** Not pinned: the book keeps its place among the others. */
    const val NORMAL = 0
}
