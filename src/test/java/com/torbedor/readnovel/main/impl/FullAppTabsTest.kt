package com.torbedor.readnovel.main.impl

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.readnovel.account.impl.ViewIds
import com.torbedor.readnovel.account.impl.dialog.ChangeLanguageDialog
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.readnovel.main.impl.MainScreen.tabTexts
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The full app's home tabs, for a version not under review: Ranking and VIP, and the language switched from the Me tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FullAppTabsTest : AppTest() {

    private fun MainActivity.shows(text: String) = all(window.decorView).any { it.isShown && (it as? TextView)?.text?.contains(text) == true }

    /** The Ranking tab shows the store's rankings, the VIP tab the VIP page with its gears. */
    @Test
    fun theRankingAndVipTabsShowTheRankingsAndTheVipPage() {
        val main = startApp()
        main.tap("Ranking")
        idleUntil { main.shows("Popular") }
        main.tap("VIP")
        idleUntil { main.shows("/month") }
    }

    /** The Me tab's language entry, then a language of the server's: the main screen comes back with the tabs and the store's channels in it. */
    @Test
    fun aLanguagePickedFromTheMeTabBringsTheTabsAndStoreChannelsInIt() {
        startApp()
        pickLanguage("Me", "Español")
        idleUntil { tabTexts(controller.get()) == listOf("Tienda", "Biblioteca", "Premios", "VIP", "Yo") }
        controller.get().tap("Tienda")
        idleUntil { controller.get().shows("Destacados") && controller.get().shows("Romántica") }

        pickLanguage("Yo", "Português")
        idleUntil { tabTexts(controller.get()) == listOf("Loja", "Biblioteca", "Prêmios", "VIP", "Eu") }
        controller.get().tap("Loja")
        idleUntil { controller.get().shows("Destaques") }
    }

    /** Taps the Me tab (named [meTab]), its language entry and [language] in the dialog, and confirms; waits for the main screen's new instance. */
    private fun pickLanguage(meTab: String, language: String) {
        val main = controller.get()
        main.tap(meTab)
        idleUntil { all(main.window.decorView).any { it.id == ViewIds.view6 && it.isShown } }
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
