/*
 * Opens the short-book reader on book 70002 from a started app and waits until its view model has
 * a recommend list. It then shows the slide and searches the window for the row whose text names
 * the chosen recommendation. Finally it taps that row and waits for the app to request that book's
 * chapter download from the test server. The request count is taken just before the tap, so only
 * requests made after the tap can satisfy the final check.
 */
package com.torbedor.eva.readUI.shortbook

import android.widget.TextView
import com.torbedor.eva.readUI.shortbook.view.ShortBookRecommendView
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.reader.api.IReader
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The short-book reader's recommend list, opened from the app's start on the server stand-in's short story 70002. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShortBookRecommendTest : AppTest() {
    @Test
    fun aTappedRecommendationDownloadsItsFirstChapterAhead() {
        startApp()
        // The `!!` throws at once if no reader service is registered, so a missing service fails
        // here rather than later.
        IReader.insOrNull()!!.gotoBookBrowser(70002, "test", isShortBook = true)
        val activity = started(ShortBookBrowserActivity::class.java)
        val container = activity.bookContainerFragment!!
        // The list has to be filled before the slide is shown; the bean taken below comes from it.
        idleUntil { container.viewmodel?.recommendList?.isNotEmpty() == true }
        container.showShortBookSlide()
        // The list's first row is the book being read; the stand-in's recommendation follows it.
        val bean = container.viewmodel!!.recommendList.first()
        // The row is a var so the retried lambda can keep what it finally found.
        var row: ShortBookRecommendView? = null
        // The search is retried while layout goes on, because the row may not exist on the first
        // pass.
        idleUntil {
            row = all(activity.window.decorView).filterIsInstance<ShortBookRecommendView>()
                .firstOrNull { r -> all(r).any { it is TextView && it.text.toString() == bean.displayBookName } }
            row != null
        }
        // Requests sent before the tap are skipped, so a download made while loading the list
        // cannot pass the check.
        val before = server.requests.size
        row!!.performClick()
        // The book id is compared as a string, because query values are read as text.
        idleUntil { server.requests.drop(before).any { it.path == "/download/download/chapter" && it.query["book_id"] == bean.bookId.toString() } }
    }
}
