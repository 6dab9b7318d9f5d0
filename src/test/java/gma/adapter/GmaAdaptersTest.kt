/*
 * Exercises the ad adapters against the ad SDK's test settings: AdUnitTestSettings.fill makes a
 * unit's loads succeed, and a unit never filled fails to load. One listener object implements all
 * three adapter listener interfaces and appends every callback to events. The error handler
 * appends its code to the same list, so each test checks the whole callback order as one list.
 * Loads and shows complete only when the main looper is idled, which is why idle() follows them.
 */
package gma.adapter

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.RelativeLayout
import ads.AdRequestBuilder
import appinfo.AdConfig
import com.google.android.gms.ads.AdUnitTestSettings
import com.torbedor.readnovel.ads.adPage
import com.unity3d.scar.adapter.common.IAdsErrorHandler
import com.unity3d.scar.adapter.common.IScarBannerAdListenerWrapper
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import scar.AdMetadata

@RunWith(RobolectricTestRunner::class)
class GmaAdaptersTest {
    /**
     * A single list for every adapter, so the assertions compare exact order across listener and
     * error-handler calls.
     */
    private val events = mutableListOf<String>()
    private val listener = object : IScarBannerAdListenerWrapper, IScarInterstitialAdListenerWrapper, IScarRewardedAdListenerWrapper {
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdFailedToLoad(errorCode: Int, errorMessage: String) { events += "failed $errorCode" }
        override fun onAdOpened() { events += "opened" }
        override fun onAdClicked() { events += "clicked" }
        override fun onAdClosed() { events += "closed" }
        override fun onAdImpression() { events += "impression" }
        override fun onAdFailedToShow(errorCode: Int, errorMessage: String) { events += "show failed" }
        override fun onUserEarnedReward() { events += "reward" }
    }
    private val errors = IAdsErrorHandler { events += "error ${it.code}" }
    /**
     * The config's "2.4.0" is the value requests must carry as requestAgent.
     */
    private val requests = AdRequestBuilder(AdConfig("2.4.0", Bundle()))
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun requestCarriesTheAppVersionAndAnAdStringOnlyWhenGiven() {
        // An empty ad string leaves adString null rather than an empty string.
        assertEquals(null, requests.buildAdRequestWithAdString("").adString)
        val request = requests.buildAdRequestWithAdString("bid-1")
        assertEquals("2.4.0" to "bid-1", request.requestAgent to request.adString)
    }

    @Test
    fun bannerLoadsIntoItsLayoutAndLeavesItOnFailure() {
        val layout = RelativeLayout(activity)
        // Only this unit is filled. The second adapter's unit is not, so its load fails with code
        // 3 and must leave the first banner's view in the shared layout.
        AdUnitTestSettings.fill("gma-banner", 1000)
        GmaBannerAdapter(activity, layout, requests, AdMetadata("gma-banner", ""), 320, 50, errors, listener).loadAd(null)
        idle()
        assertEquals(1, layout.childCount)
        GmaBannerAdapter(activity, layout, requests, AdMetadata("gma-none", ""), 320, 50, errors, listener).loadAd(null)
        idle()
        assertEquals(listOf("loaded", "failed 3"), events)
        assertEquals(1, layout.childCount)
    }

    @Test
    fun fullScreenAdsShowOnlyOnceLoadedAndRewardTheUser() {
        AdUnitTestSettings.fill("gma-interstitial", 1000)
        AdUnitTestSettings.fill("gma-rewarded", 1000)
        val interstitial = GmaInterstitialAdapter(activity, requests, AdMetadata("gma-interstitial", ""), errors, listener)
        // Showing before any load goes to the error handler as "error 1", with no listener event.
        interstitial.show(activity)
        // This load listener runs after the adapter listener's onAdLoaded, as the expected list
        // shows.
        interstitial.loadAd { events += "load listener" }
        idle()
        interstitial.show(activity)
        // The ad shows in the ad SDK's page; the user closes it.
        adPage().finish()
        assertEquals(listOf("error 1", "loaded", "load listener", "opened", "impression", "closed"), events)

        events.clear()
        val rewarded = GmaRewardedAdapter(activity, requests, AdMetadata("gma-rewarded", ""), errors, listener)
        rewarded.loadAd(null)
        idle()
        // The reward comes between impression and closed; idling completes the show without
        // finishing any page.
        rewarded.show(activity)
        idle()
        assertEquals(listOf("loaded", "opened", "impression", "reward", "closed"), events)
    }
}
