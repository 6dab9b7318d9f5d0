package com.torbedor.readnovel.wallet.vip

import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.startup.InitializationProvider
import app.resources.StringIds
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.main.impl.MainScreen.tabs
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.impl.vip.VipActivity
import com.torbedor.router.api.Router
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import stubserver.VipEndpoints

/** Free VIP (FreeVipManager through VipProvider, route /main/vip/vip_provider), from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FreeVipTest {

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

    /**
     * The server grants the visitor 8 s of free VIP; the Me tab asks for the VIP state, the user is
     * a free VIP and the VIP page's card shows the VIP title and its end; the provider's timer asks
     * again after the end, and the user is no VIP.
     */
    @Test
    fun aFreeVipGrantedByTheServerShowsOnTheVipPageAndEndsAfterItsTime() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f82")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { tabs(main).isNotEmpty() && account().name.isNotEmpty() }
        val vip = IVipProvider.instOrNull()!!
        assertFalse(vip.isVip)

        VipEndpoints.grantFreeVip(server, account().name, 8)
        tabs(main).first { tab -> all(tab).any { it is TextView && it.text == "Me" } }.performClick()
        idleUntil { vip.isFreeVip }
        assertTrue(vip.isVip)
        Router.getInstance().build("/main/vip/vip").navigation(main)
        val page = Robolectric.buildActivity(VipActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fun texts() = all(page.window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
        idleUntil { app.getString(StringIds.vipUserTitle) in texts() }
        assertTrue(texts().toString(), vip.getVipDeadLineDescribe(app) in texts())

        idleUntil { vip.vipState.value == 0 }
        assertFalse(vip.isFreeVip || vip.isVip)
        assertEquals(0L, vip.getVipExpireTimestamp())
    }
}
