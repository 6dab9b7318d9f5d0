package com.torbedor.readnovel.main.impl

import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.readnovel.book.shelf.impl.fragment.ShelfFragment
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.readnovel.main.impl.MainScreen.idleUntil
import com.torbedor.readnovel.main.impl.MainScreen.tabs
import com.torbedor.readnovel.main.impl.fragment.BlankFragment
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

        // The store module is not built, so its router path gives no fragment: the first tab shows
        // the blank page naming it.
        val blank = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<BlankFragment>().first { it.isResumed }
        assertEquals("主tab bookstore\n", ((blank.requireView() as ViewGroup).getChildAt(0) as TextView).text.toString())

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
