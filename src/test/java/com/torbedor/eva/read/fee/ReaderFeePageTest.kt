package com.torbedor.eva.read.fee

import android.view.View
import android.view.ViewGroup
import com.torbedor.eva.readUI.ui.view.FeeLayout
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/** A paid chapter of book 70001 (fee.json: from chapter 3 on), reached through the reader's catalog. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderFeePageTest : AppTest() {

    private fun views(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    @Test
    fun theCatalogsChapterThreeOpensItsFeePageWithTheOrderView() {
        startApp()
        val reader = openBook()
        // The reader's notes database opened once, not from inside its own creation.
        assertFalse(ShadowLog.getLogs().any { it.msg?.contains("getDatabase called recursively") == true })
        val fragment = reader.bookBrowserFragment!!
        // A tap in the page's middle shows the menu; its catalog lists the chapters by name.
        fragment.mCore.onTapMenu()
        idleUntil { reader.findViewById<View>(ResourceIdSlots.idSlotS4)?.isShown == true }
        reader.findViewById<View>(ResourceIdSlots.idSlotS4)!!.performClick()
        reader.tap("Chapter 3 The Ship")
        // The row's chapter id (index + 1) lands on chapter index 2, the first paid one.
        idleUntil { fragment.currentChapIndex == 2 }
        // The engine places the item the fee html names (1002), and the app draws its order view there.
        assertTrue(fragment.mCore.getCurtPageAdList().any { it.adId == 1002 && it.adDataSourceType == 2 })
        idleUntil { views(reader.window.decorView).any { it is FeeLayout && it.chapFeeView != null } }
        assertEquals(2, views(reader.window.decorView).filterIsInstance<FeeLayout>().first().tag)
        // The VIP entrance the reader fetches again (as on each resume) reaches the chapter's fee page.
        val feeLayout = fragment.feeLayout!!
        fragment.viewModel!!.getVipEntranceData()
        idleUntil { feeLayout.vipEntranceData != null }
    }
}
