/*
 * Fetches one book's detail from the bookstore endpoint as a single model for the page data layer.
 * A failed request throws instead of returning a value.
 */
package com.torbedor.readnovel.reader.ui.detail

import android.os.Bundle

import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.eva.readUI.ui.detail.BookDetailModel

class BookDetailDataRepo : DataRepo<BookDetailModel>() {

	/**
	 * Set this before loading; it is sent as book_id.
	 */
	var bookId = 0

	override suspend fun loadData(from: Loadable.From, bundle: Bundle?): BookDetailModel {
		return httpGeneric<BookDetailModel>(http().getHostPath() + "/bookstore/open/book/detail") {
			setParams(mutableMapOf("book_id" to (bookId.toString())))
		}.getOrThrow()
	}
}
