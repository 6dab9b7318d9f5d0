/*
 * Checks how the two common dialogs bind their texts and call back on their buttons. show() adds a
 * dialog under the tag "common" and idles the main looper so the transaction and view creation
 * finish. It then returns the dialog's root view, and each test reads and clicks views by id. In
 * both create calls, the title comes first, and the cancel and confirm texts are the fourth and
 * fifth arguments.
 */
package com.torbedor.base.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.ViewIds

@RunWith(RobolectricTestRunner::class)
class BaseUiCommonDialogTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(dialog: BaseDialogFragment): View {
        dialog.show(activity.supportFragmentManager, "common")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.requireView()
    }

    private fun View.text(id: Int) = requireViewById<TextView>(id)

    @Test
    fun commonDialogShowsItsTextsAndCallsBackOnOk() {
        val dialog = OverseaCommonDialog.create("Leave?", "Progress is kept", null, "Stay", "Leave")
        var ok = 0
        var cancel = 0
        dialog.onOkClickListener = { ok++ }
        dialog.onCancelClickListener = { cancel++ }
        val view = show(dialog)

        assertEquals("Leave?", view.text(ViewIds.dialog_title).text.toString())
        assertEquals("Progress is kept", view.text(ViewIds.dialog_content).text.toString())
        assertEquals("Stay", view.text(ViewIds.dialog_cancel).text.toString())
        assertEquals(View.VISIBLE, view.text(ViewIds.dialog_confirm).visibility)
        // The confirm click calls only onOkClickListener, so cancel stays 0.
        view.text(ViewIds.dialog_confirm).performClick()
        assertEquals(1, ok)
        assertEquals(0, cancel)

        // The close icon dismisses the dialog. The looper must run before isAdded turns false.
        view.requireViewById<View>(ViewIds.dialog_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun bottomDialogShowsItsTitleAndCallsBackOnCancel() {
        // hideCloseButton = true hides the close icon, and the null content leaves the content
        // view gone.
        val dialog = OverseaBottomCommonDialog.create("Turn on alerts", null, null, "Later", "Allow", hideCloseButton = true)
        var cancel = 0
        dialog.onCancelClickListener = { cancel++ }
        val view = show(dialog)

        assertEquals("Turn on alerts", view.text(ViewIds.dialog_title).text.toString())
        assertEquals("Allow", view.text(ViewIds.dialog_confirm).text.toString())
        assertEquals(View.GONE, view.requireViewById<View>(ViewIds.dialog_close).visibility)
        assertEquals(View.GONE, view.text(ViewIds.dialog_content).visibility)
        view.text(ViewIds.dialog_cancel).performClick()
        assertEquals(1, cancel)
        // Checked without idling the looper: right after the cancel click, the dialog is still
        // added.
        assertTrue(dialog.isAdded)
    }
}
