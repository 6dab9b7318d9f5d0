/*
 * Handles book clicks and exposures on the tag and section list screens, reporting "discovermore"
 * tracking events. onBookClick first reports the click, then tries the TTS player only when the
 * book resolves to jump type 1 and the current user supports TTS. If that path declines, it falls
 * back to the reader: it pre-downloads when both download URLs exist, then opens the book browser
 * for short stories and book detail otherwise. openBookSource is passed to the reader and also
 * picks the TTS source label.
 */
package com.torbedor.readnovel.book.store.impl.fragment.tag

import android.app.Application
import android.os.Bundle
import android.view.View
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.ViewModelBase
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.asDetail
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import org.json.JSONObject

class BookTagViewModel(application: Application) : ViewModelBase(application) {
    /**
     * Only the value "book_section" switches the TTS source label to the section variant.
     */
    var openBookSource = "book_tag"
    val dataRepo = BookTagDataRepo()

    /**
     * Returns false when TTS is unavailable or bookId is not positive, which sends onBookClick to
     * the reader instead. Otherwise it resumes from the shelf's saved chapter and position when
     * they exist.
     */
    private fun openTtsPlayer(book: ChannelBook, view: View): Boolean {
        val tts = ITts.insOrNull() ?: return false
        if (book.bookId <= 0) {
            return false
        }

        val shelf = IBookShelf.insOrNull()
        val shelfItem = shelf?.getBookItem(book.bookId)
        // Falls back to chapter 1 when the book is not on the shelf or has no positive saved
        // chapter; for example, readChapId 0 gives 1.
        val chapterId = shelfItem?.readChapId?.takeIf { it > 0 } ?: 1
        val bookSource = if (openBookSource == "book_section") {
            "book_section_more"
        } else {
            "book_tag_more"
        }
        tts.gotoTtsPlayer(
            TtsPlayerIntent(
                book.bookId,
                chapterId,
                "book_tts",
                bookSource,
                shelfItem?.readPosition?.trim()?.takeIf { it.isNotEmpty() },
                chapterTitle = shelfItem?.readChapName?.takeIf { it.isNotBlank() },
                bookName = book.name?.takeIf { it.isNotBlank() },
                coverUrl = book.cover?.takeIf { it.isNotBlank() },
                isShortBook = book.shortStory(),
                context = view.context
            )
        )
        return true
    }

    /**
     * 书籍点击：上报点击并打开书籍。
     * - 补传 position=book + recommend_request_id（推荐书籍上携带）；
     * - 听书跳转类型且当前用户支持听书时优先打开听书播放器，否则进入阅读器。
     */
    fun onBookClick(book: ChannelBook, view: View) {
        val uiTrack = UITrack.getUiTrack(view)
        if (uiTrack != null) {
            val click = getClickContentEvent("discovermore")
            val args = JSONObject()
            args.putIfAbsent("position", "book")
            args.putIfAbsent("recommend_request_id", book.recommendRequestId)
            uiTrack.doTrackEvent(click, args)
        }

        // The && chain short-circuits, so openTtsPlayer runs only after both earlier checks pass.
        // Any false result leads to the reader path.
        val ttsHandled = book.resolvedBookJumpType() == 1 &&
                ITts.insOrNull()?.isCurrentUserSupportTts() == true &&
                openTtsPlayer(book, view)
        if (ttsHandled) {
            return
        }

        // With no reader instance, the click does nothing beyond tracking.
        IReader.insOrNull()?.also {
            val bundle = Bundle()
            // Pre-download and the URL extras happen only when both URLs are non-blank; otherwise
            // the bundle stays empty.
            if (book.resDownUrl.isNullOrBlank().not()
                && book.chapDownUrl.isNullOrBlank().not()
            ) {
                it.preDownloadBook(
                    book.bookId,
                    1,
                    book.resDownUrl,
                    book.chapDownUrl
                )
                bundle.putString("book_res_down_url", book.resDownUrl)
                bundle.putString("book_chap_Down_url", book.chapDownUrl)
            }
            if (book.shortStory()) {
                it.gotoBookBrowser(
                    book.bookId,
                    openBookSource,
                    book.asDetail(),
                    bundle,
                    isShortBook = true
                )
            } else {
                it.gotoBookDetail(book.bookId, openBookSource, book.asDetail(), bundle)
            }
        }
    }

    /**
     * 曝光上报入口：
     * - 非强制曝光（`isForce=false`）时，已曝光过的视图不再上报；
     * - 附带 recommend_request_id（推荐书籍上携带）。
     */
    fun onViewExposed(view: View, source: ExposedSource, book: ChannelBook? = null) {
        val uiTrack = UITrack.getUiTrack(view)
        // Skips views that were already exposed unless the source forces it. A null trackable
        // counts as not exposed, so it is reported.
        if (uiTrack != null
            && (source.isForce || uiTrack.trackable?.isExposed != true)
        ) {
            val expo = getGetContentEvent("discovermore")
            val args = JSONObject()
            book?.recommendRequestId?.let {
                args.putIfAbsent("recommend_request_id", it)
            }
            uiTrack.onExpose(expo, args)
        }
    }
}
