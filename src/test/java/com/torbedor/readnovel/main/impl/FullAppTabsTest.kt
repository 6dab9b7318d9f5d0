package com.torbedor.readnovel.main.impl

import android.widget.TextView
import com.torbedor.readnovel.main.impl.MainScreen.all
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The full app's home tabs, for a version not under review: Ranking and VIP. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FullAppTabsTest : AppTest() {

    private fun MainActivity.shows(text: String) = all(window.decorView).any { it.isShown && (it as? TextView)?.text?.contains(text) == true }

    /** The Ranking tab shows the store's rankings, the VIP tab the VIP page with its gears. */
    @Test
    fun theRankingAndVipTabsShowTheRankingsAndTheVipPage() {
        val main = startApp()
        main.tap("Ranking")
        idleUntil { main.shows("Popular") }
        main.tap("VIP")
        idleUntil { main.shows("/month") }
    }
}
