package com.torbedor.eva.readUI.shortbook.presenter

import com.torbedor.eva.read.statistics.IShortStatistics
import com.torbedor.eva.read.statistics.StatisticsPresenter
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserFragment

/**
 * The short-book page's reading-time statistics: the reader's, paused and resumed with the page's
 * place in the short-book list.
 */
class ShortStatisticsPresenter(bookBrowserFragment: ShortBookBrowserFragment) :
    StatisticsPresenter(bookBrowserFragment), IShortStatistics {

    private var parentSelected = true
    private val page = bookBrowserFragment

    /**
     * Reading time counts only for the page selected in the short-book list: a page stops
     * reporting when another page is selected and starts again when it is selected.
     */
    override fun onParentSelectChange(selected: Boolean) {
        parentSelected = selected
        if (parentSelected && !page.isFold) resumeReport() else pauseReport()
    }

    /** A folded page shows only the book's head, so its reading time counts only while unfolded. */
    override fun onFoldStatusChange(isFold: Boolean) {
        if (parentSelected && !isFold) resumeReport() else pauseReport()
    }

    override fun resumeReport() {
        onResume()
    }

    override fun pauseReport() {
        onPause()
    }
}
