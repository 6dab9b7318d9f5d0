/*
 * Shows the reader menu's remove-from-shelf dialog through ReadMenuShelfDialogHelper on a bare
 * FragmentActivity and checks both buttons. Confirm must run the callback once and remove the
 * dialog; cancel must remove it without running the callback. The main looper is idled after
 * showing and after each click, so work queued on the main thread runs before the lookups and
 * asserts.
 */
package com.torbedor.eva.readUI.ui.menu

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torbedor.base.dialog.OverseaBottomCommonDialog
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
class ReaderUiShelfDialogTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * If no fragment has that tag, the cast of null fails at once.
     */
    private fun showDialog(onConfirm: () -> Unit): OverseaBottomCommonDialog {
        ReadMenuShelfDialogHelper.showRemoveShelfDialog(activity, false, onConfirm)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag("read_menu_remove_shelf_dialog") as OverseaBottomCommonDialog
    }

    @Test
    fun confirmingTheReaderMenuShelfDialogRemovesTheBookAndCloses() {
        // A counter rather than a flag, so a callback run twice shows up as 2.
        var removed = 0
        val dialog = showDialog { removed++ }

        dialog.requireView().requireViewById<TextView>(ViewIds.dialog_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, removed)
        // A fragment that is no longer added has been dismissed.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun cancellingTheReaderMenuShelfDialogKeepsTheBook() {
        var removed = 0
        val dialog = showDialog { removed++ }
        // performClick works even on a hidden view, so the button's visibility is checked
        // separately.
        assertTrue(dialog.requireView().requireViewById<View>(ViewIds.dialog_cancel).isShown)

        dialog.requireView().requireViewById<TextView>(ViewIds.dialog_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, removed)
        assertFalse(dialog.isAdded)
    }
}
