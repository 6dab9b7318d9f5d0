package com.torbedor.eva.readUI.shortbook

import com.torbedor.readnovel.book.shelf.api.IBookShelf
import kotlinx.coroutines.CoroutineScope

/** Stores the reader engine's read position and chapter on the shelf entry of a book. */
internal class ShortBookReadPositionUpdater(
    private val bookId: Int,
    private val engineReadPosition: String,
    private val chapterId: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With no shelf instance, nothing is stored and no error is raised. Position and chapter
        // id are set in one update of the entry for bookId.
        IBookShelf.insOrNull()?.updateBookItem(bookId) {
            readPosition = engineReadPosition
            readChapId = chapterId
        }
    }
}
