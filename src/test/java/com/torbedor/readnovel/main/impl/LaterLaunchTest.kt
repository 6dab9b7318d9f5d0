package com.torbedor.readnovel.main.impl

import android.os.Looper
import android.os.SystemClock
import com.torbedor.readnovel.main.impl.MainScreen.tabs
import com.torbedor.readnovel.main.impl.fragment.SplashFragment
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import com.torbedor.readnovel.sdk.ext.AppConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A later launch of the app, the same day as the first. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaterLaunchTest : AppTest() {

    @Test
    fun aLaterLaunchShowsTheSplashThenTheMainScreen() {
        // The framework's clock (DateUtils) tells the same day as the app's own clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        Robolectric.buildActivity(MainActivity::class.java).setup().apply { idleUntil { tabs(get()).isNotEmpty() } }
            .pause().stop().destroy()
        // The next process start reads the stored first-launch mark.
        AppConfig.init(System.currentTimeMillis())
        assertFalse(AppConfig.isFirstLaunch)

        // The splash is decided when the window gets its focus.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        idleUntil { activity.supportFragmentManager.fragments.any { it is SplashFragment && it.isResumed } }
        // The splash event of the server's operate events counts down, then the main page opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        idleUntil { activity.supportFragmentManager.fragments.none { it is SplashFragment } && tabs(activity).isNotEmpty() }
        assertEquals(HomeTabManager.typeList.map { it.type }, tabs(activity).map { it.type })
    }
}
