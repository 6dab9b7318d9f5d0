/*
 * Shows a centered toast saying the book was added to the shelf.
 */
package com.torbedor.readnovel.reader.ui.detail

import com.torbedor.base.util.Toaster

import app.resources.StringIds

/**
 * 加入书架提示
 */
internal fun showAddBook2ShelfToast() {
	Toaster.centerShow(StringIds.bookAddedToShelf)
}
