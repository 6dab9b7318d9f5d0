/*
 * Drives the search guide screen by pushing hot recommendations, local search history, or the list
 * left after clearing history through one LiveData, each wrapped in a DataResult. Callers observe
 * dataResultLiveData and trigger loads through requestRecHotData, pullLocalHistoryLabel or
 * onClearClick, so later results replace earlier ones on the same stream. Click and exposure
 * handlers report tracking events through the view's UITrack under the "search" key. A
 * recommendation click then opens the reader: the book browser for short stories, the book detail
 * page for other books.
 */
package com.torbedor.readnovel.search.impl.viewmodel

import android.app.Application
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
import com.torbedor.readnovel.search.impl.database.SearchDataBase
import com.torbedor.readnovel.search.impl.model.SearchRecItem
import com.torbedor.readnovel.search.impl.model.repo.SearchGuideRepo
import kotlinx.coroutines.launch
import org.json.JSONObject

class SearchGuideViewModel(application: Application = AppContext.getContext()) : ViewModelBase(application) {

    /**
     * Public so callers can reach the repo; onClearClick publishes its allList after emptying the
     * history.
     */
    val repo = SearchGuideRepo()
    private val _mutableLiveData: MutableLiveData<DataResult<List<Any>>> = MutableLiveData()
    /**
     * Observers subscribe here; because it is a var, reassigning it would detach them from
     * _mutableLiveData.
     */
    var dataResultLiveData: LiveData<DataResult<List<Any>>> = _mutableLiveData

    fun requestRecHotData(from: From) {
        // Loading is set synchronously before the coroutine starts, so observers see Loading and
        // then Success or Failure, all tagged with the same From.
        _mutableLiveData.value = DataResult.Loading(from)
        viewModelScope.launch {
            try {
                val dataList = repo.getSearchGuideData()
                _mutableLiveData.value = DataResult.Success(
                    data = dataList,
                    hasMore = false,
                    from = from
                )
            } catch (e: Exception) {
                // Non-HTTP errors get code -1, and a null message becomes an empty string, e.g. an
                // IOException with no message gives code -1 and message "".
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
     * Unlike requestRecHotData, no Loading state is sent first, and the result is tagged From.ANY.
     */
    fun pullLocalHistoryLabel() {
        viewModelScope.launch {
            val historyData = repo.getSearchHistoryData()
            _mutableLiveData.value = DataResult.Success(
                data = historyData,
                hasMore = false,
                from = From.ANY
            )
        }
    }

    /**
     * Empties the in-memory history, publishes repo.allList, then deletes each stored word inside
     * one database transaction.
     */
    fun onClearClick() {
        repo.updateHistoryData(emptyList())
        _mutableLiveData.value = DataResult.Success(
            data = repo.allList,
            hasMore = false,
            from = From.ANY
        )
        SearchDataBase.runInTransaction {
            // If queryWord returns null, nothing is deleted; map is used only for its side effect.
            SearchDataBase.searchDao.queryWord()?.map {
                SearchDataBase.searchDao.deleteWord(it)
            }
        }
    }

    fun onRecItemClick(trackView: View, item: SearchRecItem) {
        // The click is tracked before navigation; if the view has no UITrack, tracking is skipped
        // but navigation still runs.
        UITrack.getUiTrack(trackView)?.doTrackEvent(getClickContentEvent("search"), JSONObject())

        val bookDetail = BookDetailData(
            bookId = item.bookId,
            bookName = item.bookName
        )
        // Short stories open straight in the browser with isShortBook set. If IReader.insOrNull()
        // returns null, neither branch navigates.
        if (item.shortStory()) {
            IReader.insOrNull()?.gotoBookBrowser(
                bookId = item.bookId,
                source = "search_recommend",
                detail = bookDetail,
                isShortBook = true
            )
        } else {
            IReader.insOrNull()?.gotoBookDetail(
                bookId = item.bookId,
                source = "search_recommend",
                detail = bookDetail
            )
        }
    }

    fun onViewExposed(trackView: View, exposedSource: ExposedSource) {
        UITrack.getUiTrack(trackView)?.let {
            // Fires when forced, or when the trackable is not yet marked exposed; a null trackable
            // counts as not exposed, because null != true.
            if (exposedSource.isForce || it.trackable?.isExposed != true) {
                it.onExpose(getGetContentEvent("search"))
            }
        }
    }
}
