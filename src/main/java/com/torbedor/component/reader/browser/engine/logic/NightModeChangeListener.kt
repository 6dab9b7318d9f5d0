package com.torbedor.component.reader.browser.engine.logic

import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.ui.BookFragment

/**
 * Tells the reader's presenters that the setting switched between day and night.
 */
class NightModeChangeListener(private val bookFragment: BookFragment<out BrowserPresenter>) {
    fun onNightModeChanged(isNightMode: Boolean) {
        bookFragment.mBookBrowserPresenter.onNightModeChanged(isNightMode)
    }
}
