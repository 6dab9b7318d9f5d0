package com.torbedor.readnovel.main.impl

import android.content.pm.ActivityInfo
import com.torbedor.readnovel.main.impl.MainScreen.tabs
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The go-to-tab link reaches the running main screen, whose manifest entry keeps it one instance in its task. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainGoToTabTest : AppTest() {

    @Test
    fun theGoToTabLinkSwitchesTheRunningMainScreensTab() {
        val main = startApp()
        idleUntil { tabs(main).any { it.type == "bookshelf" } }
        assertTrue(RouteDispatcher.dispatch("readnovel://main/page_main/act?intent_from=intent_from_in_app&cmd=cmd_goto_tab&home_tab_type=bookshelf"))
        val intent = shadowOf(app).nextStartedActivity
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, info.name)
        // A singleTask activity running in its task gets the intent in onNewIntent, paused around it, as the system does.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode)
        controller.pause().newIntent(intent).resume()
        idleUntil { HomeTabManager.currentTab == "bookshelf" }
    }
}
