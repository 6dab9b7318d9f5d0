package com.torbedor.readnovel.tts.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The trial end rules: chapters past a book's last trial chapter are blocked for non-VIP users,
 * finishing the last trial chapter ends the trial once, and a replayed last chapter does not end it
 * again until the boundary is synced anew.
 */
@RunWith(RobolectricTestRunner::class)
class TtsTrialTest {

    @Test
    fun lastTrialChapterEndsTheTrialOnceAndBlocksTheRest() {
        val bookId = 70001
        TtsTrialPlaybackGuard.updateTrialBoundary(bookId, 2)
        assertFalse(TtsTrialPlaybackGuard.isChapterBlocked(bookId, 2, isVip = false))
        assertTrue(TtsTrialPlaybackGuard.isChapterBlocked(bookId, 3, isVip = false))
        assertFalse(TtsTrialPlaybackGuard.isChapterBlocked(bookId, 3, isVip = true))

        // Only the last trial chapter ends the trial, and a repeated mark sends nothing new.
        assertFalse(TtsTrialPlaybackGuard.markTrialEnded(bookId, 1))
        assertTrue(TtsTrialPlaybackGuard.markTrialEnded(bookId, 2))
        assertTrue(TtsTrialPlaybackGuard.peekState()!!.hasEndedForBook(bookId))
        assertFalse(TtsTrialPlaybackGuard.markTrialEnded(bookId, 2))

        // Replaying the last trial chapter clears the end and keeps it from being marked again.
        TtsTrialPlaybackGuard.clearTrialEnded(bookId, "replay_previous_trial_chapter")
        assertEquals(null, TtsTrialPlaybackGuard.peekState())
        assertFalse(TtsTrialPlaybackGuard.shouldMarkTrialEnded(bookId, 2, isVip = false))
        TtsTrialPlaybackGuard.updateTrialBoundary(bookId, 2)
        assertTrue(TtsTrialPlaybackGuard.shouldMarkTrialEnded(bookId, 2, isVip = false))
    }
}
