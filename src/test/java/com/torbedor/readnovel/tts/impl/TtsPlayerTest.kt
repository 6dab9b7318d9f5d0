package com.torbedor.readnovel.tts.impl

import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.startup.InitializationProvider
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.eva.readUI.ui.tts.player.TtsPlayerActivity
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import epub.EpubPathUtil
import java.io.File
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.TtsMediaHost
import stubserver.StubServer

/** The listening player, opened from the reader's menu from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TtsMediaHost.PlaybackParamsShadow::class])
class TtsPlayerTest {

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

    /** Runs the main looper, the clock moving as on a device, until [condition] holds. */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    private fun <T : android.app.Activity> started(cls: Class<T>): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent = app.nextStartedActivity
        while (intent != null && intent.component?.className != cls.name) intent = app.nextStartedActivity
        return Robolectric.buildActivity(cls, intent!!).setup().get()
    }

    @Test
    fun theReaderMenuOpensThePlayerWhichPlaysChapterOneThenTheNextAndPauses() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f60")
        TtsMediaHost.install()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() }
        RouteDispatcher.dispatch("native://open_book?bid=70001")
        idleUntil { File(EpubPathUtil.getSerializedEpubBookPathName(70001)).exists() }
        started(BookBrowserActivity::class.java)
        RouteDispatcher.dispatch("native://open_book?bid=70001")
        val reader = started(BookBrowserActivity::class.java)
        idleUntil { reader.bookBrowserFragment!!.isCoreInited }
        val tts = ITts.insOrNull()!!
        val seen = mutableListOf<TtsPlaybackInfo>()
        tts.playbackInfoLiveData.observeForever { seen.add(it) }
        // The menu's listen button opens the player on the chapter being read.
        reader.bookBrowserFragment!!.showMenu()
        idleUntil { reader.findViewById<View>(ResourceIdSlots.idSlotSmallQ4)?.isShown == true }
        reader.findViewById<View>(ResourceIdSlots.idSlotSmallQ4)!!.performClick()
        val player = started(TtsPlayerActivity::class.java)
        // On Wi-Fi it plays chapter 1 by itself, its progress moving with the clock, then chapter 2.
        idleUntil { seen.any { it.bookId == 70001 && it.chapterId == 2 && it.playState == TtsPlayState.PLAYING } }
        assertTrue(seen.any { it.chapterId == 1 && it.playState == TtsPlayState.PLAYING && it.currentPositionMs >= 1000 })
        // Play pauses it.
        player.findViewById<View>(ResourceIdSlots.playerFrameLayout)!!.performClick()
        idleUntil { tts.getTtsPlayState() == TtsPlayState.PAUSED }
    }
}
