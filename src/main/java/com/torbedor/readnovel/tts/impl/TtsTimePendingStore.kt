/*
 * Keeps a queue of pending tts_time events that survives restarts, stored as one JSON array string
 * under a single MMKV key. enqueue reads the current array, appends one event and writes the whole
 * string back. dequeueAll reads and decodes every entry, then deletes the key. The private toJson
 * and fromJson use the same field keys, so an event should come back with the fields it was stored
 * with.
 */
package com.torbedor.readnovel.tts.impl

import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * 仅负责 tts_time 的待上报队列存储（MMKV）。
 */
object TtsTimePendingStore {

    private const val MMKV_ID = "sp_tts_time_pending_store"
    /**
     * The MMKV instance is opened on first use. If MMKV returns null, that first enqueue or
     * dequeueAll throws instead of working without storage.
     */
    private val mmkv: MMKV by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MMKV.mmkvWithID(MMKV_ID)
            ?: throw IllegalStateException("MMKV.mmkvWithID($MMKV_ID) returned null")
    }

    private const val KEY_PENDING_LIST = "pending_list"


    /**
     * Keys here must match fromJson. isShortBook is stored as the string "1" or "0", not as a
     * boolean.
     */
    private fun TtsTimeTrackEvent.toJson(): JSONObject {
        return JSONObject().apply {
            put("page", page)
            put("page_type", pageType)
            put("from_page", fromPage)
            put("from_page_type", fromPageType)
            put("stay_time", stayTime)
            put("start_time", startTime)
            put("end_time", endTime)
            put("book_id", bookId)
            put("book_name", bookName)
            put("cid", chapterId)
            put("cid_name", chapterName)
            put("tts_scene", ttsScene)
            put("reason", reason)
            put("is_short_book", if (isShortBook) "1" else "0")
        }
    }

    /**
     * Missing fields fall back to the opt* defaults: an empty string, or 0 for numbers.
     * isShortBook is true only when the stored value is exactly "1".
     */
    private fun fromJson(json: JSONObject): TtsTimeTrackEvent {
        return TtsTimeTrackEvent(
            page = json.optString("page"),
            pageType = json.optString("page_type"),
            fromPage = json.optString("from_page"),
            fromPageType = json.optString("from_page_type"),
            stayTime = json.optLong("stay_time"),
            startTime = json.optLong("start_time"),
            endTime = json.optLong("end_time"),
            bookId = json.optInt("book_id"),
            bookName = json.optString("book_name"),
            chapterId = json.optInt("cid"),
            chapterName = json.optString("cid_name"),
            ttsScene = json.optString("tts_scene"),
            reason = json.optString("reason"),
            isShortBook = json.optString("is_short_book") == "1"
        )
    }

    /**
     * 将一条事件追加到“待上报队列”。
     *
     * 这一步只负责持久化，不负责真正调用上报接口。
     */
    fun enqueue(event: TtsTimeTrackEvent) {
        // A missing or blank value becomes "[]", so the first enqueue starts a new array. The full
        // list is rewritten on every call.
        val json = mmkv.decodeString(KEY_PENDING_LIST).orEmpty().ifBlank { "[]" }
        val array = JSONArray(json)
        array.put(event.toJson())
        mmkv.encode(KEY_PENDING_LIST, array.toString())
    }

    /**
     * 取出并清空当前全部待上报事件。
     */
    fun dequeueAll(): List<TtsTimeTrackEvent> {
        // If nothing is stored, this returns at once and storage is left untouched.
        val json = mmkv.decodeString(KEY_PENDING_LIST).orEmpty()
        if (json.isBlank()) return emptyList()
        val array = JSONArray(json)
        val list = mutableListOf<TtsTimeTrackEvent>()
        for (i in 0 until array.length()) {
            // Entries that are not JSON objects are skipped and not returned.
            val obj = array.optJSONObject(i) ?: continue
            list.add(fromJson(obj))
        }
        // The key is removed only after every entry has decoded. If the JSONArray parse throws,
        // the stored list stays in place.
        mmkv.removeValueForKey(KEY_PENDING_LIST)
        return list
    }
}
