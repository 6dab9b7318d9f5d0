package com.torbedor.eva.read.fee

import com.torbedor.eva.readUI.ui.dialog.RechargeDialog
import com.torbedor.readnovel.main.impl.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A paid chapter the user's balance and bonus can't pay for, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderRechargeTest : AppTest() {

    @Test
    fun aPaidChapterBeyondTheBalanceOpensTheRechargeCashier() {
        // Book 70001's chapters cost 30 here: more than the balance (25) and the bonus (12).
        server.data("fee.json").asJsonObject["books"].asJsonArray[0].asJsonObject.addProperty("price", 30)
        startApp()
        val fragment = openBook().bookBrowserFragment!!
        // Chapter id 3, the first paid one.
        fragment.browserData.mNavigate!!.onGotoChap(3)
        idleUntil { fragments(fragment.childFragmentManager).any { it is RechargeDialog } }
        assertEquals(2, fragment.currentChapIndex)
    }
}
