/*
 * Keeps a single TTS playback record in its own MMKV store, with one key per field, so each valid
 * save overwrites the previous book's record. getRecord rebuilds the record from those keys and
 * can filter it by book id, and the two info getters wrap the result. updateResolvedReadPosition
 * reads the current record, merges in the reader's position and writes it back through save.
 */
package com.torbedor.readnovel.tts.impl

import com.tencent.mmkv.MMKV
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import kotlin.LazyThreadSafetyMode

/**
 * TTS 播放记录管理（MMKV）
 */
object TtsPlaybackRecordManager {

    private const val MMKV_ID = "sp_tts_playback_record"
    private const val TAG = "TtsPlaybackRecordMgr"
    private const val LOG_PREFIX = "[TTS_RECORD]"

    private const val KEY_BOOK_ID = "book_id"
    private const val KEY_CHAPTER_ID = "chapter_id"
    private const val KEY_CURRENT_POSITION_MS = "current_position_ms"
    private const val KEY_READ_POSITION = "read_position"
    private const val KEY_CHAPTER_TITLE = "chapter_title"
    private const val KEY_BOOK_NAME = "book_name"
    private const val KEY_COVER_URL = "cover_url"
    private const val KEY_SOURCE = "source"
    private const val KEY_UPDATED_AT = "updated_at"
    private const val KEY_IS_PLAYING = "is_playing"
    private const val KEY_IS_SHORT_BOOK = "is_short_book"

    /**
     * The store is opened on first use, and the lock makes concurrent first calls share one
     * instance. If MMKV returns null, this throws IllegalStateException.
     */
    private val mmkv by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MMKV.mmkvWithID(MMKV_ID) ?: error("MMKV.mmkvWithID($MMKV_ID) returned null")
    }

    /**
     * A record whose book id or chapter id is not positive is logged as an error and dropped, so
     * nothing is written. The reason argument only appears in the logs.
     */
    fun save(record: TtsPlaybackRecord, reason: String) {
        if (!record.isValid()) {
            ILog.e(
                TAG,
                "$LOG_PREFIX save ignored, invalid record, reason=$reason, record=$record"
            )
            return
        }
        mmkv.encode(KEY_BOOK_ID, record.bookId)
        mmkv.encode(KEY_CHAPTER_ID, record.chapterId)
        // Negative progress is stored as 0, so -250 becomes 0. getRecord clamps the value again
        // when it reads it.
        mmkv.encode(KEY_CURRENT_POSITION_MS, record.currentPositionMs.coerceAtLeast(0))
        mmkv.encode(KEY_READ_POSITION, record.readPosition)
        mmkv.encode(KEY_CHAPTER_TITLE, record.chapterTitle)
        mmkv.encode(KEY_BOOK_NAME, record.bookName)
        mmkv.encode(KEY_COVER_URL, record.coverUrl)
        mmkv.encode(KEY_SOURCE, record.source)
        mmkv.encode(KEY_UPDATED_AT, record.updatedAt)
        mmkv.encode(KEY_IS_PLAYING, record.isPlaying)
        mmkv.encode(KEY_IS_SHORT_BOOK, record.isShortBook)
        ILog.i(
            TAG,
            "$LOG_PREFIX save success, reason=$reason, bookId=${record.bookId}, " +
                    "chapterId=${record.chapterId}, currentPositionMs=${record.currentPositionMs}, " +
                    "readPosition=${record.readPosition}, isPlaying=${record.isPlaying}, " +
                    "isShortBook=${record.isShortBook}"
        )
    }

    /**
     * Missing keys fall back to the decode defaults, and missing read position and source fall
     * back to empty strings. A null bookId accepts any stored book. If book 5 is stored, asking
     * for bookId 7 returns null.
     */
    fun getRecord(bookId: Int? = null): TtsPlaybackRecord? {
        val record = TtsPlaybackRecord(
            bookId = mmkv.decodeInt(KEY_BOOK_ID, 0),
            chapterId = mmkv.decodeInt(KEY_CHAPTER_ID, 0),
            currentPositionMs = mmkv.decodeInt(KEY_CURRENT_POSITION_MS, 0).coerceAtLeast(0),
            readPosition = mmkv.decodeString(KEY_READ_POSITION) ?: "",
            chapterTitle = mmkv.decodeString(KEY_CHAPTER_TITLE),
            bookName = mmkv.decodeString(KEY_BOOK_NAME),
            coverUrl = mmkv.decodeString(KEY_COVER_URL),
            source = mmkv.decodeString(KEY_SOURCE) ?: "",
            updatedAt = mmkv.decodeLong(KEY_UPDATED_AT, 0L),
            isPlaying = mmkv.decodeBool(KEY_IS_PLAYING, false),
            isShortBook = mmkv.decodeBool(KEY_IS_SHORT_BOOK, false),
        )
        // This handles the empty store. Before the first save or after clear, both ids decode to
        // 0, so the method returns null.
        if (!record.isValid()) {
            ILog.i(
                TAG,
                "$LOG_PREFIX getRecord miss, reason=invalid_record, targetBookId=$bookId"
            )
            return null
        }
        if (bookId != null && record.bookId != bookId) {
            ILog.i(
                TAG,
                "$LOG_PREFIX getRecord miss, reason=book_not_match, targetBookId=$bookId, " +
                        "savedBookId=${record.bookId}"
            )
            return null
        }
        ILog.i(
            TAG,
            "$LOG_PREFIX getRecord hit, targetBookId=$bookId, bookId=${record.bookId}, " +
                    "chapterId=${record.chapterId}, currentPositionMs=${record.currentPositionMs}, " +
                    "readPosition=${record.readPosition}, updatedAt=${record.updatedAt}, " +
                    "isPlaying=${record.isPlaying}"
        )
        return record
    }

    /**
     * Returns info for whichever book was saved last, or null if nothing valid is stored.
     */
    fun getLatestPlaybackInfo(): TtsPlaybackInfo? = getRecord()?.toPlaybackInfo()

    fun getSavedPlaybackInfo(bookId: Int): TtsPlaybackInfo? =
        getRecord(bookId)?.toPlaybackInfo()

    /**
     * 将阅读器给出的 readPosition 落盘；同一本书时保留已存的书名、封面、来源、播放状态和短篇标记，
     * 同一章节时还保留播放进度和章节标题。
     */
    fun updateResolvedReadPosition(bookId: Int, chapterId: Int, readPosition: String) {
        // Non-positive ids or a blank position return silently, without the error log that save
        // would write.
        if (bookId <= 0 || chapterId <= 0 || readPosition.isBlank()) return
        // The record is read without a book filter, so a record for a different book is still
        // found and then replaced.
        val cur = getRecord()
        if (cur != null && cur.bookId == bookId && cur.chapterId == chapterId &&
            cur.readPosition == readPosition
        ) {
            ILog.i(
                TAG,
                "$LOG_PREFIX updateResolvedReadPosition skipped, same readPosition, bookId=$bookId, " +
                        "chapterId=$chapterId, readPosition=$readPosition"
            )
            return
        }
        // Suppose book 5, chapter 3 is stored at 12000 ms. An update for (5, 3) keeps 12000 and
        // the chapter title. An update for (5, 4) keeps the book name, cover, source and playing
        // state, but resets progress to 0 and the title to null. An update for (7, 1) starts from
        // a default record, so isPlaying is false and source is empty.
        val base = cur?.takeIf { it.bookId == bookId }
        val baseSame = base?.takeIf { it.chapterId == chapterId }
        val updated = (base ?: TtsPlaybackRecord()).copy(
            bookId = bookId,
            chapterId = chapterId,
            readPosition = readPosition,
            updatedAt = System.currentTimeMillis(),
            currentPositionMs = baseSame?.currentPositionMs ?: 0,
            isPlaying = base?.isPlaying ?: false,
            chapterTitle = baseSame?.chapterTitle,
            bookName = base?.bookName,
            coverUrl = base?.coverUrl,
            source = base?.source ?: "",
        )
        // The ids were already checked above, so save's validity check passes. updatedAt was set
        // to the current time in the copy above.
        save(updated, reason = "reader_progress")
    }

    /**
     * clearAll removes every key in this MMKV store, so getRecord returns null until the next
     * valid save.
     */
    fun clear(reason: String) {
        mmkv.clearAll()
        ILog.i(TAG, "$LOG_PREFIX clear, reason=$reason")
    }
}
