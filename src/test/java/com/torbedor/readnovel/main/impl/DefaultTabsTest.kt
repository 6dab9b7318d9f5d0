/*
 * Makes the stub server answer the app-init path with a 500, builds MainActivity, and runs the
 * main looper until bottom tabs appear. It then checks that the tabs are the app's own three and
 * that HomeTabManager reports the local default as its config source.
 */
package com.torbedor.readnovel.main.impl

import com.torbedor.readnovel.main.impl.MainScreen.APP_INIT
import com.torbedor.readnovel.main.impl.MainScreen.tabs
import com.torbedor.readnovel.main.impl.manager.HomeTabConfigSource
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubResponse

/** A first launch whose open settings fail: the main screen comes with the app's own tabs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DefaultTabsTest : AppTest() {

    @Test
    fun firstLaunchWithoutServerTabsShowsTheDefaultOnes() {
        // The route is set before the activity is built, so the app's first open-settings request
        // already gets the 500.
        server.route(APP_INIT) { StubResponse.status(500, "down") }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { tabs(activity).isNotEmpty() }
        // The order bookshelf, bookstore, mine is the local default's order, which differs from
        // the order of a server config.
        assertEquals(listOf("bookshelf", "bookstore", "mine"), tabs(activity).map { it.type })
        assertEquals(HomeTabConfigSource.DEFAULT_LOCAL, HomeTabManager.activeHomeTabConfigSource)
    }
}
