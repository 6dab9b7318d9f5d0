package com.torbedor.eva.read.fee

import android.view.View
import com.torbedor.eva.readUI.ui.view.FeeLayout
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.FeeEndpoints
import java.time.Duration

/**
 * A user without coins (the ad strategy's long-reader unlock on, fee.json: 3 ads a chapter of
 * 70001): the fee page offers the rewarded-ad unlock, and three watched ads unlock the chapter.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderFeeAdUnlockTest : AppTest() {

    // The ad's load, show and report run on the main looper's clock.
    override val clockStep: Duration = Duration.ofMillis(50)

    @Test
    fun threeWatchedAdsUnlockTheChapter() {
        com.applovin.sdk.AdUnitTestSettings.fill("max-reward-1", 1.0)
        val (reader, _) = openFeePage { FeeEndpoints.account(server, user()).balance = 0f }
        val fragment = reader.bookBrowserFragment!!
        // The entry on the page shown (the engine may draw the page, and its fee view, again).
        idleUntil { entry(reader) != null }
        entry(reader)!!.performClick()
        repeat(2) {
            // After each ad short of the three the app offers the next in its dialog.
            idleUntil { fragments(reader.supportFragmentManager).any { it is BookUnlockAdDialog && it.dialog?.isShowing == true } }
            val dialog = fragments(reader.supportFragmentManager).first { it is BookUnlockAdDialog && it.dialog?.isShowing == true }
            dialog.requireView().findViewById<View>(com.torbedor.readnovel.reader.ui.R.id.btn_watch)!!.performClick()
        }
        // The third ad's report buys the chapter at the server; the engine shows its text.
        idleUntil { !fragment.mCore.isHtmlFeePageCur && fragment.currentChapIndex == 2 }
        assertTrue("70001:3" in FeeEndpoints.account(server, user()).bought)
    }

    private fun entry(reader: BookBrowserActivity): View? =
        views(reader.window.decorView).filterIsInstance<FeeLayout>().mapNotNull { it.adUnlockView }.firstOrNull { it.isShown }
}
