package com.torbedor.readnovel.tts.impl

import android.os.Looper
import android.view.View
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.eva.readUI.ui.tts.player.TtsPlayerActivity
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.TtsMediaHost

/** The listening player, opened from the reader's menu from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TtsMediaHost.PlaybackParamsShadow::class])
class TtsPlayerTest : AppTest() {

    /** The main looper's clock moves as on a device while a test waits. */
    override val clockStep: Duration = Duration.ofMillis(20)

    @Test
    fun theReaderMenuOpensThePlayerWhichPlaysChapterOneThenTheNextAndPauses() {
        TtsMediaHost.install()
        startApp()
        val reader = openBook()
        val tts = ITts.insOrNull()!!
        val seen = mutableListOf<TtsPlaybackInfo>()
        tts.playbackInfoLiveData.observeForever { seen.add(it) }
        // The menu's listen button opens the player on the chapter being read, with its title.
        reader.bookBrowserFragment!!.showMenu()
        idleUntil { reader.findViewById<View>(ResourceIdSlots.idSlotSmallQ4)?.isShown == true }
        reader.findViewById<View>(ResourceIdSlots.idSlotSmallQ4)!!.performClick()
        val player = started(TtsPlayerActivity::class.java)
        idleUntil { find(player.window.decorView, "Chapter 1 The Lamp") != null }
        // Its author line is the author from the book's detail.
        idleUntil { find(player.window.decorView, "Mara Ellison") != null }
        // On Wi-Fi it plays chapter 1 by itself, its progress moving with the clock, then chapter 2.
        idleUntil { seen.any { it.bookId == 70001 && it.chapterId == 2 && it.playState == TtsPlayState.PLAYING } }
        assertTrue(seen.any { it.chapterId == 1 && it.playState == TtsPlayState.PLAYING && it.currentPositionMs >= 1000 })
        // Play pauses it.
        player.findViewById<View>(ResourceIdSlots.playerFrameLayout)!!.performClick()
        idleUntil { tts.getTtsPlayState() == TtsPlayState.PAUSED }
    }

    @Test
    fun theChapterAndItsProgressSentFromAWorkerThreadBothReachThePlaybackInfo() {
        // The player's chapter, then its progress, as a download or service thread sends them.
        val worker = Thread {
            TtsPlaybackLiveDataStore.syncSnapshot(TtsPlaybackSnapshot(bookId = 70002, chapterId = 1))
            TtsPlaybackLiveDataStore.syncProgress(chapterId = 1, currentPositionMs = 3000, durationMs = 9000)
        }
        worker.start()
        worker.join()
        shadowOf(Looper.getMainLooper()).idle()
        val info = TtsPlaybackLiveDataStore.liveData().value!!
        assertEquals(70002, info.bookId)
        assertEquals(3000, info.currentPositionMs)
    }
}
