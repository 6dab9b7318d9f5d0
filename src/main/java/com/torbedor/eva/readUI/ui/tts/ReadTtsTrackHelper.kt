/*
 * Sends click and exposure tracking events for the TTS entry on the reader, short-reader and
 * book-detail pages, and for the TTS guide bar. Every public method picks a fixed event name and
 * forwards it to a trackable, doing nothing when the trackable is null. Reader and short-reader
 * entries share trackReadEntry, which adds only the fields that carry a value. Guide-bar events
 * share buildGuidebarParams and are skipped with a warning when the playback info has no active
 * book.
 */
package com.torbedor.eva.readUI.ui.tts

import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import org.json.JSONObject

/**
 * TTS 入口及浮标埋点
 * 负责阅读页、短篇阅读页、书籍详情页 TTS 入口及 TTS 浮标的 click/expose 埋点
 */
internal object ReadTtsTrackHelper {

    private const val TAG = "ReadTtsTrackHelper"
    /**
     * Sent as the position field of every entry event in this object; guide-bar clicks take their
     * position from the caller instead.
     */
    private const val POSITION_TTS = "tts"
    /**
     * Event names come in click/get pairs, one pair per page or surface. Click names go to the
     * click methods and get names to the expose methods.
     */
    private const val EVENT_CLICK_BOOK_DETAIL_CONTENT = "click_bookdetail_content"
    private const val EVENT_GET_BOOK_DETAIL_CONTENT = "get_bookdetail_content"
    private const val EVENT_CLICK_TTS_GUIDEBAR = "click_tts_guidebar"
    private const val EVENT_GET_TTS_GUIDEBAR = "get_tts_guidebar"
    private const val EVENT_CLICK_READ_CONTENT = "click_read_content"
    private const val EVENT_GET_READ_CONTENT = "get_read_content"
    private const val EVENT_CLICK_SHORTREAD_CONTENT = "click_shortread_content"
    private const val EVENT_GET_SHORTREAD_CONTENT = "get_shortread_content"

    /**
     * This overload sends only the position field, with no book or chapter data.
     */
    fun trackReaderTtsEntryClick(trackable: ITrackable?) {
        trackReadEntry(trackable, EVENT_CLICK_READ_CONTENT, POSITION_TTS)
    }

    fun trackReaderTtsEntryExpose(trackable: ITrackable?) {
        trackReadEntry(trackable, EVENT_GET_READ_CONTENT, POSITION_TTS)
    }

    /**
     * Differs from the reader overload below only in the event name. bookId defaults to 0, which
     * trackReadEntry leaves out of the payload.
     */
    fun trackShortReaderTtsEntryClick(
        trackable: ITrackable?,
        chapterId: Int,
        chapterTitle: String?,
        bookName: String?,
        bookId: Int = 0
    ) {
        trackReadEntry(
            trackable = trackable,
            eventName = EVENT_CLICK_SHORTREAD_CONTENT,
            position = POSITION_TTS,
            chapterId = chapterId,
            chapterTitle = chapterTitle,
            bookName = bookName,
            bookId = bookId
        )
    }

    fun trackShortReaderTtsEntryExpose(
        trackable: ITrackable?,
        chapterId: Int,
        chapterTitle: String?,
        bookName: String?,
        bookId: Int = 0
    ) {
        trackReadEntry(
            trackable = trackable,
            eventName = EVENT_GET_SHORTREAD_CONTENT,
            position = POSITION_TTS,
            chapterId = chapterId,
            chapterTitle = chapterTitle,
            bookName = bookName,
            bookId = bookId
        )
    }

    /**
     * Same payload as the short-reader methods but under the reader event names. A chapterId of 0
     * or below drops cid and chapter_id.
     */
    fun trackReaderTtsEntryClick(
        trackable: ITrackable?,
        chapterId: Int,
        chapterTitle: String?,
        bookName: String?,
        bookId: Int = 0
    ) {
        trackReadEntry(
            trackable = trackable,
            eventName = EVENT_CLICK_READ_CONTENT,
            position = POSITION_TTS,
            chapterId = chapterId,
            chapterTitle = chapterTitle,
            bookName = bookName,
            bookId = bookId
        )
    }

    fun trackReaderTtsEntryExpose(
        trackable: ITrackable?,
        chapterId: Int,
        chapterTitle: String?,
        bookName: String?,
        bookId: Int = 0
    ) {
        trackReadEntry(
            trackable = trackable,
            eventName = EVENT_GET_READ_CONTENT,
            position = POSITION_TTS,
            chapterId = chapterId,
            chapterTitle = chapterTitle,
            bookName = bookName,
            bookId = bookId
        )
    }

    /**
     * 书籍详情页 TTS 入口点击
     */
    fun trackBookDetailTtsEntryClick(trackable: ITrackable?, isShortBook: Boolean = false) {
        // The page fields are fixed for the detail page, and is_short_book is encoded as the
        // string "1" or "0" rather than a JSON boolean.
        trackable?.doTrackEvent(EVENT_CLICK_BOOK_DETAIL_CONTENT, JSONObject().apply {
            putIfAbsent("position", POSITION_TTS)
            putIfAbsent("page", "书籍详情页")
            putIfAbsent("page_type", "bookdetail")
            putIfAbsent("is_short_book", if (isShortBook) "1" else "0")
        })
    }

    /**
     * 书籍详情页 TTS 入口曝光
     */
    fun trackBookDetailTtsEntryExpose(trackable: ITrackable?, isShortBook: Boolean = false) {
        trackable?.doTrackEvent(EVENT_GET_BOOK_DETAIL_CONTENT, JSONObject().apply {
            putIfAbsent("position", POSITION_TTS)
            putIfAbsent("page", "书籍详情页")
            putIfAbsent("page_type", "bookdetail")
            putIfAbsent("is_short_book", if (isShortBook) "1" else "0")
        })
    }

    /**
     * TTS 浮标（GuideBar）点击埋点
     */
    fun trackGuidebarClick(trackable: ITrackable?, playbackInfo: TtsPlaybackInfo, position: String) {
        // Without an active book the event is not sent; the ids and play state are logged instead.
        if (!playbackInfo.hasActiveBook()) {
            ILog.w(TAG, "trackGuidebarClick skipped, invalid playbackInfo, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, playState=${playbackInfo.playState}")
            return
        }
        trackable?.doTrackEvent(EVENT_CLICK_TTS_GUIDEBAR, buildGuidebarParams(playbackInfo, position))
    }

    /**
     * TTS 浮标（GuideBar）曝光埋点
     */
    fun trackGuidebarExpose(trackable: ITrackable?, playbackInfo: TtsPlaybackInfo) {
        if (!playbackInfo.hasActiveBook()) {
            ILog.w(TAG, "trackGuidebarExpose skipped, invalid playbackInfo, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, playState=${playbackInfo.playState}")
            return
        }
        // Exposure passes no position, so buildGuidebarParams leaves that key out.
        trackable?.doTrackEvent(EVENT_GET_TTS_GUIDEBAR, buildGuidebarParams(playbackInfo))
    }

    /**
     * Passes the chapter id and title twice, under cid/cid_name and under chapter_id/chapter_name,
     * with numbers written as strings. position is added only when it is non-blank, which is how
     * click and exposure payloads differ.
     */
    private fun buildGuidebarParams(playbackInfo: TtsPlaybackInfo, position: String? = null): JSONObject {
        return JSONObject().apply {
            // book_id has no positive check here, unlike in trackReadEntry.
            putIfAbsent("book_id", playbackInfo.bookId.toString())
            putIfAbsent("book_name", playbackInfo.bookName)
            if (!position.isNullOrBlank()) {
                putIfAbsent("position", position)
            }
            putIfAbsent("cid", playbackInfo.chapterId.toString())
            putIfAbsent("cid_name", playbackInfo.chapterTitle)
            putIfAbsent("chapter_id", playbackInfo.chapterId.toString())
            putIfAbsent("chapter_name", playbackInfo.chapterTitle)
            putIfAbsent("is_short_book", if (playbackInfo.isShortBook) "1" else "0")
        }
    }

    /**
     * TTS入口埋点
     */
    private fun trackReadEntry(
        trackable: ITrackable?,
        eventName: String,
        position: String,
        chapterId: Int? = null,
        chapterTitle: String? = null,
        bookName: String? = null,
        bookId: Int = 0,
        page: String? = null,
        pageType: String? = null
    ) {
        // Each optional field is written only when it carries a value: bookId above 0, chapterId
        // non-null and above 0, and a non-blank title and book name. Example: bookId 0, chapterId
        // 5 and title " " give position, cid "5" and chapter_id "5" only.
        trackable?.doTrackEvent(eventName, JSONObject().apply {
            putIfAbsent("position", position)
            page?.also { putIfAbsent("page", it) }
            pageType?.also { putIfAbsent("page_type", it) }
            if (bookId > 0) {
                putIfAbsent("book_id", bookId.toString())
            }
            // The same chapter id goes under both cid and chapter_id. The title below likewise
            // goes under both cid_name and chapter_name.
            if (chapterId != null && chapterId > 0) {
                putIfAbsent("cid", chapterId.toString())
                putIfAbsent("chapter_id", chapterId.toString())
            }
            if (!chapterTitle.isNullOrBlank()) {
                putIfAbsent("cid_name", chapterTitle)
                putIfAbsent("chapter_name", chapterTitle)
            }
            if (!bookName.isNullOrBlank()) {
                putIfAbsent("book_name", bookName)
            }
        })
    }
}
