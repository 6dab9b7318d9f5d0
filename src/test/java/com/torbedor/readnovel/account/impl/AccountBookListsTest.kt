/*
 * Starts the app, opens a book through openBook and pauses the reader by hand. It then routes to
 * the reading history page and waits until the book's title shows there.
 */
package com.torbedor.readnovel.account.impl

import androidx.test.platform.app.InstrumentationRegistry
import com.torbedor.readnovel.account.impl.activity.BookViewedHistoryActivity
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.router.api.Router
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The reading history (Me > Reading history) after reading book 70001. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountBookListsTest : AppTest() {

    @Test
    fun aBookReadIsInTheReadingHistory() {
        val main = startApp()
        val reader = openBook()
        // Leaving the reader pauses it, which stores the book's read time.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader)
        Router.getInstance().build("/main/account/page_book_viewed_history").navigation(main)
        val page = started(BookViewedHistoryActivity::class.java)
        // The title is searched for anywhere in the page's decor view.
        idleUntil { find(page.window.decorView, "The Lighthouse Keeper") != null }
    }
}
