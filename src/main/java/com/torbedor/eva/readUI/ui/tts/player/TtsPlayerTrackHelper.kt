/*
 * Builds analytics parameters for TTS player events and sends them through an ITrackable. Each
 * public method stops at once when the trackable is null. Otherwise it starts from
 * buildBaseParams, which fills book, chapter and short-book fields from the UI state. It then adds
 * its own position, click or recommendation fields and fires one of four event names. The two
 * recommend-book methods use plain put for book_id and book_name, so the recommended book's values
 * replace the base ones, and the played book moves to from_book_id.
 */
package com.torbedor.eva.readUI.ui.tts.player

import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.eva.read.recommend.model.RecommendBean
import org.json.JSONObject

object TtsPlayerTrackHelper {
    /**
     * The exposure methods for recommended books and the VIP tip send
     * EVENT_GET_TTS_PLAYER_CONTENT. Every other click method except speed change shares
     * EVENT_CLICK_TTS_PLAYER_CONTENT.
     */
    private const val EVENT_ENTER_TTS_PLAYER_PAGE = "enter_ttsplayer_page"
    private const val EVENT_GET_TTS_PLAYER_CONTENT = "get_ttsplayer_content"
    private const val EVENT_CLICK_TTS_PLAYER_CONTENT = "click_ttsplayer_content"
    private const val EVENT_CLICK_TTS_SPEED_CHANGE = "click_ttsspeed_change"

    private const val POSITION_PLAYER_MENU = "player_menu"
    private const val POSITION_RECOMMEND_BOOK_TTS = "recommend_book_tts"
    private const val POSITION_RECOMMEND_BOOK_TTS_MORE = "recommend_book_tts_more"
    private const val POSITION_VIP_TIP_EXPOSURE = "vip_tip_exposure"
    private const val POSITION_VIP_TIP_CLICK = "vip_tip_click"
    private const val KEY_FROM_BOOK_ID = "from_book_id"
    private const val KEY_RECOMMEND_REQUEST_ID = "recommend_request_id"
    private const val KEY_BEFORE_SPEED = "before_speed"
    private const val KEY_AFTER_SPEED = "after_speed"

    fun trackContentClick(trackable: ITrackable?, state: TtsPlayerUiState?, clickArea: String, chapterTitle: String? = null) {
        // A null trackable ends the call before any parameters are built, so no event is sent.
        val target = trackable ?: return
        val params = buildBaseParams(state = state, chapterTitle = chapterTitle)
        params.putIfAbsent("position", POSITION_PLAYER_MENU)
        params.putIfAbsent("click_area", clickArea)
        // content repeats clickArea because this method takes no separate content argument.
        params.putIfAbsent("content", clickArea)
        target.doTrackEvent(EVENT_CLICK_TTS_PLAYER_CONTENT, params)
    }

    fun trackContentSpeedClick(
        trackable: ITrackable?,
        state: TtsPlayerUiState?,
        clickArea: String,
        content: String? = null,
        chapterTitle: String? = null
    ) {
        val target = trackable ?: return
        val params = buildBaseParams(state = state, chapterTitle = chapterTitle)
        params.putIfAbsent("position", "speed")
        params.putIfAbsent("click_area", clickArea)
        // content falls back to clickArea when the caller passes none.
        params.putIfAbsent("content", content ?: clickArea)
        target.doTrackEvent(EVENT_CLICK_TTS_PLAYER_CONTENT, params)
    }

    fun trackPageEnter(
        trackable: ITrackable?,
        state: TtsPlayerUiState?,
        name: String? = null,
        chapterTitle: String? = null
    ) {
        val target = trackable ?: return
        // The only caller that passes bookName, and the state's book name still wins when it is
        // present.
        val params = buildBaseParams(state = state, bookName = name, chapterTitle = chapterTitle)
        target.doTrackEvent(EVENT_ENTER_TTS_PLAYER_PAGE, params)
    }

    fun trackRecommendBookExpose(
        trackable: ITrackable?,
        state: TtsPlayerUiState?,
        recommendBook: RecommendBean,
        chapterTitle: String? = null
    ) {
        val target = trackable ?: return
        val params = buildBaseParams(state = state, chapterTitle = chapterTitle)
        params.put("position", POSITION_RECOMMEND_BOOK_TTS)
        // Plain put replaces the base book_id and book_name, so they describe the recommended
        // book, not the one being played.
        params.put("book_id", recommendBook.bookId.toString())
        params.put("book_name", recommendBook.displayBookName)
        // The played book is recorded only when the state exists and its bookId is positive. With
        // a null state, the base book_id "0" is already overwritten above and no from_book_id is
        // added.
        state?.bookId?.takeIf { it > 0 }?.let {
            params.putIfAbsent(KEY_FROM_BOOK_ID, it.toString())
        }
        // requestId is used when it is not blank. algorithmId is tried only if requestId is null
        // or blank, because put returns the non-null JSONObject and so stops the elvis. For
        // example, requestId "" with algorithmId "a1" records "a1"; if both are blank, the key is
        // left out.
        recommendBook.requestId
            ?.takeIf { it.isNotBlank() }
            ?.let { params.put(KEY_RECOMMEND_REQUEST_ID, it) }
            ?: recommendBook.algorithmId
                ?.takeIf { it.isNotBlank() }
                ?.let { params.put(KEY_RECOMMEND_REQUEST_ID, it) }
        target.doTrackEvent(EVENT_GET_TTS_PLAYER_CONTENT, params)
    }

    fun trackRecommendBookClick(
        trackable: ITrackable?,
        state: TtsPlayerUiState?,
        recommendBook: RecommendBean,
        chapterTitle: String? = null
    ) {
        val target = trackable ?: return
        val params = buildBaseParams(state = state, chapterTitle = chapterTitle)
        params.put("position", POSITION_RECOMMEND_BOOK_TTS)
        params.put("book_id", recommendBook.bookId.toString())
        params.put("book_name", recommendBook.displayBookName)
        state?.bookId?.takeIf { it > 0 }?.let {
            params.putIfAbsent(KEY_FROM_BOOK_ID, it.toString())
        }
        // Same request-id fallback as the exposure event: requestId first, then algorithmId.
        recommendBook.requestId
            ?.takeIf { it.isNotBlank() }
            ?.let { params.put(KEY_RECOMMEND_REQUEST_ID, it) }
            ?: recommendBook.algorithmId
                ?.takeIf { it.isNotBlank() }
                ?.let { params.put(KEY_RECOMMEND_REQUEST_ID, it) }
        target.doTrackEvent(EVENT_CLICK_TTS_PLAYER_CONTENT, params)
    }

    fun trackRecommendMoreClick(
        trackable: ITrackable?,
        state: TtsPlayerUiState?,
        chapterTitle: String? = null,
        recommendRequestId: String? = null
    ) {
        val target = trackable ?: return
        val params = buildBaseParams(state = state, chapterTitle = chapterTitle)
        params.putIfAbsent("position", POSITION_RECOMMEND_BOOK_TTS_MORE)
        params.putIfAbsent("click_area", "推荐更多")
        params.putIfAbsent("content", "推荐更多")
        state?.bookId?.takeIf { it > 0 }?.let {
            params.putIfAbsent(KEY_FROM_BOOK_ID, it.toString())
        }
        // Unlike the recommend-book methods, the request id comes straight from the caller with no
        // algorithmId fallback, and a null or blank id leaves the key out.
        recommendRequestId?.takeIf { it.isNotBlank() }?.let {
            params.put(KEY_RECOMMEND_REQUEST_ID, it)
        }
        target.doTrackEvent(EVENT_CLICK_TTS_PLAYER_CONTENT, params)
    }

    fun trackSpeedChange(
        trackable: ITrackable?,
        state: TtsPlayerUiState?,
        beforeSpeed: Float,
        afterSpeed: Float,
        chapterTitle: String? = null
    ) {
        val target = trackable ?: return
        val params = buildBaseParams(state = state, chapterTitle = chapterTitle)
        // Speeds are stored as numbers, unlike the string-valued ids in the base parameters.
        params.putIfAbsent(KEY_BEFORE_SPEED, beforeSpeed)
        params.putIfAbsent(KEY_AFTER_SPEED, afterSpeed)
        target.doTrackEvent(EVENT_CLICK_TTS_SPEED_CHANGE, params)
    }

    fun trackVipTipExpose(trackable: ITrackable?, state: TtsPlayerUiState?, isUnlock: Boolean, chapterTitle: String? = null) {
        val target = trackable ?: return
        val params = buildBaseParams(state = state, chapterTitle = chapterTitle)
        params.putIfAbsent("position", POSITION_VIP_TIP_EXPOSURE)
        params.putIfAbsent("is_unlock", isUnlock)
        target.doTrackEvent(EVENT_GET_TTS_PLAYER_CONTENT, params)
    }

    fun trackVipTipClick(trackable: ITrackable?, state: TtsPlayerUiState?, isUnlock: Boolean, chapterTitle: String? = null) {
        val target = trackable ?: return
        val params = buildBaseParams(state = state, chapterTitle = chapterTitle)
        params.putIfAbsent("position", POSITION_VIP_TIP_CLICK)
        params.putIfAbsent("is_unlock", isUnlock)
        target.doTrackEvent(EVENT_CLICK_TTS_PLAYER_CONTENT, params)
    }

    private fun buildBaseParams(
        state: TtsPlayerUiState?,
        bookName: String? = null,
        chapterTitle: String? = null
    ): JSONObject {
        return JSONObject().apply {
            // A missing state or bookId yields "0", and chapterId likewise gives cid "0".
            putIfAbsent("book_id", (state?.bookId ?: 0).toString())
            // The state's values win, and the bookName and chapterTitle arguments are used only
            // when the state or that field is null.
            putIfAbsent("book_name", state?.bookName ?: bookName)
            putIfAbsent("cid", (state?.chapterId ?: 0).toString())
            putIfAbsent("cid_name", state?.chapterTitle ?: chapterTitle)
            // Only an explicit true gives "1"; a null state or null flag gives "0".
            putIfAbsent("is_short_book", if (state?.isShortBook == true) "1" else "0")
        }
    }
}
