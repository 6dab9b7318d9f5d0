/*
 * Implemented by BrowserData next to IBrowserData, which exposes the same values for reading. The
 * setters here have no matching getters.
 */
package com.torbedor.component.reader.browser

import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.browser.control.AutoScrollRead
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.engine.book.AbsBook

/**
 * The writing side of the reader's data, used by the fragment and its init handler.
 */
interface IBrowserDataChange {
    var configChanger: ConfigChanger?
    var navigate: Navigate?
    var autoScrollRead: AutoScrollRead?
    var setting: Setting?

    fun setCallback(callback: IEngineCallback)
    /**
     * BrowserData stores each value without checks, and a later call replaces the earlier value.
     */
    fun setBrowserPresenter(presenter: BrowserPresenter)
    fun setLayoutCore(core: LayoutCore)
    fun setBookPath(path: String?)
    fun setBook(book: AbsBook?)
    fun setBookId(bookId: Int)
}
