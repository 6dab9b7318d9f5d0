/*
 * Holds where a book's listening trial ended and answers two questions: whether that book's trial
 * is over, and whether a non-VIP listener must be stopped from a chapter.
 */
package com.torbedor.readnovel.tts.api.model

/**
 * 听书试听结束状态。
 */
data class TtsTrialEndState(
    val bookId: Int = 0,
    val chapterId: Int = 0,
    val lastTrialChapterId: Int = 0,
    val reason: String = "",
    val updatedAt: Long = 0L
) {
    /**
     * True only for a positive matching book ID that has a recorded last trial chapter.
     */
    fun hasEndedForBook(targetBookId: Int): Boolean {
        return bookId > 0 && bookId == targetBookId && lastTrialChapterId > 0
    }

    /**
     * With threshold 5, chapter 6 is blocked and chapter 5 is not; the default of 0 blocks
     * nothing.
     */
    fun shouldBlockChapter(
        targetBookId: Int,
        targetChapterId: Int,
        isVip: Boolean,
        lastTrialChapterId: Int = 0
    ): Boolean {
        if (isVip) return false
        if (targetChapterId <= 0) return false
        // 使用传入的尾章阈值（参数会遮蔽同名属性）
        return lastTrialChapterId > 0 && targetChapterId > lastTrialChapterId
    }

    companion object {
        const val REASON_LAST_TRIAL_COMPLETED = "last_trial_completed"
    }
}
