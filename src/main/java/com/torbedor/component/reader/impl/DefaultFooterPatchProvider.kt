package com.torbedor.component.reader.impl

import com.torbedor.component.reader.api.IFooterPatchProvider
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.iReader.JNI.ui.JNIAdItem

/**
 * The footer provider of a book with no footer slots: the engine gets none, and release lets go
 * of the engine. A subclass gets the reader fragment of type T and its book through setFragment.
 */
open class DefaultFooterPatchProvider<T : Any> : IFooterPatchProvider<JNIAdItem> {
    override var core: LayoutCore? = null

    lateinit var mBookFragment: T
    lateinit var mBook: AbsBook

    fun setFragment(fragment: T, book: AbsBook?) {
        mBookFragment = fragment
        if (book != null) mBook = book
    }

    override fun loadChapterFooterAdItem(chapIndex: Int): Array<JNIAdItem>? = null

    override fun release() {
        core = null
    }
}
