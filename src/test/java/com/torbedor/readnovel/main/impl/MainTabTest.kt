/*
 * Builds MainActivity directly and waits for the open settings and the bottom tabs. It checks that
 * the pager starts on page 0 and that a resumed channel-nav fragment exists. It then clicks the
 * bookshelf tab and waits for the pager, HomeTabManager's current tab and a resumed ShelfFragment
 * to agree.
 */
package com.torbedor.readnovel.main.impl

import androidx.viewpager2.widget.ViewPager2
import com.torbedor.readnovel.book.shelf.impl.fragment.ShelfFragment
import com.torbedor.readnovel.book.store.impl.fragment.channel.nav.BookChannelNavFragment
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.readnovel.main.impl.MainScreen.tabs
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The main screen's bottom tabs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainTabTest : AppTest() {

    @Test
    fun tappingABottomTabShowsItsPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() && tabs(activity).isNotEmpty() }
        val pager = find<ViewPager2>(activity.window.decorView)!!
        assertEquals(0, pager.currentItem)

        // The store's router path gives its channel tabs page.
        idleUntil {
            // Looks one level down, into the top-level fragments' child managers; unlike
            // AppTest.fragments it does not recurse further.
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .any { it is BookChannelNavFragment && it.isResumed }
        }

        // The tab is found by type rather than by position, since its place depends on the tab
        // config in use.
        tabs(activity).first { it.type == "bookshelf" }.performClick()
        // The expected page index comes from HomeTabManager, so the wait follows whatever order
        // the tab list has.
        idleUntil { pager.currentItem == HomeTabManager.findIndexByType("bookshelf") }
        assertEquals("bookshelf", HomeTabManager.currentTab)
        // The shelf's router path gives its fragment.
        idleUntil {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .any { it is ShelfFragment && it.isResumed }
        }
    }
}
