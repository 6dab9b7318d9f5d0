package com.torbedor.readnovel.main.impl

import com.torbedor.readnovel.main.impl.MainScreen.APP_INIT
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.readnovel.main.impl.MainScreen.handler
import com.torbedor.readnovel.main.impl.MainScreen.tabTexts
import com.torbedor.readnovel.main.impl.fragment.SplashFragment
import com.torbedor.readnovel.main.impl.view.BottomTabView
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.sdk.ext.AppConfig
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The first launch of the app: MainActivity, the manifest's launcher, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirstLaunchTest : AppTest() {

    @Test
    fun firstLaunchWaitsForTheOpenSettingsThenShowsTheServerTabs() {
        // The server holds its open settings until the test lets them go.
        val gate = CountDownLatch(1)
        val appInit = server.handler(APP_INIT)
        server.route(APP_INIT) { gate.await(10, TimeUnit.SECONDS); appInit(it) }
        assertTrue(AppConfig.isFirstLaunch)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { server.requests.any { it.path == APP_INIT } }
        // No splash on a first launch, and no main page while the settings are on their way.
        assertNull(activity.supportFragmentManager.fragments.firstOrNull { it is SplashFragment })
        assertNull(find<BottomTabView>(activity.window.decorView))

        gate.countDown()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() && find<BottomTabView>(activity.window.decorView) != null }
        // The tabs of the server's config in its order: a version not under review gets the full app.
        assertEquals(listOf("Store", "Library", "Ranking", "Rewards", "VIP", "Me"), tabTexts(activity))
    }
}
