/*
 * Turns one TtsTimeTrackEvent into the parameters of the tts_time tracking event and sends them
 * through the injected ITrackable. It then writes an info log line. The parameter keys match those
 * TtsTimePendingStore uses, except reason, which goes only into the log. An event read back by
 * dequeueAll can be passed straight to report.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import org.json.JSONObject

/**
 * tts_time 上报分发器：
 * 1. 只负责“调用统一埋点 API”
 * 2. 不持有队列、不做重试、不做 MMKV 读写
 */
class TtsTimeReportDispatcher(
    private val trackable: ITrackable
) {

    fun report(event: TtsTimeTrackEvent) {
        // from_page / from_page_type 仅在非空白时上报。
        val param = JSONObject().apply {
            putIfAbsent("page", event.page)
            putIfAbsent("page_type", event.pageType)
            // A blank from_page or from_page_type leaves the key out of the payload entirely,
            // rather than sending an empty value.
            if (event.fromPage.isNotBlank()) putIfAbsent("from_page", event.fromPage)
            if (event.fromPageType.isNotBlank()) putIfAbsent("from_page_type", event.fromPageType)

            putIfAbsent("stay_time", event.stayTime)
            putIfAbsent("start_time", event.startTime)
            putIfAbsent("end_time", event.endTime)

            // Ids are sent as strings, so a bookId of 42 becomes "42". The time values stay
            // numeric longs.
            putIfAbsent("book_id", event.bookId.toString())
            putIfAbsent("book_name", event.bookName)
            putIfAbsent("cid", event.chapterId.toString())
            putIfAbsent("cid_name", event.chapterName)

            putIfAbsent("tts_scene", event.ttsScene)
            // This uses the same "1"/"0" encoding that TtsTimePendingStore uses for storage.
            putIfAbsent("is_short_book", if (event.isShortBook) "1" else "0")
        }

        trackable.doTrackEvent(EVENT_TTS_TIME, param, false)

        // The success line is written whenever doTrackEvent returns without throwing. It is the
        // only place reason appears.
        ILog.i(
            TAG,
            "$TTS_TIME_LOG report success, reason=${event.reason}, " +
                "bookId=${event.bookId}, chapterId=${event.chapterId}, " +
                "stayTime=${event.stayTime}, scene=${event.ttsScene}"
        )
    }

    /**
     * EVENT_TTS_TIME is the event name given to doTrackEvent. TTS_TIME_LOG prefixes the log line
     * so tts_time entries can be found by that tag.
     */
    companion object {
        private const val TAG = "TtsTimeReportDispatcher"
        private const val TTS_TIME_LOG = "[TTS_TIME]"
        private const val EVENT_TTS_TIME = "tts_time"

        private const val KEY_PAGE = "page"
        private const val KEY_PAGE_TYPE = "page_type"
        private const val KEY_FROM_PAGE = "from_page"
        private const val KEY_FROM_PAGE_TYPE = "from_page_type"
        private const val KEY_STAY_TIME = "stay_time"
        private const val KEY_START_TIME = "start_time"
        private const val KEY_END_TIME = "end_time"
        private const val KEY_BOOK_ID = "book_id"
        private const val KEY_BOOK_NAME = "book_name"
        private const val KEY_CID = "cid"
        private const val KEY_CID_NAME = "cid_name"
        private const val KEY_TTS_SCENE = "tts_scene"
        private const val KEY_IS_SHORT_BOOK = "is_short_book"
    }
}
