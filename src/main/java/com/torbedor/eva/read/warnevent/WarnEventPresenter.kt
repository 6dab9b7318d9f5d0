/*
 * Turns chapter download callbacks and book-open notices for one BookFragment's book into log
 * lines and trace events. chapDownListener compares each DownNode's bookId with
 * bookFragment.mBookId, so downloads of other books pass without effect. Matching starts and
 * failures each report one event, while finishes are only logged. Apart from the fragment
 * reference, the presenter holds no state.
 */
package com.torbedor.eva.read.warnevent

import com.torbedor.app.log.api.ILog
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.readFunc.download.task.TaskFailReason
import android.util.Log
import app.download.node.DownNode
import app.download.callback.ChapDownListener
import app.download.callback.SimpleChapDownListener

class WarnEventPresenter(private val bookFragment: BookFragment<out BrowserPresenter>) : IBrowserPresenter {

    /**
     * A null downNode is ignored in all three callbacks.
     */
    val chapDownListener: ChapDownListener = object : SimpleChapDownListener() {
        override fun onFinish(downNode: DownNode?) {
            downNode?.let { dwn ->
                if (dwn.bookId == bookFragment.mBookId) {
                    ILog.d(TAG, "单章下载成功，书籍 id ：${dwn.bookId}，章节id ：${dwn.chapId}}")
                }
            }
        }

        override fun onError(failReason: TaskFailReason?, downNode: DownNode?) {
            downNode?.let { dwn ->
                if (dwn.bookId == bookFragment.mBookId) {
                    ILog.e(TAG, "单章下载失败，书籍 id ：${dwn.bookId}，章节id ：${dwn.chapId}")
                    // The chapter id is sent as chapId + 1, so chapId 0 is reported as "1". result
                    // is failReason as a string, which reads "null" when no reason is given.
                    val traceEvent = GetBookSourceOrChapterResultTraceEvent(
                        bookId = "${dwn.bookId}",
                        chapterId = "${dwn.chapId + 1}",
                        type = "2",
                        result = "$failReason",
                        url = dwn.url
                    )
                    traceEvent.report()
                }
            }
        }

        override fun onStart(downNode: DownNode?) {
            // Like onFinish and onError, starts are filtered by bookId, so only this book's
            // chapter starts are reported.
            downNode?.let { dwn ->
                if (dwn.bookId == bookFragment.mBookId) {
                    ILog.e(TAG, "单章下载开始，书籍 id ：${dwn.bookId}，章节id ：${dwn.chapId}")
                    // Uses the same bookId, shifted chapter id and type "2" as the failure event,
                    // but a separate event class with no result or url.
                    val traceEvent = GetBookSourceOrChapterTraceEvent(
                        bookId = "${dwn.bookId}",
                        chapterId = "${dwn.chapId + 1}",
                        type = "2",
                    )
                    traceEvent.report()
                }
            }
        }
    }

    override fun onBookOpenBeforeOpenPosition() {
        super.onBookOpenBeforeOpenPosition()
        Log.d(TAG,"onBookOpenBeforeOpenPosition："+bookFragment.mBookId)
        // Reports one event per call, carrying the fragment's mBookId at that moment.
        CatalogStartGetTraceTechEvent(bookId = "${bookFragment.mBookId}").report()
    }

    /**
     * Left empty, because this presenter works only through bookFragment and keeps no view.
     */
    override fun setView(view: IBrowserViewBase) {
    }

    companion object {
        const val TAG = "BB_WEP"
    }
}
