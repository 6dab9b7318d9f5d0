package com.torbedor.readnovel.book.shelf

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import epub.EpubPathUtil
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** A book added to the shelf from the reader's menu, through the shelf service, shows in the Library tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShelfFromReaderTest {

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

    // Only what is on the screen: the pager keeps the Store tab's feed (with the same names) beside it.
    private fun count(view: View, text: String): Int = if (!view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect())) 0 else
        (if ((view as? TextView)?.text?.toString() == text) 1 else 0) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { count(g.getChildAt(it), text) } } ?: 0)

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if ((view as? TextView)?.text?.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun startedReader(): BookBrowserActivity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent = app.nextStartedActivity
        while (intent != null && intent.component?.className != BookBrowserActivity::class.java.name) intent = app.nextStartedActivity
        return Robolectric.buildActivity(BookBrowserActivity::class.java, intent!!).setup().get()
    }

    @Test
    fun theReaderMenuAddsTheBookWhichTheLibraryTabShows() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f60")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() }
        RouteDispatcher.dispatch("native://open_book?bid=70001")
        idleUntil { File(EpubPathUtil.getSerializedEpubBookPathName(70001)).exists() }
        startedReader().finish()
        RouteDispatcher.dispatch("native://open_book?bid=70001")
        val reader = startedReader()
        idleUntil { reader.bookBrowserFragment!!.isCoreInited }
        reader.bookBrowserFragment!!.showMenu()
        idleUntil { reader.findViewById<View>(ResourceIdSlots.idSlotSmallW3)?.isShown == true }
        // The menu's shelf button adds the book through the shelf service.
        reader.findViewById<View>(ResourceIdSlots.idSlotSmallW3)!!.performClick()
        idleUntil { IBookShelf.insOrNull()!!.inShelf(70001) }
        reader.finish()
        idleUntil { find(main.window.decorView, "Library") != null }
        var tab = find(main.window.decorView, "Library")
        while (tab != null && !tab.isClickable) tab = tab.parent as? View
        tab!!.performClick()
        // Book 70001 shares its name with the built-in book 80001.
        idleUntil { count(main.window.decorView, "The Lighthouse Keeper") == 2 }
    }
}
