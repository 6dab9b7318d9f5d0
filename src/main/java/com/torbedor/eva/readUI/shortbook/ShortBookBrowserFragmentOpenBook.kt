/*
 * Extension functions for ShortBookBrowserFragment that copy fetched book info into the shelf
 * entry for mBookId and start the opening load.
 */
package com.torbedor.eva.readUI.shortbook

import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem

suspend fun ShortBookBrowserFragment.updateOpenedBookItem(
    book: BookInfo,
    isFree: Int,
    isVip: Int,
    listenAvailable: Boolean,
) {
    IBookShelf.insOrNull()?.apply {
        updateBookItem(mBookId, false, true) {
            applyBookInfo(book, isFree, isVip, listenAvailable)
        }
    }
}

private fun IBookItem.Editor.applyBookInfo(
    book: BookInfo,
    isFree: Int,
    isVip: Int,
    listenAvailable: Boolean,
) {
    // A null cover or name keeps the stored value, while the three flags are always overwritten,
    // with only 1 counting as true.
    book.cover?.let { coverUrl = it }
    book.name?.let { name = it }
    this.isFree = isFree == 1
    this.isVip = isVip == 1
    this.listenAvailable = listenAvailable
}

suspend fun ShortBookBrowserFragment.loadBookOnOpen() {
    loadingOnOpenBook()
}
