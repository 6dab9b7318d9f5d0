package com.torbedor.ad

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.applovin.sdk.AdUnitTestSettings
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.find
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.TtsMediaHost

/** The reader's in-page native ad of a long book, on a phone-sized screen, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class BookNativeAdTest : AppTest() {

    @Test
    fun aTurnedPageShowsTheNativeAdWhoseTapIsReported() {
        // The device is online (ads load only then); the ad unit of the native strategy fills.
        TtsMediaHost.install()
        AdUnitTestSettings.fill("max-native-1", 2.0)
        startApp()
        val reader = openBook()
        val fragment = reader.bookBrowserFragment!!

        // A finger's taps on the page's right third turn the pages until the ad shows.
        val root = reader.window.decorView
        var ad: View? = null
        repeat(12) {
            if (ad != null) return@repeat
            touch(root, root.width * 0.85f)
            val end = System.currentTimeMillis() + 1500
            while (ad == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
                // Robolectric draws no frames: the window is drawn as the screen draws it.
                root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
                ad = find(root, "Ad max-native-1")
            }
        }
        assertTrue("no native ad shown", generateSequence(ad) { it.parent as? View }.any { it is PageView })
        // It is on the page the engine gave the slot: chapter 2's third page.
        assertEquals(1, fragment.currentChapIndex)
        assertTrue(fragment.mCore.getCurtPageAdList().any { it.adId == 1007 && it.adDataSourceType == BaseAdPresenter.getIntKey(1, 2) })
        // The page's text ends above the ad: the engine draws nothing where the ad's view stands.
        val adView = generateSequence(ad) { it.parent as? View }.first { it.parent is PageView }
        val drawn = (adView.parent as View).let { Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888) }.also { fragment.mCore.drawPage(Canvas(it)) }
        assertTrue((adView.top until adView.bottom).all { y -> (0 until drawn.width).all { drawn.getPixel(it, y) == drawn.getPixel(0, adView.top) } })

        // A tap on the ad is its click, sent in the analytics batch.
        var clickable = ad
        while (clickable?.isClickable == false) clickable = clickable.parent as? View
        clickable!!.performClick()
        SensorEventTracker.flush()
        idleUntil {
            ArrayList(server.analytics).any { batch ->
                JSONArray(batch).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
                    .any { it.optString("event") == "task_click" && it.getJSONObject("properties").optString("expose_ad_pos") == "read_long_native" }
            }
        }

        // A tap below the ad turns the page, and the ad goes with its page.
        val adPage = fragment.mCore.getPosition()
        touch(root, root.width * 0.85f, root.height * 0.8f)
        idleUntil { find(root, "Ad max-native-1") == null }
        assertTrue(fragment.currentChapIndex == 1 && fragment.mCore.getPosition() != adPage)
    }
}
