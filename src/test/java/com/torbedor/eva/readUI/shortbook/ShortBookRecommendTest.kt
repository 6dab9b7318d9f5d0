package com.torbedor.eva.readUI.shortbook

import android.provider.Settings
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.torbedor.eva.readUI.shortbook.view.ShortBookRecommendView
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.main.impl.MainScreen.idleUntil
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The short-book reader's recommend list, opened from the app's start on the server stand-in's short story 70002. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShortBookRecommendTest {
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

    @Test
    fun aTappedRecommendationDownloadsItsFirstChapterAhead() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f60")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() }
        IReader.insOrNull()!!.gotoBookBrowser(70002, "test", isShortBook = true)
        var intent = shadowOf(app).nextStartedActivity
        while (intent.component?.className != ShortBookBrowserActivity::class.java.name) intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ShortBookBrowserActivity::class.java, intent).setup().get()
        val container = activity.bookContainerFragment!!
        idleUntil { container.viewmodel?.recommendList?.isNotEmpty() == true }
        container.showShortBookSlide()
        // The list's first row is the book being read; the stand-in's recommendation follows it.
        val bean = container.viewmodel!!.recommendList.first()
        var row: ShortBookRecommendView? = null
        idleUntil {
            row = all(activity.window.decorView).filterIsInstance<ShortBookRecommendView>()
                .firstOrNull { r -> all(r).any { it is TextView && it.text.toString() == bean.displayBookName } }
            row != null
        }
        val before = server.requests.size
        row!!.performClick()
        idleUntil { server.requests.drop(before).any { it.path == "/download/download/chapter" && it.query["book_id"] == bean.bookId.toString() } }
    }
}
