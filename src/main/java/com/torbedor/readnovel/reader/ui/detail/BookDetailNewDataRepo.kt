/*
 * Loads a book's detail with its recommendations and flattens it into an ordered list of display
 * sections. The book info comes first, then the author recommendations, then the similar books.
 * Each recommendation section is added only when it has books.
 */
package com.torbedor.readnovel.reader.ui.detail

import android.os.Bundle

import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.DetailBookData
import com.torbedor.eva.readUI.ui.detail.DetailBookInfo
import com.torbedor.eva.readUI.ui.detail.DetailBookSeeAll

class BookDetailNewDataRepo : DataRepo<List<DetailBookData>>() {
	var bookId = 0
	override suspend fun loadData(from: Loadable.From, bundle: Bundle?): List<DetailBookData> {
		ILog.i("BookDetailRepo","开始获取书籍详情数据")
		val mDetailBookModel = httpGeneric<BookDetailModel>(http().getHostPath() + "/bookstore/open/book/detail_rec") {
			setParams(mutableMapOf("book_id" to (bookId.toString())))
		}.getOrThrow()
		ILog.i("BookDetailRepo","书籍详情数据：" + mDetailBookModel)
		val dataList = mutableListOf<DetailBookData>()
		// The info section is always first and carries the book and its contents.
		dataList.add(DetailBookInfo(mDetailBookModel.book, mDetailBookModel.contents))

		//作者推荐
		val authorRec = mDetailBookModel.authorRec
		if (authorRec != null) {
			val recBooks = authorRec.recBooks
			if (!recBooks.isNullOrEmpty()) {
				// Numbering starts at 1, so three books get indexes 1, 2 and 3.
				recBooks.forEachIndexed { index, detailBook ->
					detailBook.index = index + 1
				}
				dataList.add(authorRec)
			}
			// This runs even when the author list is empty and the section was left out.
			authorRec.seeAllData = DetailBookSeeAll()
		}
		//相似推荐
		val similarRec = mDetailBookModel.similarRec
		if (similarRec != null) {
			val recBooks = similarRec.recBooks
			if (!recBooks.isNullOrEmpty()) {
				recBooks.forEachIndexed { index, detailBook ->
					detailBook.index = index + 1
				}
				dataList.add(similarRec)
			}
		}
		return dataList
	}

}
