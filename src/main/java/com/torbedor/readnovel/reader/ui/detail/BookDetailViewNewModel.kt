/*
 * Adds a book to the shelf and records a book-detail content event when a view is exposed.
 * addBook2Shelf runs on the IO dispatcher, hands the book id, the isShortBook flag and the free,
 * VIP and listen flags from the detail model to the shelf service, then can show a toast on the
 * main thread. onViewExposed reads the tracking data attached to a view and sends one event per
 * trackable unless the exposure is forced.
 */
package com.torbedor.readnovel.reader.ui.detail

import android.app.Application
import android.view.View
import androidx.lifecycle.viewModelScope
import app.resources.StringIds
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.ViewModelBase
import com.torbedor.base.getGetContentEvent
import com.torbedor.base.util.Toaster
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BookDetailViewNewModel(application: Application) : ViewModelBase(application) {
    val repo = BookDetailNewDataRepo()

    /**
     * Read when addBook2Shelf runs, so callers must set it before adding.
     */
    var isShortBook = false

    fun addBook2Shelf(bookId: Int, showToast: Boolean = false, mBookDetail: BookDetailModel?) {
        viewModelScope.launch(Dispatchers.IO) {
            // When no shelf instance exists the add is skipped, yet the toast below still shows if
            // requested.
            IBookShelf.insOrNull()?.apply {
                addBookToShelf(
                    bookId,
                    true,
                    this@BookDetailViewNewModel.isShortBook,
                    mBookDetail?.book?.isFreeBook(),
                    mBookDetail?.book?.isVipBook(),
                    mBookDetail?.book?.listenAvailable
                )
            }
            if (showToast) {
                // The toast is shown on the main thread, leaving the IO coroutine.
                withContext(Dispatchers.Main) {
                    Toaster.centerShow(StringIds.addedToShelfMessage)
                }
            }
        }
    }

    fun onViewExposed(trackView: View, exposedSource: ExposedSource, mBookId: Int) {
        val uiTrack = UITrack.getUiTrack(trackView) ?: return
        // A forced source sends again even after exposure; otherwise each trackable is sent at
        // most once.
        if (!exposedSource.isForce && uiTrack.trackable?.isExposed == true) {
            return
        }
        uiTrack.trackable?.also { trackable ->
            uiTrack.doTrackEvent(getGetContentEvent("bookdetail"), JSONObject().apply {
                putIfAbsent("from_book_id", mBookId.toString())
            })
            // Set after sending so later unforced calls return early; with no trackable nothing is
            // sent or marked.
            trackable.isExposed = true
        }
    }
}
