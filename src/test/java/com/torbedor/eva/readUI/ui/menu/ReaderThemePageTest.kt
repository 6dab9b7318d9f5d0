/*
 * Opens the settings panel with readerSettingsPanel and taps the theme item bound to
 * ReadTheme.BLACK. The reading engine's page is then drawn into an off-screen bitmap until the
 * sampled background matches the theme. Last, it checks that the theme's font colour appears
 * somewhere in the drawing. themeItems walks the decor view depth first to reach the items.
 */
package com.torbedor.eva.readUI.ui.menu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.readUI.ui.view.ReadThemeItemView
import com.torbedor.readnovel.main.impl.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The settings panel's night theme recolours the page the engine draws, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderThemePageTest : AppTest() {

    /**
     * A ReadThemeItemView is returned as itself, without searching its children; any other
     * non-group view gives an empty list.
     */
    private fun themeItems(view: View): List<ReadThemeItemView> =
        if (view is ReadThemeItemView) listOf(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { themeItems(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun theNightThemeRecoloursThePage() {
        val fragment = readerSettingsPanel()
        // `first` throws if no item for BLACK is in the tree.
        themeItems(fragment.requireActivity().window.decorView).first { it.readTheme == ReadTheme.BLACK }.performClick()
        val theme = ReadTheme.BLACK.theme
        val page = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)
        idleUntil {
            // The page is redrawn on every try, so each check sees the engine's current state.
            fragment.mCore.drawPage(Canvas(page))
            // Samples a point on the left edge, halfway down (235 of 470 rows).
            page.getPixel(1, 235) == theme.bgColor
        }
        val pixels = IntArray(page.width * page.height).also { page.getPixels(it, 0, page.width, 0, 0, page.width, page.height) }
        // At least one pixel in the font colour shows that text was drawn in the theme's colour.
        assertTrue(pixels.any { it == theme.fontColor })
    }
}
