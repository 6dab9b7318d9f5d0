package com.torbedor.eva.readUI

import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.store.api.IBookStore

/** The providers of other parts that the reader asks for. */
object ProviderManager {

    /** The book store's provider; null while none is registered. */
    fun getBookStoreProvider(): IBookStore? = IBookStore.insOrNull()
}

/** Adds the book to the user's shelf on the server again (the store asks the shelf to report it). */
suspend fun IBookStore?.retryAddShelfBook(bookId: Int) {
    IBookShelf.insOrNull()?.reportAddShelf(listOf(bookId))
}
