/*
 * Holds the current TtsPlaybackInfo for the process and publishes it through LiveData. Every write
 * builds on latestValue under the object's lock and skips values equal to the last one. It then
 * sets the LiveData directly on the main thread, or posts it from any other thread. The sync
 * methods each merge one kind of event (state, progress, read position, error, book snapshot) into
 * the current value. clear and restoreFromRecord replace the value wholesale.
 */
package com.torbedor.readnovel.tts.impl

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo

/**
 * 播放信息的进程内状态源。
 *
 * 所有写入方法都会自动切到合适线程分发 LiveData 更新。
 */
object TtsPlaybackLiveDataStore {

    private val playbackInfoLiveData = MutableLiveData(TtsPlaybackInfo())

    /**
     * Latest dispatched value, kept in step with every write so updates never build on a pending post.
     */
    private var latestValue: TtsPlaybackInfo = TtsPlaybackInfo()

    private inline fun update(transform: (TtsPlaybackInfo) -> TtsPlaybackInfo) {
        synchronized(this) {
            dispatchValue(transform(latestValue))
        }
    }

    /**
     * The lock is reentrant, so nesting under update's synchronized is harmless. Posted values can
     * coalesce: if several posts land before the main thread runs, observers see only the last
     * one.
     */
    private fun dispatchValue(nextValue: TtsPlaybackInfo) {
        synchronized(this) {
            if (latestValue == nextValue) {
                return
            }
            latestValue = nextValue
            if (Looper.myLooper() == Looper.getMainLooper()) {
                playbackInfoLiveData.value = nextValue
            } else {
                playbackInfoLiveData.postValue(nextValue)
            }
        }
    }

    fun liveData(): LiveData<TtsPlaybackInfo> = playbackInfoLiveData

    fun clear() {
        dispatchValue(TtsPlaybackInfo())
    }

    /**
     * 从记录恢复播放上下文。
     *
     * 仅在书籍和章节都有效时恢复，恢复时统一置为 PAUSED。
     */
    fun restoreFromRecord(info: TtsPlaybackInfo) {
        if (!info.hasActiveBook() || !info.hasActiveChapter()) {
            return
        }
        dispatchValue(
            info.copy(
                playState = TtsPlayState.PAUSED,
            )
        )
    }

    /**
     * A null chapterId becomes 0, unlike syncError, which keeps the current chapter. IDLE resets
     * position and duration to 0, and any state other than ERROR drops the stored error message.
     * For example, PLAYING after an ERROR clears errorMessage.
     */
    fun syncPlayState(state: TtsPlayState, chapterId: Int?) {
        update { current ->
            val targetChapterId = chapterId ?: 0
            current.copy(
                playState = state,
                chapterId = targetChapterId,
                currentPositionMs = if (state == TtsPlayState.IDLE) 0 else current.currentPositionMs,
                durationMs = if (state == TtsPlayState.IDLE) 0 else current.durationMs,
                errorMessage = if (state == TtsPlayState.ERROR) current.errorMessage else null,
            )
        }
    }

    /**
     * Negative inputs are clamped, so a currentPositionMs of -5 is stored as 0.
     */
    fun syncProgress(chapterId: Int, currentPositionMs: Int, durationMs: Int) {
        update { current ->
            current.copy(
                chapterId = chapterId,
                currentPositionMs = currentPositionMs.coerceAtLeast(0),
                durationMs = durationMs.coerceAtLeast(0),
            )
        }
    }

    fun syncResolvedReadPosition(
        bookId: Int,
        chapterId: Int,
        readPosition: String,
        updatedAt: Long,
    ) {
        if (bookId <= 0 || chapterId <= 0 || readPosition.isBlank()) {
            return
        }
        update { current ->
            if (current.bookId != bookId ||
                current.chapterId != chapterId
            ) {
                return@update current
            }
            // The same position with an equal or older timestamp is a no-op. Otherwise updatedAt
            // never moves back: with current 200 and a new position at 150, the position is stored
            // but updatedAt stays 200.
            if (current.readPosition == readPosition && updatedAt <= current.updatedAt) {
                return@update current
            }
            current.copy(
                readPosition = readPosition,
                updatedAt = updatedAt.coerceAtLeast(current.updatedAt),
            )
        }
    }

    fun syncError(chapterId: Int?, message: String?) {
        update { current ->
            current.copy(
                chapterId = chapterId ?: current.chapterId,
                playState = TtsPlayState.ERROR,
                errorMessage = message,
            )
        }
    }

    fun syncSnapshot(snapshot: TtsPlaybackSnapshot) {
        // Read from the LiveData, which can lag behind latestValue while a post is pending. It
        // only feeds the log line below.
        val oldSnapshot = playbackInfoLiveData.value
        val oldCoverUrl = oldSnapshot?.coverUrl
        // Replaces only book metadata, keeping play state, progress, read position and error. A
        // null isShortBook becomes false.
        update { current ->
            current.copy(
                bookId = snapshot.bookId,
                chapterId = snapshot.chapterId,
                bookName = snapshot.bookName,
                chapterTitle = snapshot.chapterTitle,
                authorName = snapshot.authorName,
                coverUrl = snapshot.coverUrl,
                source = snapshot.source,
                chapterCount = snapshot.chapterCount,
                isShortBook = snapshot.isShortBook == true,
            )
        }
        ILog.i(
            "TtsPlaybackLiveDataStore",
            "syncSnapshot, bookId=${snapshot.bookId}, chapterId=${snapshot.chapterId}, coverUrl=${snapshot.coverUrl}, oldCoverUrl=$oldCoverUrl"
        )
    }
}
