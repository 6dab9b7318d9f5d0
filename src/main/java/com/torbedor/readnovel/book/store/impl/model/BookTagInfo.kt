package com.torbedor.readnovel.book.store.impl.model

/**
 * One tag shown on a book: its text and its type (1 recommend word, 2 operation word, 3 keyword).
 */
data class BookTagInfo(val content: String, val type: Int)
