/*
 * Holds a book as returned by the server, with Gson mapping the JSON field names onto name,
 * covers, description, authors and word count. It selects one author by type, exposes the cover
 * string, and copies name, cover and several flags into a BookItem's editor.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.google.gson.annotations.SerializedName
import com.torbedor.base.BaseBookInfo
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.IBookLabelProvider
import com.torbedor.base.view.toLabelState
import com.torbedor.eva.readUI.ui.detail.BookAuthor
import com.torbedor.eva.readUI.ui.detail.BookCovers
import com.torbedor.readnovel.book.shelf.impl.database.BookItem

/**
 * 来自后端的数据，主要作为服务端返回的书
 */
data class BookInfo(
    @SerializedName("display_book_name")
    val name: String? = "",

    @SerializedName("pics")
    val covers: BookCovers? = null,


    @SerializedName("book_description")
    val desc: String? = null,

    @SerializedName("author_info_list")
    val authorList: List<BookAuthor> = emptyList(),

    @SerializedName("word_count")
    val words: Int = 0
) : BaseBookInfo(), IBookLabelProvider {
    /**
     * Returns the first author in authorList whose type equals 10. It returns null when the list
     * is empty or no entry matches.
     */
    val author: BookAuthor?
        get() {
            for (author in authorList) {
                if (author.type == 10) {
                    return author
                }
            }
            return null
        }

    val cover: String?
        get() = covers?.cover

    fun fillBookItem(bookItem: BookItem) {
        // A null name or cover is written as an empty string, so the editor's non-null String
        // fields never receive null.
        bookItem.editor.name = name ?: ""
        bookItem.editor.coverUrl = cover ?: ""
        bookItem.editor.isShortBook = shortStory()
        bookItem.editor.isFree = isFreeBook()
        bookItem.editor.isVip = isVipBook()
        bookItem.editor.listenAvailable = listenAvailable
    }

    val labelState: BookLabelView.LabelState
        get() = toLabelState()

}
