package com.torbedor.eva.readUI.shortbook

import android.provider.Settings
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.startup.InitializationProvider
import com.torbedor.eva.readUI.BookBrowserViewModel.MenuStatus
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.main.impl.MainScreen.idleUntil
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The short-book reader, opened from the app's start on the server stand-in's short story 70002. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShortBookReaderTest {
    companion object {
        private lateinit var server: StubServer

        // Before the application starts: it points its URLs at the server once.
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

    private fun open(): ShortBookBrowserActivity {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f60")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() }
        IReader.insOrNull()!!.gotoBookBrowser(70002, "test", isShortBook = true)
        var intent = shadowOf(app).nextStartedActivity
        while (intent.component?.className != ShortBookBrowserActivity::class.java.name) intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(ShortBookBrowserActivity::class.java, intent).setup().get()
    }

    @Test
    fun theMenuShowsAndHidesWithTheMenuState() {
        val activity = open()
        val container = activity.bookContainerFragment!!
        idleUntil { container.currentPage?.isCoreInited == true }
        val page = container.currentPage!!
        val bar = activity.findViewById<View>(ResourceIdSlots.firstImage)!!
        assertEquals(View.GONE, bar.visibility)

        // The container's menu state shows the menu with its setting entry and chapter switch.
        ViewModelProvider(activity)[ShortBookContainerViewModel::class.java].menuStatus.value = MenuStatus.Show
        idleUntil { container.menu != null }
        val menu = container.menu!!.viewBinding
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(menu.menuSetting, menu.prevIcon, menu.nextIcon).map { it.visibility })
        // The page's menu state shows the activity's top bar, and hides it with the menu's setting entry and bottom area.
        page.viewModel!!.menuStatus.value = MenuStatus.Show
        idleUntil { bar.visibility == View.VISIBLE }
        page.viewModel!!.menuStatus.value = MenuStatus.Hide
        idleUntil { bar.visibility == View.GONE }
        assertEquals(listOf(View.GONE, View.GONE), listOf(menu.menuSetting, menu.menuBottomArea).map { it.visibility })
    }
}
