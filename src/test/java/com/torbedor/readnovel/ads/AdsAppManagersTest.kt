package com.torbedor.readnovel.ads

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import com.applovin.sdk.AdUnitTestSettings as MaxAdUnits
import com.cy.common.base.constant.SDK
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.strategy.loader.IStrategyLoadListener
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdUnitTestSettings as AdMobAdUnits
import com.torbedor.readnovel.EvaApplication
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.ads.util.AdSP
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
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
import stubserver.StubServer
import java.time.Duration

/**
 * Runs the main looper until [condition], its clock moving on with the real time that passes, as a
 * device's one clock does: the managers' delayed steps run on the looper, the loads and their
 * timeouts on real threads.
 */
internal fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    var last = System.nanoTime()
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs}ms")
        Thread.sleep(10)
        val now = System.nanoTime()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last))
        last = now
    }
}

/** The ad SDK's page a full-screen ad opened (AdActivity), created as a device shows it. */
internal fun adPage(): AdActivity {
    var intent: Intent? = null
    waitUntil {
        intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component?.className == AdActivity::class.java.name }
        intent != null
    }
    return Robolectric.buildActivity(AdActivity::class.java, intent).setup().get()
}

/**
 * The app's ad managers over the SDK stand-ins: the app starts the ad SDK (AppInitializer), the
 * strategy comes from the server stand-in through the app's Http, then a cold splash and a
 * rewarded ad, its reward paid, run through SplashAdManager and ReadRewardedAdManager.
 */
@RunWith(RobolectricTestRunner::class)
class AdsAppManagersTest {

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
        assertTrue(RuntimeEnvironment.getApplication() is EvaApplication)
        System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        AppBuildConfig.install()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        var loaded: Boolean? = null
        AdSDKInit.loadStrategy("AdsAppManagersTest", object : IStrategyLoadListener {
            override fun onStrategyLoaded(from: String?, success: Boolean) {
                loaded = success
            }
        })
        waitUntil { loaded != null }
        assertEquals(true, loaded)
    }

    private fun launcherActivity(): Activity = Robolectric.buildActivity(
        Activity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    ).setup().get()

    @Test
    fun coldSplashIsShownOnALaterLaunchOfTheDay() {
        // The app handed the SDK its provider when it started it: the SDK reports the app's name.
        assertEquals("fatednovel:264-93e51f3", SDKContext.getSDKVersion())
        AdMobAdUnits.fill("admob-splash-1", 1_500_000)

        // The day's first launch (the last one was yesterday): the strategy turns the cold splash
        // off for it.
        AdSP.lastLaunchTime = System.currentTimeMillis() - 24 * 3600_000L
        AdSDKInit.onMainActivityCreated()
        assertFalse(SplashAdManager.tryShowColdSplashAd(launcherActivity(), false) {})

        // A later launch the same day: the splash loads, shows and closes, and counts for today.
        AdSDKInit.onMainActivityCreated()
        var finished: Boolean? = null
        assertTrue(SplashAdManager.tryShowColdSplashAd(launcherActivity(), false) { finished = it })
        adPage()
        assertEquals(null, finished)
        // The app closes the splash's page after the strategy's close time (close_ad_time, 8 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000))
        waitUntil { finished != null }
        assertEquals(true, finished)
        assertEquals(1L, AdDailySP.todayColdSplashCount)
    }

    @Test
    fun rewardIsGrantedAfterTheRewardedAdFinishes() {
        MaxAdUnits.fill("max-reward-1", 3.0)
        AdMobAdUnits.fill("admob-reward-1", 2_000_000)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        var result: Pair<Boolean, IAdEntity?>? = null
        ReadRewardedAdManager.tryShowAd(ReadRewardedAdManager.AD_TYPE_REWARD_CHAPTER, { success, ad ->
            result = success to ad
        }, activity)
        waitUntil(20_000) { result != null }
        assertTrue(result!!.first)
        assertTrue(result!!.second!!.adPlatform in setOf(SDK.MAX.platform, SDK.AdMob.platform))

        // The watched ad is reported as the task's behavior and the server pays its reward.
        val ad = result!!.second!!
        var paid: Result<Boolean>? = null
        ReadRewardedAdManager.getAdReward("reward", "read_reward_task", "reward", ad.flowUniqueId, ad.exposePos) {
            paid = it
        }
        waitUntil { paid != null }
        assertTrue(paid!!.isSuccess)
    }
}
