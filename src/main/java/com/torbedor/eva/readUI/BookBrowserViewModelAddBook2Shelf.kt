package com.torbedor.eva.readUI

import android.view.View
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.Toaster
import com.torbedor.component.reader.impl.dao.BookItemExt
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import org.json.JSONObject
import reader.book.BookItem
import app.resources.StringIds

/**
 * Tracking runs even when the shelf service is unavailable and nothing was added; the toast only
 * when the book was added.
 */
internal suspend fun BookBrowserViewModel.addBook2Shelf(
    book: BookItem,
    fromUserClick: Boolean,
    viewTrack: View?,
    showToast: Boolean
) {
    ILog.d("BB_VM", "BookBrowserViewModel.addBook2Shelf bookId = ${book.mBookID}")
    // Null when book detail is not loaded yet.
    val isListenV2 = bookDetail.value?.book?.listenAvailable
    val item = book.let {
        // Only BookItemExt carries vip and free state; other books use the shelf defaults.
        if (it is BookItemExt) {
            IBookShelf.insOrNull()?.addBookToShelf(it.mBookID, fromUserClick, isShortBook, it.isVip(), it.isFree(), isListenV2)
        } else {
            // vip and free flags keep their defaults for books without purchase info
            IBookShelf.insOrNull()?.addBookToShelf(it.mBookID, fromUserClick, isShortBook, listenAvailable = isListenV2)
        }
    }
    // No tracking event is sent without a view.
    viewTrack?.doTrackEvent(
        "task_add_to_bookshelf",
        JSONObject().apply {
            putIfAbsent("page", "阅读器")
            putIfAbsent("page_type", "read")
            putIfAbsent("book_id", book.mBookID.toString())
            putIfAbsent("book_name", book.mName)
            putIfAbsent("is_user_add", fromUserClick)
        })

    if (showToast && item != null) {
        Toaster.centerShow(StringIds.addedToShelf)
    }
}
