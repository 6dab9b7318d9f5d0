/*
 * Adds a book to the shelf service as if the user clicked. The free, VIP and listen flags are
 * taken from the loaded detail when there is one. It then can show a confirmation toast on the
 * main thread.
 */
package com.torbedor.readnovel.reader.ui.detail

import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readnovel.book.shelf.api.IBookShelf

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加入书架操作
 */
internal suspend fun addBook2Shelf(
	mBookDetail: BookDetailModel?,
	bookId: Int,
	showToast: Boolean,
) {
	// With no shelf service, nothing is added and no toast is shown.
	val bookShelf = IBookShelf.insOrNull()
	val item = bookShelf?.addBookToShelf(
		bookId,
		fromUserClick = true,
		isFree = mBookDetail?.book?.isFreeBook(),
		isVip = mBookDetail?.book?.isVipBook(),
		listenAvailable = mBookDetail?.book?.listenAvailable
	)

	// A null result from addBookToShelf also suppresses the toast.
	if (showToast && item != null) {
		withContext(Dispatchers.Main) {
			showAddBook2ShelfToast()
		}
	}
}
