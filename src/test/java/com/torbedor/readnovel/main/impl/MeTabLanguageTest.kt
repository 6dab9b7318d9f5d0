package com.torbedor.readnovel.main.impl

import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.readnovel.account.impl.ViewIds
import com.torbedor.readnovel.account.impl.dialog.ChangeLanguageDialog
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.readnovel.main.impl.MainScreen.tabTexts
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app's language switched from the Me tab of the full app. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MeTabLanguageTest : AppTest() {

    /**
     * The Me tab's language entry, then a language of the server's: the main screen comes back with the tabs and the
     * Store's channels in it, without the English-only Ranking tab.
     */
    @Test
    fun aLanguagePickedFromTheMeTabBringsTheTabsAndChannelsInIt() {
        startApp()
        settled(listOf("Store", "Library", "Ranking", "Rewards", "VIP", "Me"), "Featured")
        pickLanguage("Me", "Español")
        settled(listOf("Tienda", "Biblioteca", "Premios", "VIP", "Yo"), "Destacados", "Romántica")
    }

    /** The new main screen, once its tabs are the [tabs] and the Store tab shows the [channels], else as it stands. */
    private fun settled(tabs: List<String>, vararg channels: String) {
        val ok = { tabTexts(controller.get()) == tabs && channels.all { find(controller.get().window.decorView, it) != null } }
        runCatching { idleUntil(10_000) { ok() } }
        assertTrue(tabTexts(controller.get()).toString() + " " + all(controller.get().window.decorView)
            .filter { it.isShown }.mapNotNull { (it as? TextView)?.text }.joinToString("|"), ok())
    }

    /** Taps the Me tab (named [meTab]), its language entry and [language] in the dialog, and confirms; waits for the main screen's new instance. */
    private fun pickLanguage(meTab: String, language: String) {
        val main = controller.get()
        main.tap(meTab)
        idleUntil { all(main.window.decorView).any { it.id == ViewIds.view6 && it.isShown } }
        // With Language shown, Settings moves under Privacy policy and lies apart from Language.
        val at = { id: Int -> main.findViewById<View>(id)!!.let { v -> IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } } }
        assertFalse(Rect.intersects(at(ViewIds.view6), at(ViewIds.view7)))
        all(main.window.decorView).first { it.id == ViewIds.view6 && it.isShown }.performClick()
        lateinit var dialog: ChangeLanguageDialog
        idleUntil {
            (main.supportFragmentManager.findFragmentByTag("ChangeLanguageDialog") as? ChangeLanguageDialog)
                ?.takeIf { it.isResumed }?.also { dialog = it } != null
        }
        val root = dialog.requireDialog().window!!.decorView
        idleUntil { all(root).filterIsInstance<RecyclerView>().first().childCount == 3 }
        (all(root).filterIsInstance<TextView>().first { it.text == language }.parent as View).performClick()
        val confirm = root.findViewById<Button>(ViewIds.buttonCancel)!!
        idleUntil { confirm.isEnabled }
        confirm.performClick()
        idleUntil { controller.get() !== main && find(controller.get().window.decorView, meTab) == null && tabTexts(controller.get()).isNotEmpty() }
    }
}
