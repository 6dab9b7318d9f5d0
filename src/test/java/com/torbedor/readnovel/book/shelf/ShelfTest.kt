package com.torbedor.readnovel.book.shelf

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfItemViewBinding
import com.torbedor.readnovel.book.shelf.impl.repo.ShelfRepo
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The Library tab and the shelf service, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShelfTest {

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

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if ((view as? TextView)?.text?.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun Activity.tap(text: String) {
        var view = find(window.decorView, text)
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The app started as a device starts it. */
    private fun startApp(): Activity {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f60")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() }
        return main
    }

    @Test
    fun aFirstLaunchLibraryShowsTheBuiltInBooksAndEditModeDeletesTheSelectedOne() {
        // First in the class: the app's singletons (open settings, the tabs) are set up once per JVM.
        val main = startApp()
        idleUntil { find(main.window.decorView, "Library") != null }
        main.tap("Library")
        idleUntil { find(main.window.decorView, "The Lighthouse Keeper") != null && find(main.window.decorView, "Winter Garden") != null }
        main.tap("Edit")
        // The row is tapped once it is bound in edit mode (its checkbox shows); before that a tap opens the book.
        idleUntil {
            val row = generateSequence(find(main.window.decorView, "Winter Garden")) { it.parent as? View }.firstOrNull { it.isClickable }
            find(main.window.decorView, "Delete") != null && row != null && ShelfItemViewBinding.bind(row).ivShelfItemEditCheckbox.isShown
        }
        main.tap("Winter Garden")
        main.tap("Delete")
        idleUntil { find(main.window.decorView, "Winter Garden") == null }
        assertFalse(IBookShelf.insOrNull()!!.inShelf(80002))
        assertTrue(IBookShelf.insOrNull()!!.inShelf(80001))
    }

    @Test
    fun theShelfServiceAddsQueriesReportsAndRemovesABook() = runBlocking {
        startApp()
        val shelf = IBookShelf.insOrNull()!!
        shelf.addBookToShelf(70001, true, false, null, null, null)
        assertTrue(shelf.queryInShelf(70001))
        assertEquals(70001, shelf.queryBookItem(70001)!!.id)
        assertTrue(ShelfRepo.reportAddShelf(listOf(70001)))
        shelf.deleteBook(70001)
        assertFalse(shelf.queryInShelf(70001))
        assertTrue(ShelfRepo.reportRemoveShelf(listOf(70001)))
    }

    @Test
    fun theShelfBannerComesFromTheServer() {
        startApp()
        IBookShelf.insOrNull()!!.requestBannerList()
        idleUntil { IBookShelf.insOrNull()!!.getBannerShelfItems().value?.bannerItems?.size == 2 }
    }
}
