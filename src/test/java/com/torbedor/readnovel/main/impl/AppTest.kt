package com.torbedor.readnovel.main.impl

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.startup.InitializationProvider
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/**
 * What the tests of the app from its start share: one server stand-in per test class, the main
 * looper run until a condition holds, the app started and the screen tapped as a user does
 * ([MainScreen] reads the screen). One test class a JVM (the app's singletons are set up once per
 * process).
 */
abstract class AppTest {

    companion object {
        lateinit var server: StubServer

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

    /** The manifest's startup provider runs as at a device's start (its initializers run once a process), whichever way a test starts the app. */
    @Before
    fun startupProvider() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    }

    /** How far each turn of [idleUntil] moves the main looper's clock; none runs only what is due. */
    protected open val clockStep: Duration = Duration.ZERO

    /** Runs the main looper until [condition] holds (a minute at most: two test JVMs share the machine). */
    fun idleUntil(timeoutMs: Long = 60_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (clockStep.isZero) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(clockStep)
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    lateinit var controller: ActivityController<MainActivity>

    /** The app started as a device starts it (its Android id, the manifest's startup provider), once its open settings are in. */
    fun startApp(androidId: String = "5f0c1a2b3d4e5f60"): MainActivity {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() }
        return controller.get()
    }

    /** The app's account, the server stand-in's user (its wallet is the user's), once the started app has one. */
    fun user(): String {
        idleUntil { account().name.isNotEmpty() }
        return account().name
    }

    /** The next started activity of [type] (others started before it passed over), created and shown. */
    fun <T : Activity> started(type: Class<T>): T {
        lateinit var intent: Intent
        idleUntil { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name }?.also { intent = it } != null }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Book [bid] opened by its link, as from outside: the reader waits for the book's download, and is returned once the book has opened in it. */
    fun openBook(bid: Int = 70001): BookBrowserActivity {
        assertTrue(RouteDispatcher.dispatch("native://open_book?bid=$bid"))
        val reader = started(BookBrowserActivity::class.java)
        idleUntil { reader.bookBrowserFragment?.run { isCoreInited && mBookOpenSuccess } == true }
        return reader
    }

    /** The fragments of [fm] and, in turn, of their child fragment managers (dialogs shown from fragments among them). */
    fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** A finger's tap at [x], [y] of [view] (on the reader's page: its right third turns forward, its middle shows the menu). */
    fun touch(view: View, x: Float, y: Float = view.height / 2f) {
        val down = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, it, x, y, 0)) }
    }

    /** Taps the text, once shown, where its view or the nearest parent takes clicks. */
    fun Activity.tap(text: String) {
        idleUntil { find(window.decorView, text) != null }
        var view = find(window.decorView, text)
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
