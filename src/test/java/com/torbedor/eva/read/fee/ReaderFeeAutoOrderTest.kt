package com.torbedor.eva.read.fee

import android.view.View
import com.torbedor.eva.readUI.ui.fee.OrderBottomInfoView
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.FeeEndpoints

/** A chapter bought with auto order ticked: the next paid chapter is bought as it is reached. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderFeeAutoOrderTest : AppTest() {

    @Test
    fun autoOrderBuysTheNextPaidChapterWhenReached() {
        val (reader, fee) = openFeePage()
        val fragment = reader.bookBrowserFragment!!
        views(fee).filterIsInstance<OrderBottomInfoView>().first { it.isShown }.getAutoOrderCheckBox().performClick()
        fee.findViewById<View>(ResourceIdSlots.idSlotT0)!!.performClick()
        idleUntil { !fragment.mCore.isHtmlFeePageCur && fragment.currentChapIndex == 2 }
        // On to chapter 4 (index 3) through the catalog: it opens with its text, bought on the way.
        fragment.mCore.onTapMenu()
        idleUntil { reader.findViewById<View>(ResourceIdSlots.idSlotS4)?.isShown == true }
        reader.findViewById<View>(ResourceIdSlots.idSlotS4)!!.performClick()
        reader.tap("Chapter 4 The Letter")
        idleUntil { fragment.currentChapIndex == 3 && !fragment.mCore.isHtmlFeePageCur }
        assertEquals(5f, FeeEndpoints.account(server, user()).balance)
    }
}
