/*
 * Backs the search results screen by loading result pages from SearchResultRepo and publishing
 * them on one LiveData as a DataResult. loadSearchData first sends Loading and then calls the repo
 * with the given From and the optional Bundle. It then sends Success, carrying the repo's hasMore
 * flag, or Failure, carrying the HTTP code or -1. Result and recommendation clicks report a
 * "searchresult" click event and then open the reader. Exposure events use the same key and are
 * sent only once per view unless forced.
 */
package com.torbedor.readnovel.search.impl.viewmodel

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.runtime.AppContext
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable.From
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.search.impl.model.SearchRecItem
import com.torbedor.readnovel.search.impl.model.SearchResultItem
import com.torbedor.readnovel.search.impl.model.repo.SearchResultRepo
import kotlinx.coroutines.launch
import org.json.JSONObject

class SearchResultViewModel(application: Application = AppContext.getContext()) : ViewModelBase(application) {

    private val searchResultRepo = SearchResultRepo()
    private val _mutableLiveData: MutableLiveData<DataResult<List<Any>>> = MutableLiveData()
    /**
     * Observers subscribe here; as a var, replacing it would detach them from _mutableLiveData.
     */
    var dataResultLiveData: LiveData<DataResult<List<Any>>> = _mutableLiveData

    /**
     * The bundle is passed to the repo unchanged; a null bundle is allowed here.
     */
    fun loadSearchData(from: From, bundle: Bundle?) {
        _mutableLiveData.value = DataResult.Loading(from)
        viewModelScope.launch {
            try {
                val dataList = searchResultRepo.loadSearchData(from, bundle)
                _mutableLiveData.value = DataResult.Success(
                    data = dataList,
                    hasMore = searchResultRepo.hasMore(),
                    from = from
                )
            } catch (e: Exception) {
                // Non-HTTP exceptions map to code -1, and a null message maps to "".
                _mutableLiveData.value = DataResult.Failure(
                    code = if (e is HttpException) e.code else -1,
                    message = e.message ?: "",
                    error = e,
                    from = from
                )
            }
        }
    }

    /**
     * A recommendation click passes a full BookDetailData (cover, VIP, free and short-story
     * flags), so the reader has these values before it loads anything.
     */
    fun onRecItemClick(trackView: View, item: SearchRecItem) {
        UITrack.getUiTrack(trackView)?.doTrackEvent(getClickContentEvent("searchresult"), JSONObject())

        val detailData = BookDetailData(
            bookId = item.bookId,
            bookName = item.bookName,
            coverUrl = item.bookImg,
            isVip = item.isVipBook(),
            isFree = item.isFreeBook(),
            isShortBook = item.shortStory()
        )
        // Both branches call gotoBookDetail with the same arguments; the short-story status
        // reaches the reader only through detailData.isShortBook.
        if (item.shortStory()) {
            IReader.insOrNull()?.gotoBookDetail(
                bookId = item.bookId,
                source = "search_result",
                detail = detailData
            )
        } else {
            IReader.insOrNull()?.gotoBookDetail(
                bookId = item.bookId,
                source = "search_result",
                detail = detailData
            )
        }
    }

    /**
     * A result click sends only the id and name; short stories open in the browser with
     * isShortBook, and other books open on the detail page.
     */
    fun onResultItemClick(trackView: View, item: SearchResultItem) {
        UITrack.getUiTrack(trackView)?.doTrackEvent(getClickContentEvent("searchresult"), JSONObject())

        val detailData = BookDetailData(
            bookId = item.bookId,
            bookName = item.bookName
        )
        if (item.shortStory()) {
            IReader.insOrNull()?.gotoBookBrowser(
                bookId = item.bookId,
                source = "search_result",
                detail = detailData,
                isShortBook = true
            )
        } else {
            IReader.insOrNull()?.gotoBookDetail(
                bookId = item.bookId,
                source = "search_result",
                detail = detailData
            )
        }
    }

    fun onViewExposed(trackView: View, exposedSource: ExposedSource) {
        UITrack.getUiTrack(trackView)?.let {
            // Exposure is sent when forced, or when the trackable is missing or not yet exposed.
            if (exposedSource.isForce || it.trackable?.isExposed != true) {
                it.onExpose(getGetContentEvent("searchresult"))
            }
        }
    }
}
