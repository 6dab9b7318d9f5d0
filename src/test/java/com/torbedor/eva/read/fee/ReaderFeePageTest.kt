package com.torbedor.eva.read.fee

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torbedor.eva.read.chapterend.ReaderChapterEndEntryView
import com.torbedor.eva.readUI.ui.view.FeeLayout
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import com.torbedor.readnovel.wallet.api.IWalletBalance
import stubserver.FeeEndpoints

internal fun views(view: View): Sequence<View> =
    sequenceOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

/**
 * Book 70001 opened, its catalog's [chapter] tapped (fee.json: paid from chapter 3 on), until the
 * fee page's order view shows its single-chapter unlock: the reader and that fee page ([started]
 * runs once the app has started).
 */
internal fun AppTest.openFeePage(
    chapter: String = "Chapter 3 The Ship",
    chapIndex: Int = 2,
    started: () -> Unit = {},
): Pair<BookBrowserActivity, FeeLayout> {
    startApp()
    started()
    val reader = openBook()
    // The reader's notes database opened once, not from inside its own creation.
    assertFalse(ShadowLog.getLogs().any { it.msg?.contains("getDatabase called recursively") == true })
    val fragment = reader.bookBrowserFragment!!
    // A tap in the page's middle shows the menu; its catalog lists the chapters by name.
    fragment.mCore.onTapMenu()
    idleUntil { reader.findViewById<View>(ResourceIdSlots.idSlotS4)?.isShown == true }
    reader.findViewById<View>(ResourceIdSlots.idSlotS4)!!.performClick()
    reader.tap(chapter)
    // The row's chapter id (index + 1) lands on its chapter index (2: the first paid one).
    idleUntil { fragment.currentChapIndex == chapIndex }
    // The engine places the item the fee html names (1002), and the app draws its order view there.
    assertTrue(fragment.mCore.getCurtPageAdList().any { it.adId == 1002 && it.adDataSourceType == chapIndex })
    // The order view shows once its batch gears are in: the unlock button, not the page's retry.
    idleUntil { reader.shownFee()?.findViewById<View>(ResourceIdSlots.idSlotT0)?.isShown == true }
    val fee = reader.shownFee()!!
    assertEquals(chapIndex, fee.tag)
    // The fee page is no failed load: the engine asks no download of the unpaid chapter.
    val failed = reader.getString(com.torbedor.component.reader.R.string.chapter_accept_fail)
    assertFalse(Shadows.shadowOf(reader.application).shownToasts.any { toast -> views(toast.view!!).any { (it as? TextView)?.text == failed } })
    return reader to fee
}

/** The fee page's view shown now, with its order view: the engine lays the fee page out again as its chapter's status comes in. */
internal fun BookBrowserActivity.shownFee(): FeeLayout? =
    views(window.decorView).filterIsInstance<FeeLayout>().firstOrNull { it.isShown && it.chapFeeView != null }

/** A paid chapter of book 70001, reached through the reader's catalog, and bought. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderFeePageTest : AppTest() {

    @Test
    fun theCatalogsChapterThreeOpensItsFeePageWhoseUnlockButtonBuysIt() {
        val (reader, fee) = openFeePage()
        // The chapter's price (fee.json: 10) and the unlock-all gear of chapters 3 and 4 (20 at 0.9).
        assertEquals("10", fee.findViewById<TextView>(ResourceIdSlots.idSlotR7)!!.text.toString())
        assertTrue(views(fee).any { it.isShown && (it as? TextView)?.text?.toString() == "18" })
        // The chapter-end entry stays off a fee page.
        assertFalse(views(reader.window.decorView).any { it is ReaderChapterEndEntryView })
        // The VIP entrance the reader fetches again (as on each resume) reaches the chapter's fee page.
        val fragment = reader.bookBrowserFragment!!
        val feeLayout = fragment.feeLayout!!
        fragment.viewModel!!.getVipEntranceData()
        idleUntil { feeLayout.vipEntranceData != null }
        // With enough balance (fee.json: 25) the unlock button buys the chapter at the server, and the
        // engine shows its text, not the fee page.
        reader.shownFee()!!.findViewById<View>(ResourceIdSlots.idSlotT0)!!.performClick()
        idleUntil { !fragment.mCore.isHtmlFeePageCur && fragment.currentChapIndex == 2 }
        assertEquals(15f, FeeEndpoints.account(server, user()).balance)
        // The app asks for the balance the purchase left, which the next fee page shows.
        idleUntil { IWalletBalance.insOrNull()!!.readCoin.value == 15 }
    }
}
