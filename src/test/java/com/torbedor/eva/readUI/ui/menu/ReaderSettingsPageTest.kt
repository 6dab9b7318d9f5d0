package com.torbedor.eva.readUI.ui.menu

import android.view.View
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Book 70001 opened at its detail page, whose first forward turn shows chapter 1's text; then the
 * reader menu's settings panel is shown.
 */
internal fun AppTest.readerSettingsPanel(): BookBrowserFragment {
    startApp()
    val reader = openBook()
    val fragment = reader.bookBrowserFragment!!
    fragment.mCore.onNextPage(0, 0)
    idleUntil { fragment.mCore.getPositionContent()?.isNotEmpty() == true }
    assertEquals(0, fragment.currentChapIndex)
    fragment.showMenu()
    idleUntil { reader.findViewById<View>(ResourceIdSlots.idSlotU4)?.isShown == true }
    reader.findViewById<View>(ResourceIdSlots.idSlotU4)!!.performClick()
    idleUntil { reader.findViewById<View>(ResourceIdSlots.fontSizeIncreaseButton)?.isShown == true }
    return fragment
}

/** The settings panel's bigger font makes the engine lay the chapter out again, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderSettingsPageTest : AppTest() {

    @Test
    fun aBiggerFontLaysTheChapterOutAgainWithLessTextAPage() {
        val fragment = readerSettingsPanel()
        // Chapter 2 takes more than a page.
        val core = fragment.mCore
        core.onNextPage(0, 0)
        idleUntil { core.getChapIndexCur() == 1 && core.getPositionContent()?.isNotEmpty() == true }
        val before = core.getPositionContent()!!.length
        fragment.requireActivity().findViewById<View>(ResourceIdSlots.fontSizeIncreaseButton)!!.performClick()
        idleUntil { core.getPositionContent()!!.length < before }
        assertEquals(1, core.getChapIndexCur())
    }
}
