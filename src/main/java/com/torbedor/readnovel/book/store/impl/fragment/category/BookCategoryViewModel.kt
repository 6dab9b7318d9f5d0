/*
 * Handles clicks and exposure for one category's book list. A click first sends a tracking event.
 * It then predownloads the book if both download URLs exist, and opens the short-story browser or
 * the detail page through IReader. Exposure sends a get-content event at most once per item unless
 * the source forces it.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category

import android.app.Application
import android.os.Bundle
import android.view.View
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.ViewModelBase
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.asDetail
import com.torbedor.readnovel.reader.api.IReader
import org.json.JSONObject

/**
 * 一个分类的书籍列表（按状态、标签筛选），点击打开书籍
 */
class BookCategoryViewModel(application: Application) : ViewModelBase(application) {

    val dataRepo = BookCategoryDataRepo()

    fun onBookClick(book: ChannelBook, view: View) {
        // The event is sent only when the view has a UITrack attached.
        UITrack.getUiTrack(view)?.doTrackEvent(getClickContentEvent("genrespage"), JSONObject().apply {
            putIfAbsent("position", "book")
            putIfAbsent("recommend_request_id", book.recommendRequestId)
        })
        // Without an IReader instance a click only tracks and opens nothing.
        IReader.insOrNull()?.also {
            val bundle = Bundle()
            // Both URLs must be non-blank. If either is missing, nothing is predownloaded and the
            // bundle stays empty, so the opened page receives no download URLs.
            if (!book.resDownUrl.isNullOrBlank() && !book.chapDownUrl.isNullOrBlank()) {
                it.preDownloadBook(book.bookId, 1, book.resDownUrl, book.chapDownUrl)
                bundle.putString("book_res_down_url", book.resDownUrl)
                bundle.putString("book_chap_Down_url", book.chapDownUrl)
            }
            // Short stories go straight to the browser with isShortBook set. Every other book goes
            // to the detail page. Both routes pass "book_category" as the source.
            if (book.shortStory()) {
                it.gotoBookBrowser(book.bookId, "book_category", book.asDetail(), bundle, isShortBook = true)
            } else {
                it.gotoBookDetail(book.bookId, "book_category", book.asDetail(), bundle)
            }
        }
    }

    fun onViewExposed(view: View, source: ExposedSource) {
        val uiTrack = UITrack.getUiTrack(view) ?: return
        // A forced source always sends the event. Otherwise it is sent only when the trackable is
        // not yet marked exposed, and a null trackable counts as not exposed.
        if (source.isForce || uiTrack.trackable?.isExposed != true) {
            uiTrack.onExpose(getGetContentEvent("genrespage"), JSONObject())
        }
    }
}
