/*
 * Handles clicks and exposures for books in a rank list. A click adds the book's recommend request
 * id to the tracking params when it is not blank. It then opens the book's detail page through the
 * reader, if there is a reader instance, and sends a discover click event. An exposure adds the
 * same id, read from the view's trackable, and reports a discover get-content event.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank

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

class BookRankViewModel(application: Application) : ViewModelBase(application) {

    val dataRepo = BookRankDataRepo()

    fun onBookClick(trackView: View, book: ChannelBook, trackParams: JSONObject) {
        // putIfAbsent keeps any recommend_request_id the caller already set, and ifBlank turns a
        // blank id into null so that nothing is added.
        book.recommendRequestId
            ?.ifBlank { null }
            ?.let { trackParams.putIfAbsent("recommend_request_id", it) }

        // With no reader instance, navigation is skipped, but the click event below is still sent.
        IReader.insOrNull()?.let { reader ->
            val extra = Bundle()
            // Pre-download and the two extra URLs happen only when both URLs are present; if
            // either is null or blank, the detail page opens with an empty Bundle.
            if (!book.resDownUrl.isNullOrBlank() && !book.chapDownUrl.isNullOrBlank()) {
                reader.preDownloadBook(
                    book.bookId, 1, book.resDownUrl, book.chapDownUrl
                )
                extra.putString("book_res_down_url", book.resDownUrl)
                extra.putString("book_chap_Down_url", book.chapDownUrl)
            }
            reader.gotoBookDetail(
                book.bookId, "book_rank", book.asDetail(), extra
            )
        }

        UITrack.getUiTrack(trackView)?.doTrackEvent(getClickContentEvent("discover"), trackParams)
    }

    /**
     * The id comes from the view's trackable rather than a passed book, so a view whose trackable
     * is not a ChannelBook adds nothing.
     */
    fun onViewExposed(trackView: View, exposedSource: ExposedSource, trackParams: JSONObject) {
        (UITrack.getUiTrack(trackView)?.trackable as? ChannelBook)
            ?.recommendRequestId
            ?.ifBlank { null }
            ?.let { trackParams.putIfAbsent("recommend_request_id", it) }

        UITrack.getUiTrack(trackView)?.let { uiTrack ->
            // Unless forced, an already exposed item is not reported again
            if (!exposedSource.isForce && uiTrack.trackable?.isExposed == true) {
                return
            }
            uiTrack.onExpose(getGetContentEvent("discover"), trackParams)
        }
    }

}
