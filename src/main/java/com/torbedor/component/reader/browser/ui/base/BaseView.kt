package com.torbedor.component.reader.browser.ui.base

/**
 * A view that is given its presenter by the presenter's constructor.
 */
interface BaseView<P> {
    fun setPresenter(presenter: P)
}
