/*
 * Turns the shelf's live list of viewed books into row models for a reading-history screen, and
 * handles each row's actions: adding the book to the shelf, removing it from history, opening the
 * book and opening the audio player. Each shelf emission is mapped into numbered rows, and each
 * row keeps the exposure flag of the same book from the previous list, which is held in a field
 * between emissions. The numbered list is wrapped as a successful data result for the UI to
 * observe. The actions record click events through the row view's UI tracker, and onViewExposed
 * skips repeat exposure reports.
 */
package com.torbedor.readnovel.account.impl.viewmodel

import android.app.Application
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.runtime.AppContext
import app.runtime.FileUtils
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.getUiTrack
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.readnovel.account.impl.model.IBookItemUI
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import epub.EpubPathUtil
import org.json.JSONObject
import java.io.File

class BookViewedHistoryViewModel(application: Application = AppContext.getContext()) :
    ViewModelBase(application) {

    /**
     * When no shelf instance exists, this falls back to an empty MutableLiveData that has no
     * value, so neither mapped LiveData ever emits.
     */
    private val allViewedBookItems: LiveData<out List<IBookItem?>>
    /**
     * Holds the last mapped row list. ui() reads it while the next list is built, and it is
     * replaced only after the build finishes, so lookups always see the previous emission.
     */
    private var data: List<IBookItemUI>? = null
    private val allViewedBookItemUIs: LiveData<List<IBookItemUI>>

    init {
        allViewedBookItems = IBookShelf.insOrNull()?.allViewedBookItems
            ?: MutableLiveData<List<IBookItem?>>()
        allViewedBookItemUIs = allViewedBookItems.map { data ->
            val bookItemUIs = mutableListOf<IBookItemUI>()

            // Null entries are dropped before numbering, so positions are 1-based with no gaps:
            // for [A, null, B], A gets 1 and B gets 2.
            data.filterNotNull().forEachIndexed { index, bookItem ->
                val bookItemUI: IBookItemUI = ui(bookItem, index + 1)
                bookItemUIs.add(bookItemUI)
            }
            this.data = bookItemUIs
            return@map bookItemUIs
        }
    }

    /**
     * Every mapped list becomes a successful result, with the same boolean and Loadable.From.ANY
     * passed on each emission.
     */
    val dataResultLiveData: LiveData<DataResult<List<IBookItemUI>>> =
        allViewedBookItemUIs.map { data ->
            DataResult.Success<List<IBookItemUI>>(data, false, Loadable.From.ANY)
        }

    /**
     * Matches previous rows by book id and takes the first hit. For example, if A was exposed in
     * [A, B] and the next emission is [C, A], A's new row gets position 2 and keeps isExposed
     * true. A book with no earlier row keeps the constructor's default.
     */
    private fun ui(bookItem: IBookItem, position: Int): IBookItemUI {
        val iBookItemUI = IBookItemUI(bookItem, position)
        // 保留之前已曝光的状态
        val existUI: IBookItemUI? = data?.firstOrNull {
            bookItem.id == it.iBookItem?.id
        }

        if (existUI != null) {
            iBookItemUI.isExposed = existUI.isExposed
        }

        return iBookItemUI
    }

    /**
     * Runs on the IO dispatcher. A row without a book id returns before any shelf call or
     * tracking, but both tracking events are still sent when no shelf instance exists.
     */
    fun addBookShelf(trackView: View, iBookItemUI: IBookItemUI) {
        viewModelScope.launch(Dispatchers.IO) {
            val bookId = iBookItemUI.iBookItem?.id ?: return@launch
            IBookShelf.insOrNull()
                ?.addBookToShelf(
                    bookId,
                    true,
                    iBookItemUI.iBookItem!!.isShortBook,
                    iBookItemUI.iBookItem!!.isFree,
                    iBookItemUI.iBookItem!!.isVip
                )

            trackView.getUiTrack()?.doTrackEvent(
                getClickContentEvent("readhistory"),
                JSONObject().apply {
                    putIfAbsent("position", "addbookshelf")
                }
            )

            //埋点
            trackView.getUiTrack()?.doTrackEvent(
                "task_add_to_bookshelf",
                JSONObject().apply {
                    putIfAbsent("book_id", iBookItemUI.iBookItem!!.id.toString())
                    putIfAbsent("book_name", iBookItemUI.iBookItem!!.name)
                    putIfAbsent("is_user_add", true)
                }
            )

            // The forced exposure touches the row view, so it switches back to the main thread
            // after the shelf call and the tracking.
            withContext(Dispatchers.Main) {
                addBookShelfOnMain(trackView)
            }
        }
    }


    /** The row's shelf mark follows the shelf's live data; the row is reported as shown again with it. */
    private fun addBookShelfOnMain(trackView: View) {
        trackView.getUiTrack()?.trackable?.forceExpose()
    }

    /**
     * Runs on viewModelScope's default dispatcher, the main thread. It returns without tracking
     * when the id, the shelf instance or the stored shelf item is missing.
     */
    fun deleteViewedHistory(trackView: View, iBookItemUI: IBookItemUI) {
        viewModelScope.launch {
            val bookId = iBookItemUI.iBookItem?.id ?: return@launch
            val bookShelf = IBookShelf.insOrNull() ?: return@launch
            val bookItem = bookShelf.queryBookItem(bookId) ?: return@launch
            val newBookItem =
                bookShelf.updateBookItem(
                    bookItem.id,
                    isShortBook = iBookItemUI.iBookItem!!.isShortBook
                ) {
                    hasViewed = false
                }

            // The serialized EPUB directory is deleted only when the updated item is neither on
            // the shelf nor still viewed, so a shelf book keeps its files after leaving history.
            if (newBookItem != null && !newBookItem.inShelf && !newBookItem.hasViewed) {
                val pathSerialized = EpubPathUtil.getSerializedEpubBookDir(newBookItem.id)
                FileUtils.deleteDirectorySafe(File(pathSerialized))
            }

            trackView.getUiTrack()?.doTrackEvent(
                getClickContentEvent("readhistory"),
                JSONObject().apply {
                    putIfAbsent("position", "delete")
                }
            )
        }
    }

    fun goToBookBrowser(trackView: View, iBookItemUI: IBookItemUI) {
        // A row without a book id does nothing, not even the click event.
        val bookId = iBookItemUI.iBookItem?.id ?: return
        trackView.getUiTrack()?.doTrackEvent(getClickContentEvent("readhistory"), JSONObject())
        val isShortBook = iBookItemUI.iBookItem!!.isShortBook
        // Short books pass their id, name, cover, author and VIP and free flags as detail data;
        // other books pass null.
        IReader.insOrNull()?.gotoBookBrowser(
            bookId,
            "book_viewed_history",
            if (isShortBook)
                BookDetailData(
                    iBookItemUI.iBookItem!!.id,
                    iBookItemUI.iBookItem!!.name,
                    iBookItemUI.iBookItem!!.coverUrl,
                    author = iBookItemUI.iBookItem!!.author,
                    isVip = iBookItemUI.iBookItem!!.isVip,
                    isFree = iBookItemUI.iBookItem!!.isFree,
                )
            else null,
            isShortBook = isShortBook
        )
    }

    fun goToTtsPlayer(trackView: View, iBookItemUI: IBookItemUI) {
        iBookItemUI.iBookItem ?: return
        // Books not available for listening return before the click is tracked.
        if (!iBookItemUI.iBookItem!!.listenAvailable) return

        trackView.getUiTrack()?.doTrackEvent(
            getClickContentEvent("readhistory"),
            JSONObject().apply {
                putIfAbsent("position", "tts")
            }
        )

        // Resumes from the stored chapter only for a read book with a positive chapter id, and
        // otherwise starts at chapter 1; for example, hasRead true with readChapId 0 starts at 1.
        val chapterId = when {
            iBookItemUI.iBookItem!!.hasRead && iBookItemUI.iBookItem!!.readChapId > 0 ->
                iBookItemUI.iBookItem!!.readChapId
            else -> 1
        }

        // A blank title, name, cover or read position is sent as null rather than as an empty
        // string.
        ITts.insOrNull()?.gotoTtsPlayer(
            intent = TtsPlayerIntent(
                bookId = iBookItemUI.iBookItem!!.id,
                chapterId = chapterId,
                source = "book_viewed_history",
                chapterTitle = iBookItemUI.iBookItem!!.readChapName.ifBlank { null },
                bookName = iBookItemUI.iBookItem!!.name.ifBlank { null },
                coverUrl = iBookItemUI.iBookItem!!.coverUrl.ifBlank { null },
                isShortBook = iBookItemUI.iBookItem!!.isShortBook,
                explicitReadPosition = iBookItemUI.iBookItem!!.readPosition.ifBlank { null }
            )
        )
    }

    fun onViewExposed(trackView: View, exposedSource: ExposedSource) {
        // Views without a UI tracker are ignored. A non-forced report is skipped once the
        // trackable is marked exposed, while a forced source reports again.
        trackView.getUiTrack()?.let { uiTrack ->
            if (!exposedSource.isForce && uiTrack.trackable?.isExposed == true) {
                return
            }
            uiTrack.onExpose(
                getGetContentEvent("readhistory"),
            )
        }
    }
}
