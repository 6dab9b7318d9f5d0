/*
 * Puts a copied book link on the clipboard and calls
 * ClipboardDeepLinkManager.handleDeepLinkWithClipBoard with a set-up activity. The call returns a
 * pair: whether the link was handled, and the link itself. The test then reads the started intent,
 * expecting the reader with the link's bid and a "clipboard" source extra. A second call with the
 * same activity must return false, so the link is handled only once.
 */
package com.torbedor.readnovel.init.appsflyer

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.runtime.ForegroundMonitor
import com.torbedor.readnovel.appsflyer.ClipboardDeepLinkManager
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A book link the user copied (the clipboard source that the app start wires to DeepLinkHandler)
 * goes through the route dispatcher to the reader, marked with its source, and is then cleared.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    @Test
    fun clipboardBookLinkOpensTheReaderOnce() {
        val app = RuntimeEnvironment.getApplication()
        ForegroundMonitor.getInstance().init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's label is empty. Only its text carries the link.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "native://open_book?bid=12"))

        // The first value of the pair is the handled flag and the second is the link read from the
        // clipboard.
        val (handled, link) = ClipboardDeepLinkManager.handleDeepLinkWithClipBoard(activity)

        assertEquals(true, handled)
        assertEquals("native://open_book?bid=12", link)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(BookBrowserActivity::class.java.name, started.component?.className)
        // The bid from the link's query ends up as a string extra on the reader's intent.
        assertEquals("12", started.getStringExtra("bid"))
        assertEquals("clipboard", started.getStringExtra("deeplink_source"))
        // The first call cleared the clipboard link, so this call finds nothing to handle.
        assertFalse(ClipboardDeepLinkManager.handleDeepLinkWithClipBoard(activity).first)
    }
}
