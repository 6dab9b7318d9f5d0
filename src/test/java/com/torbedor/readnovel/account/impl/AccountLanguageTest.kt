package com.torbedor.readnovel.account.impl

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.base.language.LanguageManager
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.account.impl.dialog.ChangeLanguageDialog
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.main.impl.MainScreen.tabs
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app language, switched from the Me module's language dialog. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountLanguageTest : AppTest() {

    @Test
    fun pickingALanguageInTheDialogRecreatesTheMainScreenInIt() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val first = controller.get()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() && tabs(first).isNotEmpty() }
        assertEquals("en", first.resources.configuration.locales[0].language)

        IMine.insOrNull()!!.showChangeLanguageDialog(first, "mine", "我的")
        lateinit var dialog: ChangeLanguageDialog
        idleUntil {
            (first.supportFragmentManager.findFragmentByTag("ChangeLanguageDialog") as? ChangeLanguageDialog)
                ?.takeIf { it.isResumed }?.also { dialog = it } != null
        }
        val root = dialog.requireDialog().window!!.decorView
        idleUntil { all(root).filterIsInstance<RecyclerView>().first().childCount == 3 }
        // The rows are the server's languages; the user taps Spanish, then confirms.
        (all(root).filterIsInstance<TextView>().first { it.text == "Español" }.parent as View).performClick()
        val confirm = root.findViewById<Button>(ViewIds.buttonCancel)!!
        idleUntil { confirm.isEnabled }
        confirm.performClick()

        // MainActivity hears the language event and recreates itself; the host gives the new instance.
        idleUntil { controller.get() !== first && tabs(controller.get()).isNotEmpty() }
        assertNotSame(first, controller.get())
        assertEquals("es", IMine.insOrNull()!!.getLanguage())
        assertEquals("es", LanguageManager.getCurrentLanguageCode())
        assertEquals("es", controller.get().resources.configuration.locales[0].language)
    }
}
