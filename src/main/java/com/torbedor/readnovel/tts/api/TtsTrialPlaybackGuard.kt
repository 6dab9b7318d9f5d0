/*
 * Keeps a per-book trial boundary, which is the last chapter a non-VIP listener may play, and
 * publishes one shared trial-ended state through LiveData. updateTrialBoundary sets or removes the
 * boundary, and isChapterBlocked and shouldMarkTrialEnded read it. markTrialEnded dispatches a
 * state only for the boundary chapter, and clearTrialEnded resets the state to null. A clear whose
 * reason starts with "replay_previous_trial_chapter" records that chapter, so shouldMarkTrialEnded
 * skips it until clearReplayedTrialChapter or a new updateTrialBoundary for it removes the record.
 */
package com.torbedor.readnovel.tts.api

import android.os.Looper
import android.os.SystemClock
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.model.TtsTrialEndState
import java.util.concurrent.ConcurrentHashMap

/**
 * TTS 试听边界与试听结束状态的管理：
 * - 按书籍记录最后一个试听章节；
 * - 通过 LiveData 派发试听结束状态。
 */
object TtsTrialPlaybackGuard {
    /**
     * Maps a book id to its last trial chapter id; an absent key is read as 0, meaning no
     * boundary.
     */
    private val trialBoundaryMap = ConcurrentHashMap<Int, Int>()
    /**
     * Holds at most one state for all books together; null means no trial end is currently shown.
     */
    private val trialEndStateLiveData = MutableLiveData<TtsTrialEndState?>(null)
    // 因重放而清除过结束态的试听章节，这些章节不再重复标记试听结束
    private val replayedTrialChapters = ConcurrentHashMap.newKeySet<Int>()

    fun liveData(): LiveData<TtsTrialEndState?> = trialEndStateLiveData

    fun peekState(): TtsTrialEndState? = trialEndStateLiveData.value

    /**
     * Non-positive book ids and books without a boundary both return 0, which every caller here
     * treats as "no limit".
     */
    fun getLastTrialChapterId(bookId: Int): Int {
        if (bookId <= 0) {
            return 0
        }
        return trialBoundaryMap[bookId] ?: 0
    }

    @MainThread
    fun updateTrialBoundary(bookId: Int, lastTrialChapterId: Int) {
        if (bookId <= 0) {
            return
        }

        val oldLastTrialChapterId = trialBoundaryMap[bookId] ?: 0
        // A non-positive chapter id removes the boundary and also clears any end state held for
        // this book.
        if (lastTrialChapterId <= 0) {
            trialBoundaryMap.remove(bookId)
            ILog.i(
                "TtsTrialFlow",
                "[TTS_TRIAL_END] clear trial boundary, bookId=$bookId, previousLastTrialChapterId=$oldLastTrialChapterId"
            )
            clearTrialEnded(bookId = bookId, reason = "clear_trial_boundary")
            return
        }

        trialBoundaryMap[bookId] = lastTrialChapterId
        // Setting a boundary forgets an earlier replay of that chapter, so it can be marked as
        // ended again.
        replayedTrialChapters.remove(lastTrialChapterId)
        if (oldLastTrialChapterId != lastTrialChapterId) {
            ILog.i(
                "TtsTrialFlow",
                "[TTS_TRIAL_END] sync trial boundary, bookId=$bookId, previousLastTrialChapterId=$oldLastTrialChapterId, lastTrialChapterId=$lastTrialChapterId"
            )
        }
    }

    /**
     * Example: with boundary 12, chapter 13 is blocked but 12 and 5 are not; VIP users, chapter
     * ids of 0 or less, and books without a boundary are never blocked.
     */
    fun isChapterBlocked(bookId: Int, targetChapterId: Int, isVip: Boolean): Boolean {
        if (isVip || targetChapterId <= 0) {
            return false
        }

        val lastTrialChapterId = getLastTrialChapterId(bookId)
        if (lastTrialChapterId <= 0) {
            return false
        }

        return targetChapterId > lastTrialChapterId
    }

    /**
     * 标记试听结束并派发试听结束状态。
     */
    @MainThread
    fun markTrialEnded(bookId: Int, chapterId: Int, reason: String = "last_trial_completed"): Boolean {
        if (bookId <= 0 || chapterId <= 0) {
            return false
        }

        val lastTrialChapterId = getLastTrialChapterId(bookId)
        // Only the exact boundary chapter ends the trial; with boundary 12, chapter 11 returns
        // false.
        if (lastTrialChapterId <= 0 || chapterId != lastTrialChapterId) {
            return false
        }

        // 重复标记抑制：相同 (bookId, chapterId, lastTrialChapterId, reason) 已经在最新态时跳过。
        val current = trialEndStateLiveData.value
        // updatedAt is not compared, so a repeat that differs only in time is still dropped.
        if (current != null
            && current.bookId == bookId
            && current.chapterId == chapterId
            && current.lastTrialChapterId == lastTrialChapterId
            && current.reason == reason
        ) {
            ILog.i(
                "TtsTrialFlow",
                "[TTS_TRIAL_END] skip duplicate trial end mark, bookId=$bookId, chapterId=$chapterId, lastTrialChapterId=$lastTrialChapterId, reason=$reason"
            )
            return false
        }

        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] mark trial ended, bookId=$bookId, chapterId=$chapterId, lastTrialChapterId=$lastTrialChapterId, reason=$reason"
        )

        // Returns true only when the new state differs from the held one and was dispatched.
        return dispatchState(
            TtsTrialEndState(
                bookId = bookId,
                chapterId = chapterId,
                lastTrialChapterId = lastTrialChapterId,
                reason = reason,
                updatedAt = SystemClock.elapsedRealtime()
            )
        )
    }

    @MainThread
    fun clearTrialEnded(
        bookId: Int = 0,
        reason: String = ""
    ) {
        // With bookId 0 the held state is cleared whatever book it belongs to.
        val current = trialEndStateLiveData.value ?: return
        if (bookId > 0 && current.bookId != bookId) {
            return
        }

        // 如果因为点击重放清空标记，标记点已经见过
        if (reason.startsWith("replay_previous_trial_chapter")) {
            // Stores the cleared state's boundary chapter, not one taken from the requested book.
            replayedTrialChapters += current.lastTrialChapterId
        }

        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] clear trial end state, reason=$reason, requestBookId=$bookId, currentBookId=${current.bookId}, currentChapterId=${current.chapterId}, lastTrialChapterId=${current.lastTrialChapterId}"
        )
        dispatchState(null)
    }

    fun shouldMarkTrialEnded(bookId: Int, chapterId: Int, isVip: Boolean): Boolean {
        if (bookId <= 0 || chapterId <= 0 || isVip) {
            return false
        }
        // Replay records are keyed by chapter id alone, so the same id in any book is suppressed
        // too.
        if(replayedTrialChapters.contains(chapterId)) {
            return false
        }
        // Unlike markTrialEnded, this ignores the held state, so it can return true while an equal
        // state is already shown.
        return chapterId == getLastTrialChapterId(bookId)
    }

    fun clearReplayedTrialChapter(chapterId: Int) {
        replayedTrialChapters -= chapterId
    }

    private fun dispatchState(state: TtsTrialEndState?): Boolean {
        // Compares with data-class equality, so a state whose fields all match, including
        // updatedAt, is not sent again.
        if (trialEndStateLiveData.value == state) {
            return false
        }

        // On the main thread the value is set at once; postValue applies it later, so peekState
        // may still return the old state meanwhile.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            trialEndStateLiveData.value = state
        } else {
            trialEndStateLiveData.postValue(state)
        }
        return true
    }
}
