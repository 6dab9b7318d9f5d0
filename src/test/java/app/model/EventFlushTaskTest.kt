/*
 * Checks that running EventFlushTask sends the logger's queued events in order and sets the shared
 * pending flag from true to false.
 */
package app.model

import com.tiktok.appevents.TTAppEventLogger
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class EventFlushTaskTest {

    @Test
    fun runFlushesTheLoggersQueuedEventsAndClearsThePendingFlag() {
        val logger = TTAppEventLogger().apply { track("open"); track("read") }
        val pending = AtomicBoolean(true)
        EventFlushTask(logger, pending, null).run()
        assertEquals(listOf("open", "read"), logger.sent())
        assertFalse(pending.get())
    }
}
