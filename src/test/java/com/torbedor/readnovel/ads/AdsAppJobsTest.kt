package com.torbedor.readnovel.ads

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import app.runtime.ForegroundMonitor
import com.applovin.sdk.AdUnitTestSettings as MaxAdUnits
import com.cy.common.base.constant.SDK
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialListener
import com.cy.common.base.strategy.loader.IStrategyLoadListener
import com.google.android.gms.ads.AdUnitTestSettings as AdMobAdUnits
import com.torbedor.ad.AdFreeRepo
import com.torbedor.readnovel.ads.control.AdControl
import com.torbedor.readnovel.ads.entity.NativeAd
import com.torbedor.readnovel.common.account.account
import kotlinx.coroutines.runBlocking
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.AdsEndpoints
import stubserver.StubServer
import java.time.Duration

/** A screen of the app (its class is in the app's package, as the splash rules ask). */
class AdsHostActivity : FragmentActivity()

/**
 * The app's ad jobs over the SDK stand-ins, each through its manager: the hot splash on coming back
 * to the foreground, the reader's native ad and banner, the normal reading interstitial and the
 * rewarded read interstitial; the user's ad-free period fetched from the server.
 */
@RunWith(RobolectricTestRunner::class)
class AdsAppJobsTest {

    companion object {
        /** One server per test class: the SDK keeps the strategy URL once read. */
        val server: StubServer by lazy { StubServer.start(0) }

        /** The server stands before the app starts, as on a device: the start reads its URL. */
        @JvmStatic
        @BeforeClass
        fun pointAppAtServer() {
            System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        }
    }

    @Before
    fun setUp() {
        // The framework's date checks read Robolectric's clock: set it to the time the app reads.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        AppBuildConfig.install()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        var loaded: Boolean? = null
        AdSDKInit.loadStrategy("AdsAppJobsTest", object : IStrategyLoadListener {
            override fun onStrategyLoaded(from: String?, success: Boolean) {
                loaded = success
            }
        })
        waitUntil { loaded != null }
        assertEquals(true, loaded)
    }

    private fun activity(): Activity = Robolectric.buildActivity(AdsHostActivity::class.java).setup().get()

    @Test
    fun hotSplashIsShownWhenTheAppComesBackToTheForeground() {
        AdMobAdUnits.fill("admob-splash-1", 1_500_000)
        // The manifest's start-up provider, which a device creates with the process, starts the
        // process lifecycle the splash manager watches (Robolectric creates providers on demand).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.torbedor.readnovel.androidx-startup")
        // The main screen was opened once (the main screen sets this).
        SplashAdManager.hasOpenMainFragment = true
        // The app's activity stack follows this test's application (the app starts its monitor
        // once per process, with the class's first test), so the splash shows over this screen.
        ForegroundMonitor.getInstance().init(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(AdsHostActivity::class.java).setup()
        val before = AdDailySP.todayHotSplashCount

        // To the background (the process lifecycle reports the stop after its delay), then back:
        // 3 s away is under the strategy's background interval (30 s), 40 s is past it.
        for (away in listOf(3L, 40L)) {
            screen.pause().stop()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(away))
            screen.restart().resume()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            if (away == 3L) assertEquals(before, AdDailySP.todayHotSplashCount)
        }

        // The splash shows in the ad SDK's page and counts for today.
        adPage()
        assertEquals(before + 1, AdDailySP.todayHotSplashCount)
    }

    @Test
    fun nativeAdIsLoadedOnOpeningABookAndTakenForItsPage() {
        MaxAdUnits.fill("max-native-1", 2.0)
        val activity = activity()
        // A free chapter of a long book, its assets loaded: the strategy allows the ad there.
        ReadNativeAdManager.tryLoadAdOnOpenBook(
            activity, ReadNativeAdManager.AD_POS_READ_LONG_NATIVE, null, true, true, "free"
        )
        waitUntil { ReadNativeAdManager.canShowAd(ReadNativeAdManager.AD_POS_READ_LONG_NATIVE, 0, 2) }
        // Page 3 is between two ad pages (2 and 6 with 3 steps).
        assertFalse(ReadNativeAdManager.canShowAd(ReadNativeAdManager.AD_POS_READ_LONG_NATIVE, 0, 3))

        var ad: NativeAd? = null
        ReadNativeAdManager.getAdInstance(activity, ReadNativeAdManager.AD_POS_READ_LONG_NATIVE, null) { ad = it }
        waitUntil { ad != null }
        assertEquals(SDK.MAX.platform, ad!!.nativeEntity.adPlatform)
    }

    @Test
    fun normalReadingInterstitialIsShownAndClosed() {
        AdMobAdUnits.fill("admob-inter-1", 1_000_000)
        MaxAdUnits.fill("max-inter-1", 0.5)
        var shown: IAdEntity? = null
        var closed = false
        ReadNormalInterstitialAdManager.tryShowAd(
            activity(), ReadNormalInterstitialAdManager.AD_POS_READ_INSERT,
            interstitialListener = object : INormalInterstitialListener {
                override fun onAdShow() {}
                override fun onAdError(code: Int?, msg: String?) {}
                override fun onAdClick() {}
                override fun onAdClose() {
                    closed = true
                }
            },
            onLoadResult = { success, ad -> if (success) shown = ad }
        )
        // The higher bid (AdMob's) shows in the ad SDK's page; the user closes it.
        adPage().finish()
        waitUntil { closed }
        assertEquals(SDK.AdMob.platform, shown!!.adPlatform)
    }

    @Test
    fun readInterstitialIsPreloadedThenShownWithItsReward() {
        AdMobAdUnits.fill("admob-insert-reward-1", 1_200_000)
        val activity = activity() as FragmentActivity
        ReadInterstitialAdManager.preloadAds(activity, ReadInterstitialAdManager.AD_TYPE_PRELOAD_UNLOCK_CHAPTER)
        waitUntil { ReadInterstitialAdManager.checkAdCacheReady(activity, "", null) }

        var result: Triple<Boolean, Boolean, IAdEntity?>? = null
        ReadInterstitialAdManager.tryShowAd(ReadInterstitialAdManager.AD_TYPE_UNLOCK_CHAPTER, { reward, show, ad ->
            result = Triple(reward, show, ad)
        }, activity)
        waitUntil { result != null }
        assertTrue(result!!.first)
        assertTrue(result!!.second)
        assertEquals(SDK.AdMob.platform, result!!.third!!.adPlatform)
    }

    @Test
    fun readInterstitialAnswersAgainAfterAnAttemptWithNothingCached() {
        val activity = activity() as FragmentActivity
        // Nothing is cached: each cache-only attempt answers with no ad shown, and the first one
        // does not keep the next from answering.
        assertFalse(ReadInterstitialAdManager.checkAdCacheReady(activity, "", null))
        for (attempt in 1..2) {
            var result: Triple<Boolean, Boolean, IAdEntity?>? = null
            ReadInterstitialAdManager.tryShowAd(ReadInterstitialAdManager.AD_TYPE_UNLOCK_CHAPTER, { reward, show, ad ->
                result = Triple(reward, show, ad)
            }, activity)
            waitUntil { result != null }
            assertFalse(result!!.second)
        }
    }

    @Test
    fun readerBannerLoadsIntoItsContainerWhenItsConfigIsOpen() {
        AdMobAdUnits.fill("admob-banner-1", 800_000)
        // The open settings said the app is out of audit: the banner slot's strategy decides.
        GlobalSwitch.audit = GlobalSwitch.APP_NOT_IN_AUDIT
        try {
            assertTrue(ReadBannerManager.isBannerAdCfgOpen())
            val activity = activity()
            val container = FrameLayout(activity)
            activity.setContentView(container)
            val manager = ReadBannerManager(ReadBannerManager.AD_POS_READ_LONG_BANNER, activity, container)
            // A free chapter of a long book, its assets loaded, on a plain page: the banner may show.
            val canShow = manager.isShowBannerAd("onPageChange", true, true, "free", false, false)
            manager.setShowAd(canShow, "onPageChange")
            assertTrue(manager.canShowBanner)
            waitUntil { container.childCount == 1 }
        } finally {
            GlobalSwitch.audit = null
        }
    }

    @Test
    fun adFreePeriodFromTheServerStopsTheReaderAds() {
        // A free chapter with its assets loaded: the common rule lets ads show.
        assertTrue(AdControl.isShowAdByCommon("AdsAppJobsTest", true, true, "free"))
        // The server grants this user (the guest account the started app signs in) ten minutes
        // without ads; the reader fetches the period.
        waitUntil(30_000) { account().name.isNotEmpty() }
        val user = account().name
        AdsEndpoints.grantAdFree(server, user, 600)
        runBlocking { AdFreeRepo.fetchAndSave() }
        assertFalse(AdControl.isShowAdByCommon("AdsAppJobsTest", true, true, "free"))
    }
}
