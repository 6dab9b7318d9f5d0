package com.torbedor.readnovel.reader.ui.detail

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.torbedor.base.ViewModelBase
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The book detail screen's state: the detail repo, and adding the book to the shelf.
 */
class BookDetailViewModel(application: Application) : ViewModelBase(application) {
    val repo = BookDetailDataRepo()

    /** Adds the book off the main thread; the toast follows showToast. */
    fun addBook2Shelf(bookId: Int, showToast: Boolean, mBookDetail: BookDetailModel?) {
        viewModelScope.launch(Dispatchers.IO) {
            com.torbedor.readnovel.reader.ui.detail.addBook2Shelf(mBookDetail, bookId, showToast)
        }
    }
}
