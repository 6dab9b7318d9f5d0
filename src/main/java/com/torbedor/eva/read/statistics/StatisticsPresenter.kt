/*
 * Owns one ReadTimeReporter per opened book and drives it from the browser lifecycle. Opening a
 * book closes any previous reporter and starts a new one right away, resume and pause follow the
 * page, and destroy closes it. Before the first onBookOpen every hook does nothing.
 */
package com.torbedor.eva.read.statistics

import com.torbedor.app.track.ITrackable
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.eva.readUI.BookCommonHandler
import com.torbedor.eva.readUI.util.ReadTimeReporter

/**
 * 阅读时长统计：书籍打开后按阅读页的前后台计时并定时上报
 */
open class StatisticsPresenter(private val bookFragment: BookFragment<out BrowserPresenter>) : IBrowserPresenter,
    BookCommonHandler {

    /**
     * Other classes can read the reporter, but only onBookOpen replaces it.
     */
    var readTimeReporter: ReadTimeReporter? = null
        private set

    override fun onBookOpen() {
        // Closing first keeps the previous book's reporter from timing alongside the new one when
        // a book is reopened.
        readTimeReporter?.close()
        // 上报的章节 id 从 1 开始
        readTimeReporter = ReadTimeReporter(
            bookFragment.mBookId,
            { bookFragment as? ITrackable },
            { bookFragment.mCore.catalogIndexCur + 1 },
        ).also { it.resume() }
    }

    override fun onResume() {
        readTimeReporter?.resume()
    }

    override fun onPause() {
        readTimeReporter?.pause()
    }

    override fun onDestroy() {
        readTimeReporter?.close()
    }

    override fun setView(view: IBrowserViewBase) {
    }
}
