/*
 * Refreshes the shelf record of the book being opened with its cover, name, free, VIP and listen
 * flags.
 */
package com.torbedor.eva.readUI

import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.readnovel.book.shelf.api.IBookShelf

internal suspend fun BookBrowserFragment.updateBookItemOnOpen(
    info: BookInfo,
    isFree: Int,
    isVip: Int,
    listenAvailable: Boolean
) {
    IBookShelf.insOrNull()?.run {
        updateBookItem(mBookId, false) {
            // A null cover or name leaves the stored value unchanged.
            info.cover?.let { coverUrl = it }
            info.name?.let { name = it }
            this.isFree = isFree == 1
            this.isVip = isVip == 1
            this.listenAvailable = listenAvailable
        }
    }
}
