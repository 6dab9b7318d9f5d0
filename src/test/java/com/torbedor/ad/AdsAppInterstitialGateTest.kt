package com.torbedor.ad

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import com.cy.common.base.strategy.loader.IStrategyLoadListener
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer

/**
 * The read-insert interstitial's gate on the strategy the app loads from the server stand-in
 * (read_insert_ad_conf): today's read time, the ad-free period, the interval and the daily cap.
 */
@RunWith(RobolectricTestRunner::class)
class AdsAppInterstitialGateTest {

    companion object {
        private lateinit var server: StubServer

        /** The server stands before the app starts, as on a device: the start reads its URL. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.stop()
            System.clearProperty(AppBuildConfig.SERVER_PROPERTY)
        }
    }

    @Before
    fun setUp() {
        // The framework's date checks read Robolectric's clock: set it to the time the app reads.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        AppBuildConfig.install()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        var loaded: Boolean? = null
        AdSDKInit.loadStrategy("AdsAppInterstitialGateTest", object : IStrategyLoadListener {
            override fun onStrategyLoaded(from: String?, success: Boolean) {
                loaded = success
            }
        })
        val end = System.currentTimeMillis() + 10_000
        // The reader's settings are kept per account: the visitor account is registered first.
        while ((loaded == null || account().name.isNullOrEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(true, loaded)
    }

    @Test
    fun readInsertInterstitialWaitsForReadTimeAdFreeIntervalAndDailyCap() {
        // Open settings as the server gives them to a user who may see ads.
        GlobalSwitch.audit = GlobalSwitch.APP_NOT_IN_AUDIT
        GlobalSwitch.showPutUserStyle.value = true
        // Strategy read_insert_ad_conf: 30 s read today, 3 a day, 2 s apart (no stall of the machine lasts that long).
        DailyReadTimeManager.recordReadTime(20_000)
        assertFalse(ReadInsertInterstitialControl.canShow(20_000))
        DailyReadTimeManager.recordReadTime(15_000)
        assertTrue(ReadInsertInterstitialControl.canShow(35_000))

        AdFreeManager.save(true, 60)
        assertFalse(ReadInsertInterstitialControl.canShow(35_000))
        AdFreeManager.save(false, 0)

        ReadInsertInterstitialControl.recordAdShow()
        assertFalse(ReadInsertInterstitialControl.canShow(35_000))
        Thread.sleep(2_100)
        assertTrue(ReadInsertInterstitialControl.canShow(35_000))

        ReadInsertInterstitialControl.recordAdShow()
        ReadInsertInterstitialControl.recordAdShow()
        Thread.sleep(2_100)
        assertFalse(ReadInsertInterstitialControl.canShow(35_000))
    }
}
