package com.torbedor.readnovel.wallet

import android.os.Looper
import android.provider.Settings
import androidx.startup.InitializationProvider
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.wallet.impl.activity.ConsumptionHistoryActivity
import com.torbedor.readnovel.wallet.impl.activity.RechargeHistoryActivity
import com.torbedor.readnovel.wallet.impl.activity.WalletActivity
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.AfterClass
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

/** The wallet's screens, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalletTest {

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

    @Before
    fun startApp() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f60")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() }
    }

    /** The texts shown by the views under [view]. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    @Test
    fun theWalletShowsTheCoinRecordsFromTheServer() {
        val wallet = open(WalletActivity::class.java)
        idleUntil { texts(wallet.window.decorView).contains("Top up") }
    }

    @Test
    fun theRechargeHistoryListsTheAcquiredCoins() {
        val history = open(RechargeHistoryActivity::class.java)
        idleUntil { texts(history.window.decorView).any { it.startsWith("+100") } }
    }

    @Test
    fun theConsumptionHistoryListsTheSpentBonus() {
        val history = open(ConsumptionHistoryActivity::class.java)
        idleUntil { texts(history.window.decorView).contains("Chapter 4") }
    }
}
