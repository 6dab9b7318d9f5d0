/*
 * Loads an AdMob app-open splash through the SDK's splash loader and checks both outcomes: a
 * filled unit that shows, closes and reports its price, and a failing unit whose error ends the
 * load. The shared load helper returns the ad or the error as a pair, after waitUntil has run the
 * main looper until the listener set one of them. The show starts AdActivity by an intent, which
 * the test builds by hand and then closes with back, so the listener's events can be checked in
 * order.
 */
package com.cy.business.ad_core.splash

import android.app.Activity
import android.app.Application
import com.cy.common.base.constant.CYError
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.creative.splash.ISplashListener
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.testing.AdsTestEnv
import com.cy.testing.AdsTestEnv.waitUntil
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdUnitTestSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A splash ad through the load engine's waterfall (strategy "splash": AdMob app open) on the AdMob
 * stand-in: loaded, shown to the end, its revenue reported; a no-fill unit fails the load.
 */
@RunWith(RobolectricTestRunner::class)
// A plain application: these tests start the ad SDK by themselves, not the app's start.
@Config(application = Application::class)
class AdsSplashTest {

    /**
     * Made in setUp for each test and destroyed by AdsTestEnv.tearDown.
     */
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        AdsTestEnv.setUp()
        activity = AdsTestEnv.newActivity()
    }

    /**
     * Both tests send the same request; the fill or failure set on the unit before the call
     * decides which of the two values is non-null.
     */
    private fun load(): Pair<ISplashEntity?, CYError?> {
        var ad: ISplashEntity? = null
        var error: CYError? = null
        CYAdSDK.getSplashLoad()!!.loadAd(
            FlowLoadParam.Builder(LoadMode.GetCacheOrLoadToCacheTryReturn)
                .setContext(activity)
                .setEnterPos("test_splash")
                .setRequestPos(AdMainType.Splash.key)
                .setMainAdTypes(listOf(AdMainType.Splash))
                .setLoadCount(1)
                .build(),
            object : IAdLoadListener<List<ISplashEntity>> {
                override fun onFail(error2: CYError) {
                    error = error2
                }
                override fun onAdFetched(ads: List<ISplashEntity>) {
                    ad = ads.first()
                }
            })
        // Waiting on either value lets the no-fill test end as soon as onFail runs, instead of
        // timing out.
        waitUntil { ad != null || error != null }
        return ad to error
    }

    @After
    fun tearDown() = AdsTestEnv.tearDown()

    @Test
    fun splashAdLoadsShowsAndReportsItsRevenue() {
        // The 1_500_000 given here is expected back as the price 1.5 asserted at the end.
        AdUnitTestSettings.fill("admob-splash-1", 1_500_000)
        val (ad, error) = load()
        assertEquals(null, error)
        assertEquals(SDK.AdMob.platform, ad!!.adPlatform)

        // Records each callback in arrival order, so an extra or out-of-order callback fails the
        // list comparisons below.
        val events = mutableListOf<String>()
        ad.showAd(activity, object : ISplashListener {
            override fun onAdShow() { events += "show" }
            override fun onAdClick() { events += "click" }
            override fun onAdClose() { events += "close" }
            override fun onAdError(code: Int?, msg: String?) { events += "error" }
        })
        // The SDK shows the ad in its page; the user closes it.
        val page = Robolectric.buildActivity(AdActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Once the ad page has been built and resumed, onAdShow is the only callback so far.
        assertEquals(listOf("show"), events)
        // Back on the ad page closes it; onBackPressed is deprecated, hence the suppression.
        @Suppress("DEPRECATION") page.onBackPressed()
        waitUntil { "close" in events }
        assertEquals(listOf("show", "close"), events)
        assertEquals(1.5, ad.price, 0.0001)
    }

    @Test
    fun noFillFailsTheSplashLoad() {
        // The unit fails with error code 3 and the given message, so the load returns no ad.
        AdUnitTestSettings.fail("admob-splash-1", 3, "No fill.")
        val (ad, error) = load()
        assertEquals(null, ad)
        // The test requires only a non-empty error code, and prints the whole error as the
        // assertion message.
        assertTrue(error.toString(), error!!.code.isNotEmpty())
    }
}
