package com.torbedor.readnovel.wallet.vip

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.wallet.impl.renewal.RenewalActivity
import com.torbedor.readnovel.wallet.impl.vip.VipActivity
import com.torbedor.readnovel.vip.widget.VipGearView
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.router.api.Router
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The VIP part's pages, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipPagesTest {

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

    private fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.isShown) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    @Before
    fun startApp() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f70")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() }
    }

    private lateinit var main: MainActivity

    /** Opens the page of [path] through the wallet table's route, as the app's links do. */
    private fun <T : Activity> open(path: String, cls: Class<T>): T {
        Router.getInstance().build(path).navigation(main)
        return Robolectric.buildActivity(cls, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun theRenewalPageShowsTheSchemePriceAndTheRecommendedBooks() {
        val page = open("/main/vip/renewal", RenewalActivity::class.java)
        idleUntil { texts(page).any { it.contains("Northern Rails") } }
        val shown = texts(page)
        assertTrue(shown.any { it.contains("USD 4.99") })
        assertTrue(shown.any { it.contains("Read by VIP members") })
    }

    @Test
    fun theVipPageShowsTheGearsAndABuyEndsUnpaidThroughTheBillingStandIn() {
        val page = open("/main/vip/vip", VipActivity::class.java)
        var gear: View? = null
        fun find(v: View) {
            if (gear == null && v is VipGearView && v.isShown) gear = v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        idleUntil { find(page.window.decorView); gear != null }
        assertTrue(texts(page).any { it.contains("/month") })
        // Below the gears: four of the store's VIP books (the page shows 4 or 8, none for fewer).
        var list: RecyclerView? = null
        fun findList(v: View) {
            if (list == null && v is RecyclerView && v.isShown) list = v
            if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))
        }
        findList(page.window.decorView)
        idleUntil {
            list!!.scrollToPosition(list!!.adapter!!.itemCount - 1)
            texts(page).containsAll(listOf("The Lighthouse Keeper", "Orchard Road", "Northern Rails", "Paper Moons"))
        }
        gear!!.performClick()
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertFalse(IVipProvider.instOrNull()!!.isVip)
    }
}
