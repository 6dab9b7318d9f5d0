package com.torbedor.eva.readUI

import com.torbedor.readnovel.book.store.api.IBookStore

/** The providers of other parts that the reader asks for. */
object ProviderManager {

    /** The book store's provider; null while none is registered. */
    fun getBookStoreProvider(): IBookStore? = IBookStore.insOrNull()
}
