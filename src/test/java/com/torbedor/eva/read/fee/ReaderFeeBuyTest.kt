package com.torbedor.eva.read.fee

import android.view.View
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.FeeEndpoints

/** Buying a paid chapter from its fee page with enough balance (fee.json: 25, the chapter 10). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderFeeBuyTest : AppTest() {

    @Test
    fun theUnlockButtonBuysTheChapterAndOpensIt() {
        val (reader, fee) = openFeePage()
        val fragment = reader.bookBrowserFragment!!
        fee.findViewById<View>(ResourceIdSlots.idSlotT0)!!.performClick()
        // The chapter is bought at the server and downloaded: the engine shows its text, not the fee page.
        idleUntil { !fragment.mCore.isHtmlFeePageCur && fragment.currentChapIndex == 2 }
        assertEquals(15f, FeeEndpoints.account(server, user()).balance)
    }
}
