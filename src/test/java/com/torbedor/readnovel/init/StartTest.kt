package com.torbedor.readnovel.init

import android.app.Activity
import app.runtime.ForegroundMonitor
import com.torbedor.readnovel.EvaApplication
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.router.api.Router
import com.torbedor.web.business.AppH5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The manifest's application starts the app (AppInitializer registers the route interceptors), and
 * links given to the app go through the route dispatcher to their targets.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** Stands in for the reader page, whose module is not built yet. */
    class ReaderPage : Activity()

    @Test
    fun bookLinkOpensTheReaderThroughTheDispatcher() {
        assertTrue(RuntimeEnvironment.getApplication() is EvaApplication)
        Router.getInstance().add("/main/reader/book_browser", ReaderPage::class.java)
        // The start tasks run once per process, and Robolectric keeps one process for many tests:
        // the activity stack follows this test's application as the start task would have it.
        ForegroundMonitor.getInstance().init(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(Activity::class.java).setup()

        assertTrue(RouteDispatcher.dispatch("native://open_book?bid=12"))

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ReaderPage::class.java.name, started.component?.className)
        assertEquals("12", started.getStringExtra("bid"))
    }

    @Test
    fun webLinkOpensTheH5Page() {
        ForegroundMonitor.getInstance().init(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(Activity::class.java).setup()

        assertTrue(RouteDispatcher.dispatch("https://example.org/page"))

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AppH5Activity::class.java.name, started.component?.className)
        assertFalse(RouteDispatcher.dispatch("unknown://host/path"))
    }
}
