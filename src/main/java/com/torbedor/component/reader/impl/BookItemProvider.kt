package com.torbedor.component.reader.impl

import com.torbedor.component.reader.impl.dao.BookItemExt

import reader.book.BookItem2

/**
 * Callable on a null receiver. The null is passed straight through to
 * BookItemExt.safeAsBookItemExt.
 */
fun BookItem2?.safeAsBookItemExt(): BookItemExt? {
    return BookItemExt.safeAsBookItemExt(this)
}
