/*
 * View model for an author's book list. getAuthorBookList posts Loading, fetches on the IO
 * dispatcher, numbers the books from 1, and posts Success or Failure to the one LiveData the
 * screen observes. onBookClick tracks the click and opens the reader, in the short-story browser
 * or on the detail page. onViewExposed skips exposure for a trackable already marked exposed,
 * unless the source forces it.
 */
package com.torbedor.readnovel.book.store.impl.fragment.author

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.annotations.SerializedName
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.readnovel.book.store.impl.model.AuthorBookInfo
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 作者书籍列表：请求作者的全部书籍，点击打开书籍
 */
internal class BookAuthorViewModel(application: Application) : ViewModelBase(application) {

    private class AuthorBookList(
        @SerializedName("list")
        val list: List<AuthorBookInfo>? = null,
    )

    private val authorBookResult = MutableLiveData<DataResult<List<AuthorBookInfo>>>()

    val authorBookResultLiveData: LiveData<DataResult<List<AuthorBookInfo>>> = authorBookResult

    fun getAuthorBookList(authorId: String, from: Loadable.From) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed because this runs off the main thread; each state carries from
            // so observers know which load produced it.
            authorBookResult.postValue(DataResult.Loading(from))
            val result = try {
                // getOrThrow turns a failed response into an exception handled below; a null list
                // becomes empty, so a response with no books is still a Success.
                val books = httpGeneric<AuthorBookList>("${http().getHostPath()}/bookstore/open/author/books") {
                    setParams(mutableMapOf("author_id" to authorId))
                }.getOrThrow().list.orEmpty()
                // Numbering is 1-based and done in place: three books get 1, 2 and 3.
                books.forEachIndexed { index, book -> book.index = index + 1 }
                DataResult.Success(books, false, from)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The Failure carries -1 as its code and the exception message, which is empty
                // when the exception has none.
                DataResult.Failure(-1, e.message.orEmpty(), e, from)
            }
            authorBookResult.postValue(result)
        }
    }

    fun onBookClick(book: AuthorBookInfo, view: View) {
        UITrack.getUiTrack(view)?.doTrackEvent(getClickContentEvent("authorbooklist"), JSONObject().apply {
            putIfAbsent("recommend_request_id", book.recommendRequestId)
        })
        val detail = BookDetailData(
            book.bookId, book.name, book.cover, book.desc, book.author, book.tags, book.score.toFloat(),
            isShortBook = book.shortStory(), isVip = book.isVipBook(), isFree = book.isFreeBook(),
        )
        // Without a reader service nothing opens, though the click has already been tracked.
        IReader.insOrNull()?.also {
            val bundle = Bundle()
            // Pre-download and the two URL extras happen only when both URLs are non-blank.
            if (!book.resDownUrl.isNullOrBlank() && !book.chapDownUrl.isNullOrBlank()) {
                it.preDownloadBook(book.bookId, 1, book.resDownUrl, book.chapDownUrl)
                bundle.putString("book_res_down_url", book.resDownUrl)
                bundle.putString("book_chap_Down_url", book.chapDownUrl)
            }
            // Short stories open in the browser with isShortBook set; every other book goes to its
            // detail page, and both routes pass book_author as the source.
            if (book.shortStory()) {
                it.gotoBookBrowser(book.bookId, "book_author", detail, bundle, isShortBook = true)
            } else {
                it.gotoBookDetail(book.bookId, "book_author", detail, bundle)
            }
        }
    }

    fun onViewExposed(view: View, source: ExposedSource, book: AuthorBookInfo?) {
        val uiTrack = UITrack.getUiTrack(view) ?: return
        // A null trackable also passes this test, because the check is against true.
        if (source.isForce || uiTrack.trackable?.isExposed != true) {
            uiTrack.onExpose(getGetContentEvent("authorbooklist"), JSONObject().apply {
                // A null book or request id leaves the JSON empty.
                book?.recommendRequestId?.let { putIfAbsent("recommend_request_id", it) }
            })
        }
    }
}
