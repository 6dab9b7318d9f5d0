package com.torbedor.eva.readUI

import android.os.Looper
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.torbedor.eva.read.fee.views
import com.torbedor.eva.readUI.ui.highlight.ReaderSelectionListenBubbleView
import com.torbedor.eva.readUI.ui.tts.player.TtsPlayerActivity
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.readnovel.main.impl.AppTest
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A finger held on the reader's page text selects a word and offers to listen from there. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderSelectionListenTest : AppTest() {

    @Test
    fun aLongPressOnTheTextOffersListeningThere() {
        startApp()
        val reader = openBook()
        val fragment = reader.bookBrowserFragment!!
        val page = views(reader.window.decorView).filterIsInstance<PageView>().first()
        fun touch(x: Float, y: Float, holdMs: Long) {
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs))
            page.dispatchTouchEvent(MotionEvent.obtain(0, holdMs, MotionEvent.ACTION_UP, x, y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // From the book's detail page to chapter 1's text, then a finger held down the page's
        // middle until it lands on a word of the text, which is selected.
        touch(page.width * 0.9f, page.height / 2f, 0)
        idleUntil { fragment.mCore.getCurtPageAdList().none { it.adId == 1001 } }
        var bubble: ReaderSelectionListenBubbleView? = null
        for (y in 0 until page.height step 8) {
            touch(page.width / 2f, y.toFloat(), ViewConfiguration.getLongPressTimeout() + 100L)
            bubble = views(reader.window.decorView).filterIsInstance<ReaderSelectionListenBubbleView>().firstOrNull { it.isShown }
            if (bubble != null) break
        }
        val (start, end) = listOf(true, false).map { fragment.mCore.getHighlightPosition(it).split(':').map(String::toInt) }
        assertEquals(1, start[0])
        // A whole word of the first paragraph (download_books.json).
        val word = "Every evening Tomas climbed the ninety steps and lit the lamp.".substring(start[1], end[1])
        assertTrue(word, word.isNotEmpty() && word.all { it.isLetter() })
        // The bubble's button opens the player at the selected word, not at the page's start.
        assertTrue(start[1] > 0)
        views(bubble!!).first { it.isClickable }.performClick()
        val player = started(TtsPlayerActivity::class.java)
        assertEquals(fragment.mCore.getHighlightPosition(true), player.intent.getStringExtra(TtsPlayerActivity.READ_POSITION))
    }
}

