package com.torbedor.readnovel.main.impl

import androidx.viewpager2.widget.ViewPager2
import com.torbedor.readnovel.book.shelf.impl.fragment.ShelfFragment
import com.torbedor.readnovel.book.store.impl.fragment.channel.nav.BookChannelNavFragment
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.readnovel.main.impl.MainScreen.idleUntil
import com.torbedor.readnovel.main.impl.MainScreen.tabs
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import org.junit.Assert.assertEquals
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The main screen's bottom tabs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainTabTest {

    companion object {
        private lateinit var server: StubServer

        /** The server stand-in runs before the app starts, as the start command has it. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Test
    fun tappingABottomTabShowsItsPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() && tabs(activity).size == 3 }
        val pager = find<ViewPager2>(activity.window.decorView)!!
        assertEquals(0, pager.currentItem)

        // The store's router path gives its channel tabs page.
        idleUntil {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .any { it is BookChannelNavFragment && it.isResumed }
        }

        tabs(activity).first { it.type == "bookshelf" }.performClick()
        idleUntil { pager.currentItem == HomeTabManager.findIndexByType("bookshelf") }
        assertEquals("bookshelf", HomeTabManager.currentTab)
        // The shelf's router path gives its fragment.
        idleUntil {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .any { it is ShelfFragment && it.isResumed }
        }
    }
}
