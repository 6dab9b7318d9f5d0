package com.torbedor.ad

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.google.android.gms.ads.AdUnitTestSettings
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.find
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.TtsMediaHost

/** The reader's bottom banner of a long book, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookBannerAdTest : AppTest() {

    @Test
    fun aTurnedPageShowsTheBanner() {
        // The device is online (ads load only then); the banner strategy's ad unit fills.
        TtsMediaHost.install()
        AdUnitTestSettings.fill("admob-banner-1", 800_000)
        startApp()
        val reader = openBook()
        val root = reader.window.decorView
        // The book opens on its detail page, which has no banner; a finger's tap on the page's right
        // third turns to a read page, where the banner loads and shows.
        touch(root, root.width * 0.85f)
        var banner: View? = null
        idleUntil {
            // Robolectric draws no frames: the window is drawn as the screen draws it.
            root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
            banner = find(root, "Ad admob-banner-1")
            banner != null && banner!!.height > 0
        }
        assertNotNull(generateSequence(banner) { it.parent as? View }.firstOrNull { it === reader.bookBrowserFragment!!.view })
        // The engine keeps the banner's band free: the page's text and info bar end above it.
        val fragment = reader.bookBrowserFragment!!
        fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
        val bannerTop = top(banner!!) - top(fragment.mBookView!!)
        assertTrue(fragment.mCore.getScrollTopHeight() + fragment.mCore.getPageLayoutHeight() <= bannerTop)
    }
}
