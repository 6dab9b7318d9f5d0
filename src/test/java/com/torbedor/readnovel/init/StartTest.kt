/*
 * Checks that RouteDispatcher.dispatch sends links to their screens. A web link returns true and
 * starts AppH5Activity. An unknown scheme returns false. A book detail link whose bid is not a
 * number still starts BookDetailActivity. Each test first initializes ForegroundMonitor with the
 * application and sets up a plain Activity. Then it dispatches and reads the started intent from
 * the application's shadow.
 */
package com.torbedor.readnovel.init

import android.app.Activity
import app.runtime.ForegroundMonitor
import com.torbedor.readnovel.reader.ui.detail.BookDetailActivity
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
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

    @Test
    fun webLinkOpensTheH5Page() {
        ForegroundMonitor.getInstance().init(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(Activity::class.java).setup()

        // dispatch returns true once a route handled the link. The started activity is checked
        // right after.
        assertTrue(RouteDispatcher.dispatch("https://example.org/page"))

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AppH5Activity::class.java.name, started.component?.className)
        // Checked after the H5 intent was taken, so a false result here comes with no new start.
        assertFalse(RouteDispatcher.dispatch("unknown://host/path"))
    }

    @Test
    fun bookDetailLinkWithANonNumericBookIdStillOpensTheDetailRoute() {
        ForegroundMonitor.getInstance().init(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(Activity::class.java).setup()

        // "abc" is not numeric, yet the detail route still handles the link and returns true.
        assertTrue(RouteDispatcher.dispatch("readnovel://main/reader/book_detail?bid=abc"))

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, started.component?.className)
    }
}
