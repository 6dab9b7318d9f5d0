/*
 * Uses Robolectric's shadow clock to check withDebounceClick: a click DEFAULT_DEBOUNCE_TIME − 100
 * ms after the first is dropped, and one a full DEFAULT_DEBOUNCE_TIME after it counts.
 */
package com.torbedor.readnovel.sdk.ext

import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaseUiClickTest {

    @Test
    fun secondClickWithinDebounceWindowIsIgnored() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.withDebounceClick { clicks++ }

        view.performClick()
        // The shadow clock has to be moved because performClick calls run back to back with no
        // real time between them.
        ShadowSystemClock.advanceBy(Duration.ofMillis(DEFAULT_DEBOUNCE_TIME - 100))
        view.performClick()
        assertEquals(1, clicks)

        ShadowSystemClock.advanceBy(Duration.ofMillis(100))
        view.performClick()
        assertEquals(2, clicks)
    }
}
