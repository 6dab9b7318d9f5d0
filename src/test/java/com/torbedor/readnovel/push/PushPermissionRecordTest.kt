package com.torbedor.readnovel.push

import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.push.RefusedPrompt.record
import com.torbedor.readnovel.push.RefusedPrompt.refuse
import com.torbedor.readnovel.push.RefusedPrompt.stored
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The notification-permission dialog's record: once a day within a week of the first showing, then anew after a week. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushPermissionRecordTest : AppTest() {

    private val day = 24 * 60 * 60 * 1000L

    @Test
    fun theDialogShowsAgainAfterADayWithinTheWeekAndAnewAfterAWeek() {
        startApp()
        val now = System.currentTimeMillis()
        // Shown once: not again the same day; a day later, a second showing.
        record(now - day / 2, 0)
        assertFalse(refuse())
        assertEquals(now - day / 2, stored().firstShowTime)
        record(now - day - day / 4, 0)
        assertTrue(refuse())
        assertEquals(now - day - day / 4, stored().firstShowTime)
        assertTrue(stored().secondShowTime >= now)

        // Shown once more than a week ago: a new first showing.
        record(now - 8 * day, 0)
        assertTrue(refuse())
        assertTrue(stored().firstShowTime >= now)
        assertEquals(0L, stored().secondShowTime)

        // Shown twice: the second showing less than a day ago holds it back, one two days ago lets a new cycle start.
        record(now - 8 * day, now - day / 2)
        assertFalse(refuse())
        record(now - 8 * day, now - 2 * day)
        assertTrue(refuse())
        assertTrue(stored().firstShowTime >= now)
        assertEquals(0L, stored().secondShowTime)
    }
}
