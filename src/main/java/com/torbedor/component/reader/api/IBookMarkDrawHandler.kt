package com.torbedor.component.reader.api

/**
 * Draws the page's bookmark mark: whether the page holds a bookmark and its drop animation.
 */
interface IBookMarkDrawHandler {
    fun isBookMarkAnimating(): Boolean

    fun setBookMarkAnimating(running: Boolean)

    /**
     * Whether a bookmark lies between the positions [from] and [to].
     */
    fun hasBookMark(from: String, to: String): Boolean

    fun hasBookMark(): Boolean

    /**
     * Takes the book's bookmarks again.
     */
    fun refreshBookMarks()
}
