package com.cy.business.ad_core.rewardvideo.bidding

import android.app.Activity
import android.app.Application
import com.applovin.sdk.AdUnitTestSettings as MaxAdUnits
import com.cy.common.base.constant.CYError
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.reward.IRewardVideoListener
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.common.base.load.SLRequestStrategyCheck
import com.cy.testing.AdsTestEnv
import com.cy.testing.AdsTestEnv.waitUntil
import com.google.android.gms.ads.AdUnitTestSettings as AdMobAdUnits
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Reward video bidding between AdMob and MAX through the SDK's reward loader on the SDK stand-ins:
 * MAX's price against the server's AdMob estimate (2.5, ads.json).
 */
@RunWith(RobolectricTestRunner::class)
// A plain application: these tests start the ad SDK by themselves, not the app's start.
@Config(application = Application::class)
class AdsRewardBiddingTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        MaxAdUnits.fill("max-reward-1", 3.0)
        AdMobAdUnits.fill("admob-reward-1", 2_000_000)
        AdsTestEnv.setUp()
        activity = AdsTestEnv.newActivity()
    }

    private fun preload(platform: String) {
        rewardLoad().loadAd(
            FlowLoadParam.Builder(LoadMode.LoadToCache)
                .setContext(activity)
                .setEnterPos("test_preload")
                .setRequestPos(AdMainType.Reward.key)
                .setMainAdTypes(listOf(AdMainType.Reward))
                .setSLRequestStrategyCheck(object : SLRequestStrategyCheck {
                    override fun isRuleDateValid(requestChannelPos: String?, mainAdType: AdMainType?) = requestChannelPos == platform
                })
                .build(),
            object : IAdLoadListener<List<IRewardEntity>> {
                override fun onFail(error: CYError) {}
                override fun onAdFetched(ad: List<IRewardEntity>) {}
            })
        waitUntil { CYAdSDK.hasAdInCache(AdMainType.Reward.key, platform) }
    }

    /** Takes the bidding winner from the cache and shows it to the end; returns it and the reward. */
    private fun showWinner(): Pair<IRewardEntity, Boolean> {
        var winner: IRewardEntity? = null
        rewardLoad().loadAd(
            FlowLoadParam.Builder(LoadMode.LoadFromCacheOnly)
                .setContext(activity)
                .setEnterPos("test_show")
                .setRequestPos(AdMainType.Reward.key)
                .setMainAdTypes(listOf(AdMainType.Reward))
                .build(),
            object : IAdLoadListener<List<IRewardEntity>> {
                override fun onFail(error: CYError) = throw AssertionError("no winner: $error")
                override fun onAdFetched(ad: List<IRewardEntity>) {
                    winner = ad.first()
                }
            })
        waitUntil { winner != null }
        var rewarded = false
        var closed = false
        winner!!.showAd(activity, object : IRewardVideoListener {
            override fun onRewardVerify(data: Map<String, Any>?) {
                rewarded = true
            }
            override fun onVideoClose() {
                closed = true
            }
            override fun onVideoError(code: Int?, msg: String?) = throw AssertionError("video error $code $msg")
        })
        waitUntil { closed }
        return winner!! to rewarded
    }

    private val loaders = mutableListOf<IAdLoad<*, *>>()

    private fun rewardLoad() = CYAdSDK.getRewardLoad()!!.also { loaders += it }

    /** Destroying the loaders cancels their bidding work (reloads after a show). */
    @After
    fun tearDown() {
        loaders.forEach { it.onDestroy() }
        AdsTestEnv.tearDown()
    }

    @Test
    fun higherPriceIsShownAndALoserTooOftenIsForced() {
        preload(SDK.MAX.platform)
        preload(SDK.AdMob.platform)

        // MAX 3.0 beats the AdMob estimate 2.5; the reward is paid and MAX reports its revenue.
        val (first, firstReward) = showWinner()
        assertEquals(SDK.MAX.platform, first.adPlatform)
        assertTrue(firstReward)
        assertEquals(3.0, first.finalEcpm, 0.0001)

        // MAX reloads after its close; it wins again, AdMob has now lost twice.
        waitUntil { CYAdSDK.hasAdInCache(AdMainType.Reward.key, SDK.MAX.platform) }
        val (second, _) = showWinner()
        assertEquals(SDK.MAX.platform, second.adPlatform)

        // AdMob reached the loss limit (2): it is shown without comparing prices.
        waitUntil { CYAdSDK.hasAdInCache(AdMainType.Reward.key, SDK.MAX.platform) }
        val (third, thirdReward) = showWinner()
        assertEquals(SDK.AdMob.platform, third.adPlatform)
        assertTrue(third.isForced)
        assertTrue(thirdReward)
        assertEquals(2.0, third.finalEcpm, 0.0001)
    }
}
