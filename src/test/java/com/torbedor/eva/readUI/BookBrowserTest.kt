package com.torbedor.eva.readUI

import android.os.Looper
import android.provider.Settings
import androidx.startup.InitializationProvider
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import epub.EpubPathUtil
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import com.torbedor.app.ViewIds
import stubserver.StubServer

/** The reader screen, opened the way a link from outside opens a book, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookBrowserTest {

    companion object {
        private lateinit var server: StubServer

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

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** The reader started by the last dispatch, created and shown. */
    private fun startedReader(): BookBrowserActivity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent = app.nextStartedActivity
        while (intent != null && intent.component?.className != BookBrowserActivity::class.java.name) intent = app.nextStartedActivity
        return Robolectric.buildActivity(BookBrowserActivity::class.java, intent!!).setup().get()
    }

    @Test
    fun aBookLinkOpensTheBookWhoseReaderRunsItsJobs() {
        // A device has an Android id and creates the manifest's startup provider; the link comes while the main screen is up.
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f60")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() }
        // It preloads the book's first chapter while the reader starts, before the book is there;
        // the link followed again opens the preloaded book.
        assertTrue(RouteDispatcher.dispatch("native://open_book?bid=70001"))
        idleUntil { File(EpubPathUtil.getSerializedEpubBookPathName(70001)).exists() }
        startedReader()
        assertTrue(RouteDispatcher.dispatch("native://open_book?bid=70001"))
        val reader = startedReader()
        val fragment = reader.bookBrowserFragment!!
        idleUntil { fragment.isCoreInited }
        assertEquals(0, fragment.currentChapIndex)
        // The book's first page carries the reader ad presenter's between-page patch.
        assertTrue(fragment.mCore.getCurtPageAdList().any { it.adId == 1001 })

        // The chapter list goes through the delicate-read check: the stand-in opens chapters 2 and 3.
        val model = fragment.viewModel!!
        idleUntil { model.delicateReadOpenChapters.value != null }
        assertEquals(setOf(2, 3), model.delicateReadOpenChapters.value)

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
