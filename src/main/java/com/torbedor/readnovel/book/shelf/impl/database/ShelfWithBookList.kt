/*
 * Room fills this from one shelf_table row plus every book_table row whose shelfId equals that
 * row's id. toShelfItem wraps the result as a folder or a single-book entry.
 */
package com.torbedor.readnovel.book.shelf.impl.database

import androidx.room.Embedded
import androidx.room.Relation
import com.torbedor.readnovel.book.shelf.api.data.IShelfItem

/**
 * 书架条目及其书籍：书籍条目只有一本书，文件夹可有多本
 */
data class ShelfWithBookList(
    @Embedded
    val shelf: ShelfItem,
    @Relation(parentColumn = "id", entityColumn = "shelfId")
    val bookList: List<BookItem>
) {
    /** 书籍条目没有书时为 null */
    fun toShelfItem(): IShelfItem? {
        return if (shelf.type == ShelfItem.TYPE_FOLD) {
            ShelfItem.ShelfFoldItem(shelf, bookList)
        } else {
            // For a non-folder entry, rows after the first book are ignored.
            ShelfItem.ShelfBookItem(shelf, bookList.firstOrNull() ?: return null)
        }
    }
}
