package com.torbedor.eva.read.recommend

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.torbedor.eva.read.fee.openFeePage
import com.torbedor.eva.read.fee.shownFee
import com.torbedor.eva.read.fee.views
import com.torbedor.eva.readUI.ui.fee.OrderBottomInfoView
import com.torbedor.eva.readUI.ui.view.ReaderRecommendView
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Book 70001 read to its end (its paid chapters bought as reached): past its last page come the recommendations. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderEndRecommendTest : AppTest() {

    @Test
    fun theLastPageTurnsToTheRecommendationsAndOneOpens() {
        val (reader, fee) = openFeePage()
        val fragment = reader.bookBrowserFragment!!
        views(fee).filterIsInstance<OrderBottomInfoView>().first { it.isShown }.getAutoOrderCheckBox().performClick()
        fee.findViewById<View>(ResourceIdSlots.idSlotT0)!!.performClick()
        idleUntil { !fragment.mCore.isHtmlFeePageCur && fragment.currentChapIndex == 2 }
        // A tap on the page's right third turns to chapter 4, bought as it is reached, and one more past its last page.
        val page = views(reader.window.decorView).filterIsInstance<PageView>().first()
        touch(page, page.width * 0.9f)
        idleUntil { fragment.currentChapIndex == 3 && !fragment.mCore.isHtmlFeePageCur }
        // Its tip to the recommendations stays when the page is laid out anew; its tap turns to them.
        fragment.changeCoreBanner(true)
        shadowOf(Looper.getMainLooper()).idle()
        val tip = { views(reader.window.decorView).firstOrNull { it.id == ResourceIdSlots.idSlotSmallO1 && it.isShown } }
        idleUntil { tip() != null }
        generateSequence(tip()) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // The rows show the books with their previews, loaded while the recommendations stand, and
        // loaded again when the page is laid out anew (a banner's band kept free below it).
        var row: ReaderRecommendView? = null
        idleUntil { orchardRoad(page) != null }
        fragment.changeCoreBanner(true)
        idleUntil { orchardRoad(page).also { row = it } != null }
        // The list ends above the page's info bar; a row shows the book's title above its description.
        val list = generateSequence(row as View) { it.parent as? View }.first { it.parent === page }
        assertTrue(list.bottom <= fragment.mCore.getScrollTopHeight() + fragment.mCore.getPageLayoutHeight())
        assertTrue(row!!.findViewById<View>(ResourceIdSlots.senaryText)!!.top < row!!.findViewById<View>(ResourceIdSlots.primaryText)!!.top)
        // Its button opens the recommended book in the reader; a tap on the list shows the menu.
        row!!.findViewById<View>(ResourceIdSlots.quaternaryText)!!.performClick()
        var opened: Intent? = null
        idleUntil {
            opened = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == BookBrowserActivity::class.java.name }
            opened?.extras?.get(BookBrowserActivity.BID)?.toString() == "70002"
        }
        assertFalse(reader.findViewById<View>(ResourceIdSlots.idSlotS4)?.isShown == true)
        touch(page, page.width / 2f, page.height * 0.1f)
        idleUntil { reader.findViewById<View>(ResourceIdSlots.idSlotS4)?.isShown == true }
        // Scrolled to its end, the list drawn anew loads the next page and is ready for one more.
        val rows = (list as ListLayout).adapter!!.itemCount
        list.scrollToPosition(rows - 1)
        idleUntil { list.adapter!!.itemCount > rows && !list.isLoadingMore }
    }
}

/** The row of Orchard Road among the recommendations on [page], once its preview has loaded. */
internal fun orchardRoad(page: View): ReaderRecommendView? = views(page).filterIsInstance<ReaderRecommendView>().firstOrNull { r ->
    views(r).any { it is TextView && it.text.toString() == "Orchard Road" } &&
        r.findViewById<TextView>(ResourceIdSlots.tertiaryText)?.text?.toString() == "The house on Orchard Road had twelve apple trees."
}

/**
 * Book 70001's last chapter on its own fee page, whose recommendations come on the page after it
 * (the order view keeps the fee page); bought, past its last page they load again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderEndRecommendFeeTest : AppTest() {

    @Test
    fun theLastChaptersFeePageBoughtEndsOnTheRecommendations() {
        val (reader, _) = openFeePage(chapter = "Chapter 4 The Letter", chapIndex = 3)
        val fragment = reader.bookBrowserFragment!!
        val page = views(reader.window.decorView).filterIsInstance<PageView>().first()
        assertFalse(views(page).any { it is ReaderRecommendView })
        // A turn from the fee page (a tap on its text) shows the recommendations with their previews; a turn back, the fee page.
        touch(page, page.width * 0.9f, page.height * 0.1f)
        idleUntil { orchardRoad(page) != null }
        fragment.mCore.onPrevPage()
        idleUntil { reader.shownFee() != null }
        // Bought, the fee page goes; the chapter's text shows, and past it the recommendations.
        reader.shownFee()!!.findViewById<View>(ResourceIdSlots.idSlotT0)!!.performClick()
        idleUntil { !fragment.mCore.isHtmlFeePageCur && fragment.currentChapIndex == 3 }
        touch(page, page.width * 0.9f)
        idleUntil { orchardRoad(page) != null }
    }
}
