/*
 * Opens the debug settings screen through the IDebugSettings provider, then types into its fields
 * and clicks its buttons, and checks what BuildConfigProvider and IMain keep afterwards.
 * openScreen catches the intent the provider starts and builds the real activity from it.
 * bindingOf reads the screen's private view binding. click runs the main looper after each click
 * so its posted work finishes before the checks. The single test opens the screen twice, so the
 * second screen must read back what the first one saved.
 */
package com.torbedor.readnovel.debug.impl

import android.app.Activity
import android.os.Looper
import com.torbedor.readnovel.debug.api.IDebugSettings
import com.torbedor.readnovel.debug.impl.databinding.ActivityDebugSettingsBinding
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The debug settings screen, opened through its provider as the about page opens it. */
@RunWith(RobolectricTestRunner::class)
class DebugSettingsTest {

    private fun openScreen(): DebugSettingsActivity {
        val app = RuntimeEnvironment.getApplication()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Under Robolectric this start is only recorded. The next line takes that recorded intent
        // off the application's shadow.
        IDebugSettings.instOrNull()!!.startDebugSettingActivity(host)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DebugSettingsActivity::class.java.name, started.component?.className)
        // Building the screen from the captured intent gives it whatever extras the provider put
        // there.
        return Robolectric.buildActivity(DebugSettingsActivity::class.java, started).setup().get()
    }

    private fun click(view: android.view.View) {
        view.performClick()
        // Without this idle, work the click posts to the main thread could still be pending when
        // the asserts read the stored values.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the private field by its name "viewBinding", so renaming that field in
     * DebugSettingsActivity breaks every test here.
     */
    private fun bindingOf(screen: DebugSettingsActivity) =
        DebugSettingsActivity::class.java.getDeclaredField("viewBinding").apply { isAccessible = true }.get(screen)
            as ActivityDebugSettingsBinding

    // One test: the app and its settings stores start once per process, as on a device.
    @Test
    fun channelIdEnvironmentAndBookshelfGroupAreKeptAndApplied() {
        val binding = bindingOf(openScreen())
        assertTrue(binding.envTips.text.contains("沙盒环境"))

        binding.thirdEditText.setText("2077")
        click(binding.saveCustomId)
        // Clicking the environment label switches the environment. The asserts below expect
        // ENV_ON_FORMAL and a changed label text.
        click(binding.envTips)
        // The spaces around the group are trimmed on save, since the stored group is checked as
        // "exp1".
        binding.secondEditText.setText(" exp1 ")
        click(binding.saveBookshelfStyleOverride)

        assertEquals("2077", BuildConfigProvider.customerId)
        assertEquals(BuildConfigProvider.ENV_ON_FORMAL, BuildConfigProvider.dgValue)
        assertTrue(binding.envTips.text.contains("线上环境"))
        assertEquals("exp1", IMain.insOrNull()!!.bookshelfStyleABGroup.value)
        assertTrue(binding.firstLabel.text.contains("本地=exp1"))
        // A second screen reads what the first kept; an empty channel id keeps the stored one, an
        // empty group follows the server again.
        val second = bindingOf(openScreen())
        assertEquals("2077", second.thirdEditText.text.toString())
        // Saving an empty channel id leaves the stored "2077" in place, as checked below.
        second.thirdEditText.setText("")
        click(second.saveCustomId)
        // An empty group clears the local override to "", so the label then shows that the group
        // follows the server.
        second.secondEditText.setText("")
        click(second.saveBookshelfStyleOverride)
        assertEquals("2077", BuildConfigProvider.customerId)
        assertEquals("", IMain.insOrNull()!!.bookshelfStyleDebugOverrideGroup)
        assertTrue(second.firstLabel.text.contains("本地=跟随服务端"))
    }
}
