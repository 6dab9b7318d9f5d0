package com.torbedor.share

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.startup.InitializationProvider
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.share.api.IShareProvider
import com.torbedor.share.impl.dialog.ShareDialog
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The share dialog as the reader's menu opens it, with the share info of the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareDialogTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun theShareDialogCopiesTheBooksLinkAndSendsItToAnInstalledChannel() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f60")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() }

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
