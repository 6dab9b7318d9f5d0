/*
 * Loads one AdMob banner through the SDK's banner loader, shows it in a FrameLayout set as the
 * activity's content, and checks its platform, placement and price. The steps run in order:
 * AdsTestEnv.setUp starts the SDK with its strategy before the activity is made, the load's
 * listener sets either the ad or the error, and waitUntil runs the main looper until one is set.
 * Only then is showAd called with the same container.
 */
package com.cy.business.ad_core.banner

import android.app.Activity
import android.app.Application
import android.widget.FrameLayout
import com.cy.common.base.constant.CYError
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.creative.banner.IBannerEntity
import com.cy.common.base.creative.banner.IBannerListener
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.testing.AdsTestEnv
import com.cy.testing.AdsTestEnv.waitUntil
import com.google.android.gms.ads.AdUnitTestSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A banner through the load engine's waterfall (strategy "banner": an AdMob banner) on the AdMob
 * stand-in: loaded, put into its container on the screen, where it makes its impression and
 * reports its revenue.
 */
@RunWith(RobolectricTestRunner::class)
// A plain application: these tests start the ad SDK by themselves, not the app's start.
@Config(application = Application::class)
class AdsBannerTest {

    /**
     * Made fresh in setUp for each test and destroyed again by AdsTestEnv.tearDown.
     */
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        AdsTestEnv.setUp()
        activity = AdsTestEnv.newActivity()
    }

    @After
    fun tearDown() = AdsTestEnv.tearDown()

    @Test
    fun bannerLoadsIntoItsContainerAndMakesItsImpression() {
        // The unit is filled before the load so that the first request succeeds; the 800_000 given
        // here is expected to come back as the price 0.8 checked at the end.
        AdUnitTestSettings.fill("admob-banner-1", 800_000)
        val container = FrameLayout(activity)
        activity.setContentView(container)

        // Set by the listener callbacks, which run on later looper turns, so the wait below checks
        // these values.
        var ad: IBannerEntity? = null
        var error: CYError? = null
        CYAdSDK.getBannerLoad()!!.loadAd(
            FlowLoadParam.Builder(LoadMode.GetCacheOrLoadToCacheTryReturn)
                .setContext(activity)
                .setEnterPos("test_banner")
                .setRequestPos(AdMainType.Banner.key)
                .setMainAdTypes(listOf(AdMainType.Banner))
                .setAdContainer(container)
                .setLoadCount(1)
                .build(),
            object : IAdLoadListener<List<IBannerEntity>> {
                override fun onFail(error2: CYError) {
                    error = error2
                }
                override fun onAdFetched(ads: List<IBannerEntity>) {
                    ad = ads.first()
                }
            })
        // Either outcome ends the wait, so a failed load shows up in the next assertion as its
        // error rather than as a timeout.
        waitUntil { ad != null || error != null }
        assertEquals(null, error)
        assertEquals(SDK.AdMob.platform, ad!!.adPlatform)

        var shown = false
        ad!!.showAd(container, object : IBannerListener {
            override fun onAdShow() { shown = true }
            override fun onAdClick() {}
            override fun onAdClose() {}
            override fun onAdError(code: Int?, msg: String?) {}
        })
        waitUntil { shown }
        // After the show, the banner is the container's only child.
        assertEquals(1, container.childCount)
        assertEquals(0.8, ad!!.price, 0.0001)
    }
}
