/*
 * Each source type carries the string that is stored and reported as its book type.
 */
package com.torbedor.readnovel.book.shelf.api.data

/**
 * 书籍来源类型（BookItem.from 及书架埋点 book_type）
 */
enum class IShelfBookType(val bookType: String) {
    NORMAL_BOOK("normal_book"),
    RECOMMEND_BOOK("recommend_book"),
    INNER_BOOK("inner_book"),
}
