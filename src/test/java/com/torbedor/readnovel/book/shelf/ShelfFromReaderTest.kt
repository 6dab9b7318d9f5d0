package com.torbedor.readnovel.book.shelf

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A book added to the shelf from the reader's menu, through the shelf service, shows in the Library tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShelfFromReaderTest : AppTest() {

    // Only what is on the screen: the pager keeps the Store tab's feed (with the same names) beside it.
    private fun count(view: View, text: String): Int = if (!view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect())) 0 else
        (if ((view as? TextView)?.text?.toString() == text) 1 else 0) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { count(g.getChildAt(it), text) } } ?: 0)

    private fun shelfRows(view: View, text: String): Int = (view as? ViewGroup)?.let { g ->
        val children = (0 until g.childCount).map { g.getChildAt(it) }
        // A row's read percent, e.g. "read_percent_format 0.0%" (the decimal separator follows the locale).
        if (children.any { Regex("read_percent_format \\d+[.,]\\d%").matches((it as? TextView)?.text ?: "") }) count(g, text)
        else children.sumOf { shelfRows(it, text) }
    } ?: 0

    @Test
    fun theReaderMenuAddsTheBookWhichTheLibraryTabShows() {
        val main = startApp()
        val reader = openBook()
        reader.bookBrowserFragment!!.showMenu()
        idleUntil { reader.findViewById<View>(ResourceIdSlots.idSlotSmallW3)?.isShown == true }
        // The shelf button and share stand on the screen once the bar's VIP and bulk-buy entrances show.
        idleUntil { reader.findViewById<View>(ResourceIdSlots.idSlotJ7)?.isShown == true && reader.findViewById<View>(ResourceIdSlots.idSlotS8)?.isShown == true }
        // Both entrances read on a background of their own, not over the page's text.
        assertTrue(listOf(reader.findViewById<View>(ResourceIdSlots.idSlotJ7)!!, reader.findViewById<ViewGroup>(ResourceIdSlots.idSlotS8)!!.getChildAt(0)).all { it.background != null })
        assertTrue(listOf(ResourceIdSlots.idSlotSmallW3, ResourceIdSlots.idSlotSmallD8).all { reader.findViewById<View>(it)!!.getGlobalVisibleRect(android.graphics.Rect()) })
        // The menu's shelf button adds the book through the shelf service.
        reader.findViewById<View>(ResourceIdSlots.idSlotSmallW3)!!.performClick()
        idleUntil { IBookShelf.insOrNull()!!.inShelf(70001) }
        reader.finish()
        main.tap("Library")
        // Book 70001 shares its name with the built-in book 80001; the shelf's rows show their progress
        // (the recommendations below them may name the book too).
        idleUntil { shelfRows(main.window.decorView, "The Lighthouse Keeper") == 2 }
    }
}
