package com.torbedor.eva.readUI

import com.torbedor.readnovel.main.impl.AppTest
import epub.EpubPathUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import com.torbedor.app.ViewIds
import app.resources.StringIds
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import org.junit.Assert.assertNull
import uh.StateViewIds
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import android.content.Intent
import org.junit.Assert.assertFalse
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The reader screen, opened the way a link from outside opens a book, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookBrowserTest : AppTest() {

    @Test
    fun aBookLinkOpensTheBookWhoseReaderRunsItsJobs() {
        // A device has an Android id and creates the manifest's startup provider; the link comes while the main screen is up.
        startApp()
        val reader = openBook()
        val fragment = reader.bookBrowserFragment!!
        assertEquals(0, fragment.currentChapIndex)
        // The book's first page carries the reader ad presenter's between-page patch.
        assertTrue(fragment.mCore.getCurtPageAdList().any { it.adId == 1001 })

        // The chapter list goes through the delicate-read check: the stand-in opens chapters 2 and 3.
        val model = fragment.viewModel!!
        idleUntil { model.delicateReadOpenChapters.value != null }
        assertEquals(setOf(2, 3), model.delicateReadOpenChapters.value)
        // The catalog's rows: chapters 1 and 2 are free, chapter 1 is the one read.
        idleUntil { model.windowCatalogData.value.orEmpty().any { it.isReading } }
        val rows = model.windowCatalogData.value!!.sortedBy { it.chapterItem.index }
        assertEquals(listOf(true, true, false, false), rows.map { it.isUnlocked })
        assertEquals(listOf(true, false, false, false), rows.map { it.isReading })

        // A catalog change refreshes the stale local catalog to the server's version and gives the
        // reader's coupon, once.
        val catalog = File(EpubPathUtil.getChapListPathName_New(70001))
        catalog.writeText(catalog.readText().replace("<vs>3</vs>", "<vs>1</vs>"))
        model.onCatalogVersionChanged(reader)
        idleUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(ViewIds.VIEW_FIRST)?.text == "coupon_70001_10off" }
        assertTrue(catalog.readText().contains("<vs>3</vs>"))
        val toasts = ShadowToast.shownToastCount()
        model.onCatalogVersionChanged(reader)
        idleUntil { server.requests.count { it.path == "/trade/open/reader/coupon/receive" } == 2 }
        assertEquals(toasts, ShadowToast.shownToastCount())
    }
}

/** A link to a book the server doesn't know: its download fails, and the reader says so and offers to retry. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UnknownBookTest : AppTest() {
    @Test
    fun anUnknownBooksFailedDownloadShowsTheRetryView() {
        startApp()
        // An id that is no number is no book either.
        for (bid in listOf("99999", "abc")) {
            assertTrue(RouteDispatcher.dispatch("native://open_book?bid=$bid"))
            val reader = started(BookBrowserActivity::class.java)
            val title = { reader.window.decorView.findViewById<TextView>(StateViewIds.title) }
            idleUntil { title()?.isShown == true }
            assertEquals(reader.getString(StringIds.openBookFailed), title()!!.text)
            assertNull(reader.bookBrowserFragment)
        }
    }
}

/** A built-in book opened by its link: its chapter assets (the catalog's) load. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BuiltInBookAssetsTest : AppTest() {
    @Test
    fun aBuiltInBooksChapterAssetsLoad() {
        startApp()
        val model = openBook(80002).bookBrowserFragment!!.viewModel!!
        idleUntil { model.originChapterAsset.value != null }
    }
}

/** The open book's link again (a class of its own: a reader left open blocks the next one's opening). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookBrowserNewIntentTest : AppTest() {
    @Test
    fun theOpenBooksLinkAgainKeepsTheReader() {
        startApp()
        fun readerIntent(): Intent {
            assertTrue(RouteDispatcher.dispatch("native://open_book?bid=70001"))
            lateinit var intent: Intent
            idleUntil { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == BookBrowserActivity::class.java.name }?.also { intent = it } != null }
            return intent
        }
        val controller = Robolectric.buildActivity(BookBrowserActivity::class.java, readerIntent()).setup()
        idleUntil { controller.get().bookBrowserFragment != null }
        // The link passes the book id as text; it is the open book, so the reader stays open.
        controller.newIntent(readerIntent())
        assertFalse(controller.get().isFinishing)
    }
}
