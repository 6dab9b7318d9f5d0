package com.torbedor.readnovel.ads

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import com.applovin.sdk.AdUnitTestSettings as MaxAdUnits
import com.cy.common.base.constant.SDK
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.strategy.loader.IStrategyLoadListener
import com.google.android.gms.ads.AdUnitTestSettings as AdMobAdUnits
import com.torbedor.readnovel.EvaApplication
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.ads.util.AdSP
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * The app's ad tests, against one server stand-in per class (the SDK keeps the strategy URL once
 * read): before each, the device is online and the strategy comes from the server through the
 * app's Http. The main looper's clock moves while a test waits (the managers post delayed steps).
 */
abstract class AdsAppTest : AppTest() {

    override val clockStep: Duration = Duration.ofMillis(10)

    @Before
    fun loadStrategy() {
        // The framework's date checks read Robolectric's clock: set it to the time the app reads.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        AppBuildConfig.install()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        var loaded: Boolean? = null
        AdSDKInit.loadStrategy(javaClass.simpleName, object : IStrategyLoadListener {
            override fun onStrategyLoaded(from: String?, success: Boolean) {
                loaded = success
            }
        })
        idleUntil { loaded != null }
        assertEquals(true, loaded)
    }
}

/**
 * The app's ad managers over the SDK stand-ins: the app starts the ad SDK (AppInitializer), the
 * strategy comes from the server stand-in through the app's Http, then a cold splash and a
 * rewarded ad, its reward paid, run through SplashAdManager and ReadRewardedAdManager.
 */
@RunWith(RobolectricTestRunner::class)
class AdsAppManagersTest : AdsAppTest() {

    @Before
    fun isTheApp() {
        assertTrue(app is EvaApplication)
    }

    private fun launcherActivity(): Activity = Robolectric.buildActivity(
        Activity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    ).setup().get()

    @Test
    fun coldSplashIsShownOnALaterLaunchOfTheDay() {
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
        idleUntil { finished != null }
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
        idleUntil(20_000) { result != null }
        assertTrue(result!!.first)
        assertTrue(result!!.second!!.adPlatform in setOf(SDK.MAX.platform, SDK.AdMob.platform))

        // The watched ad is reported as the task's behavior and the server pays its reward.
        val ad = result!!.second!!
        var paid: Result<Boolean>? = null
        ReadRewardedAdManager.getAdReward("reward", "read_reward_task", "reward", ad.flowUniqueId, ad.exposePos) {
            paid = it
        }
        idleUntil { paid != null }
        assertTrue(paid!!.isSuccess)
    }
}
