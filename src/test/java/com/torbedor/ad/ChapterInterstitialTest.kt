package com.torbedor.ad

import android.os.Looper
import com.appsflyer.AttributionTestSettings
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdUnitTestSettings
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.TtsMediaHost

/**
 * A non-organic install reads book 70001: once today's read time reaches the server stand-in's
 * read_insert_ad_conf (30 s), the turn into the next chapter shows the interstitial.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChapterInterstitialTest : AppTest() {

    @Test
    fun theTurnIntoTheNextChapterShowsTheInterstitialAfterTheReadTime() {
        // The device is online (ads load only then); the interstitial strategy's first unit fills.
        TtsMediaHost.install()
        AttributionTestSettings.conversionData(mapOf("af_status" to "Non-organic", "is_first_launch" to "true"))
        AdUnitTestSettings.fill("admob-inter-1", 1_000_000)
        startApp()
        idleUntil { GlobalSwitch.isShowPutUsrStyle }
        val reader = openBook()
        val root = reader.window.decorView
        // A finger's tap on the page's right third turns forward.
        fun turn() = touch(root, root.width * 0.85f)
        // From the detail page into chapter 1, read there for 31 s, then on into chapter 2.
        turn()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        turn()
        val page = started(AdActivity::class.java)
        assertNotNull(find(page.window.decorView, "Ad admob-inter-1"))
    }
}
