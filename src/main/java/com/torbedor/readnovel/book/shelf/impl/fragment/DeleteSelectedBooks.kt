/*
 * Deletes each selected book from the shelf service, then removes its serialized epub directory if
 * the record left behind is neither in the shelf nor viewed.
 */
package com.torbedor.readnovel.book.shelf.impl.fragment

import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookItem
import epub.EpubPathUtil
import app.runtime.FileUtils
import java.io.File

internal suspend fun deleteSelectedBooks(books: Set<IShelfBookItem>) {
    val bookShelf = IBookShelf.insOrNull() ?: return

    books.forEach { book ->
        val id = book.bookItem.id
        bookShelf.deleteBook(id)

        // 不在书架且未阅读过的书，删除其 epub 序列化目录
        val item = bookShelf.queryBookItem(id)
        if (item != null && !item.inShelf && !item.hasViewed) {
            EpubPathUtil.getSerializedEpubBookDir(id).also {
                FileUtils.deleteDirectorySafe(File(it))
            }
        }
    }
}
