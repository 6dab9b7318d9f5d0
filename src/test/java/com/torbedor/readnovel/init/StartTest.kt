package com.torbedor.readnovel.init

import android.app.Activity
import com.torbedor.readnovel.EvaApplication
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The manifest's application starts the app (AppInitializer registers the route interceptors), and
 * links given to the app go through the route dispatcher to their targets.
 */
@RunWith(RobolectricTestRunner::class)
// The page tracking (ForegroundMonitor) joins the first application of the process only, as it
// does on a device; the test that needs the top activity runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class StartTest {

    /** Stands in for the reader page, whose module is not built yet. */
    class ReaderPage : Activity()

    @Test
    fun bookLinkOpensTheReaderThroughTheDispatcher() {
        assertTrue(RuntimeEnvironment.getApplication() is EvaApplication)
        Router.getInstance().add("/main/reader/book_browser", ReaderPage::class.java)
        Robolectric.buildActivity(Activity::class.java).setup()

        assertTrue(RouteDispatcher.dispatch("native://open_book?bid=12"))

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ReaderPage::class.java.name, started.component?.className)
        assertEquals("12", started.getStringExtra("bid"))
    }

    @Test
    fun webLinkIsNotTakenWithoutTheWebModule() {
        assertFalse(RouteDispatcher.dispatch("https://example.org/page"))
        assertFalse(RouteDispatcher.dispatch("unknown://host/path"))
    }
}
