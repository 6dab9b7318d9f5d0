/*
 * Builds and stores a TTS playback record from the best available book, chapter and position data,
 * then pushes a non-blank read position to the reader engine and live data store, and optionally
 * to the bookshelf. Book and chapter ids come from explicit arguments first, then playback info,
 * then the snapshot, then the stored record. When bookshelf sync is allowed but the position is
 * still blank, a child coroutine fetches chapter content and retries the resolution. It saves the
 * result only if no newer record appeared meanwhile.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Non-null bookId and chapterId win over every other source; durationMsOverride is clamped to at
 * least zero before use as the position in ms.
 */
internal suspend fun CoroutineScope.saveCurrentPlaybackRecord(
    bookId: Int? = null,
    info: TtsPlaybackInfo,
    fallbackSnapshot: TtsPlaybackSnapshot,
    chapterId: Int? = null,
    reason: String,
    durationMsOverride: Int,
    allowForceCurrentChapter: Boolean,
    isPlayingOverride: Boolean?,
    currentPlayState: TtsPlayState,
    allowBookShelfUpdate: Boolean
) {
    val snapshot = fallbackSnapshot
    val currentRecord = TtsPlaybackRecordManager.getRecord()
    // takeIf drops non-positive ids so they fall through, e.g. bookId null, info.bookId 0,
    // snapshot.bookId 12 resolves to 12.
    val resolvedBookId = bookId
        ?: info.bookId.takeIf { it > 0 }
        ?: snapshot.bookId.takeIf { it > 0 }
        ?: currentRecord?.bookId
        ?: 0
    // Same order as for the book; the stored record's chapter id is used even when that record
    // belongs to another book.
    val resolvedChapterId = chapterId
        ?: info.chapterId.takeIf { it > 0 }
        ?: snapshot.chapterId.takeIf { it > 0 }
        ?: currentRecord?.chapterId
        ?: 0
    // Without a positive book and chapter nothing is saved or synced.
    if (resolvedBookId <= 0 || resolvedChapterId <= 0) {
        ILog.i("TtsProvider", "[TTS_RECORD] saveCurrentPlaybackRecord skipped, reason=$reason, bookId=$resolvedBookId, chapterId=$resolvedChapterId")
        return
    }

    // Stored record of the same book, and of the same chapter, used as fallbacks
    val bookRecord = currentRecord?.takeIf { it.bookId == resolvedBookId }
    val chapterRecord = bookRecord?.takeIf { it.chapterId == resolvedChapterId }
    // info's position counts only when info describes the resolved book and chapter and is
    // non-blank; otherwise the same-chapter stored position is used, else an empty string.
    val computedReadPosition = info.readPosition
        .takeIf { info.bookId == resolvedBookId && info.chapterId == resolvedChapterId && it.isNotBlank() }
        ?: chapterRecord?.readPosition
        ?: ""
    // The reader engine may refine the position; a null result keeps the computed one.
    val resolvedReadPosition = Tts.resolveReadPositionByReaderEngine(
        resolvedBookId,
        resolvedChapterId,
        durationMsOverride.coerceAtLeast(0),
        computedReadPosition,
        snapshot.chapterTitle ?: chapterRecord?.chapterTitle,
        reason,
        allowForceCurrentChapter
    ) ?: computedReadPosition
    // Captured once so the deferred correction can tell whether a later save replaced this record.
    val updatedAt = System.currentTimeMillis()
    var record = TtsPlaybackRecord(
        bookId = resolvedBookId,
        chapterId = resolvedChapterId,
        currentPositionMs = durationMsOverride.coerceAtLeast(0),
        readPosition = resolvedReadPosition,
        chapterTitle = snapshot.chapterTitle ?: chapterRecord?.chapterTitle,
        bookName = snapshot.bookName ?: bookRecord?.bookName,
        coverUrl = snapshot.coverUrl ?: bookRecord?.coverUrl,
        source = snapshot.source.takeIf { it.isNotBlank() } ?: bookRecord?.source.orEmpty(),
        updatedAt = updatedAt,
        isPlaying = when (isPlayingOverride) {
            // With no override, the playing flag follows the current play state.
            null -> currentPlayState == TtsPlayState.PLAYING
            else -> isPlayingOverride
        },
        isShortBook = snapshot.isShortBook == true
    )
    TtsPlaybackRecordManager.save(record, reason)
    // A blank position is not pushed to the reader engine or live data store.
    if (record.readPosition.isNotBlank()) {
        IReaderTtsEngine.insOrNull()?.updateSessionReadPosition(
            record.bookId,
            record.chapterId,
            record.readPosition
        )
        TtsPlaybackLiveDataStore.syncResolvedReadPosition(
            bookId = record.bookId,
            chapterId = record.chapterId,
            readPosition = record.readPosition,
            updatedAt = updatedAt
        )
    }
    if (!allowBookShelfUpdate) {
        return
    }
    Tts.syncBookShelfReadPosition(record, reason)
    // Only a blank position triggers a later retry, run in a child coroutine of the caller's
    // scope.
    if (record.readPosition.isBlank()) {
        launch {
            val latestRecord = TtsPlaybackRecordManager.getRecord()
            // A record saved after this one takes precedence, so the correction is abandoned.
            if (latestRecord != null && latestRecord.updatedAt > updatedAt) {
                ILog.i(
                    "TtsProvider",
                    "[TTS_RECORD] saveCurrentPlaybackRecord deferred correction skipped, record already updated, " +
                        "savedBookId=$resolvedBookId, savedChapterId=$resolvedChapterId, savedUpdatedAt=$updatedAt, latestUpdatedAt=${latestRecord.updatedAt}"
                )
                return@launch
            }
            // VIP-required and failed requests yield no content, which ends the correction below.
            val fetchedContent = when (val requestResult = TtsRepo.requestTtsChapterContent(resolvedBookId, resolvedChapterId)) {
                is TtsRepo.TtsChapterContentRequestResult.Success -> requestResult.content
                TtsRepo.TtsChapterContentRequestResult.VipRequired -> {
                    ILog.i("TtsProvider", "[TTS_RECORD] saveCurrentPlaybackRecord deferred correction skipped, vip required, bookId=$resolvedBookId, chapterId=$resolvedChapterId")
                    null
                }

                TtsRepo.TtsChapterContentRequestResult.Failed -> null
            }
            if (fetchedContent?.txtMap.isNullOrEmpty()) {
                ILog.i(
                    "TtsProvider",
                    "[TTS_RECORD] saveCurrentPlaybackRecord deferred correction skipped, txtMap still empty, bookId=$resolvedBookId, chapterId=$resolvedChapterId"
                )
                return@launch
            }
            // Retried with forcing allowed, since chapter text is now available.
            val correctedReadPosition = Tts.resolveReadPositionByReaderEngine(
                resolvedBookId,
                resolvedChapterId,
                durationMsOverride.coerceAtLeast(0),
                computedReadPosition,
                record.chapterTitle,
                "deferred_correction",
                true
            )
            if (correctedReadPosition.isNullOrBlank()) {
                ILog.i(
                    "TtsProvider",
                    "[TTS_RECORD] saveCurrentPlaybackRecord deferred correction miss, bookId=$resolvedBookId, chapterId=$resolvedChapterId"
                )
                return@launch
            }
            // Checked again because the content request and resolution suspend, and another save
            // may have landed meanwhile.
            if (TtsPlaybackRecordManager.getRecord()?.let { it.updatedAt > updatedAt } == true) {
                return@launch
            }
            // A fresh timestamp makes the corrected record the newest one.
            record = record.copy(
                readPosition = correctedReadPosition,
                updatedAt = System.currentTimeMillis()
            )
            TtsPlaybackRecordManager.save(record, "deferred_correction")
            Tts.syncBookShelfReadPosition(record, "deferred_correction")
            ILog.i(
                "TtsProvider",
                "[TTS_RECORD] saveCurrentPlaybackRecord deferred correction success, bookId=$resolvedBookId, chapterId=$resolvedChapterId, readPosition=${correctedReadPosition}"
            )
        }
    }
}
