package com.torbedor.share

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.share.api.IShareProvider
import com.torbedor.share.impl.dialog.ShareDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The share dialog as the reader's menu opens it, with the share info of the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareDialogTest : AppTest() {

    @Test
    fun theShareDialogCopiesTheBooksLinkAndSendsItToAnInstalledChannel() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val main = startApp()

        IShareProvider.instOrNull()!!.showShareDialog(main.supportFragmentManager, 70001, fromReader = true)
        idleUntil { main.supportFragmentManager.fragments.any { it is ShareDialog && it.view != null } }
        fun id(name: String) = app.resources.getIdentifier(name, "id", app.packageName)
        // The normal share panel is the reward view; the gift panel (book view) needs VIP.
        val panel = main.supportFragmentManager.fragments.first { it is ShareDialog }.requireView()
            .findViewById<View>(id("share_share_reward_view"))!!
        fun tap(name: String) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // past the tap debounce
            panel.findViewById<View>(id(name))!!.performClick()
        }

        // The normal panel gets the book's link from the share info; copying tags it with the channel.
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        idleUntil {
            tap("share_share_icon_five")
            clipboard.primaryClip?.getItemAt(0)?.text?.contains("/book/70001") == true
        }
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.endsWith("&ss=copy_link"))

        // WhatsApp is installed, so the link goes to it through Android's share intent.
        tap("share_share_icon_three")
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.whatsapp", sent.`package`)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/book/70001?scene=normal_share"))
    }
}
