/*
 * Checks that GamAdapter creates a banner or a full-screen ad by format, and that each ad's load
 * and show results arrive in the expected order. The tests run under Robolectric, and ad units are
 * given fill through AdUnitTestSettings. Two shared listeners turn every load and show callback
 * into a string in one events list, so a single assertion checks the whole sequence. The main
 * looper is idled after loading and after showing so that posted callbacks run before anything is
 * asserted.
 */
package ads.gam

import android.app.Activity
import android.os.Looper
import com.google.android.gms.ads.AdUnitTestSettings
import com.google.android.gms.ads.admanager.AdManagerAdView
import errors.AdNetworkError
import io.bidmachine.AdsFormat
import io.bidmachine.ads.networks.gam.c0_2
import io.bidmachine.ads.networks.gam.f0_2
import io.bidmachine.ads.networks.gam.j0_2
import io.bidmachine.ads.networks.gam.j_2
import io.bidmachine.ads.networks.gam.k0_2
import io.bidmachine.ads.networks.gam.o0_2
import io.bidmachine.ads.networks.gam.t_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GamAdapterTest {
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in both
     * tests.
     */
    private val events = mutableListOf<String>()
    private val loads = object : o0_2 {
        // The ad unit id is kept so the order in which several ads finished loading can be
        // checked.
        override fun onAdLoaded(ad: c0_2) { events += "loaded ${ad.adUnitId}" }
        override fun onAdLoadFailed(ad: c0_2, error: AdNetworkError) { events += "failed ${error.code}" }
    }
    private val shows = object : j0_2 {
        override fun onAdShown() { events += "shown" }
        override fun onAdClicked() { events += "clicked" }
        override fun onAdComplete() { events += "complete" }
        override fun onAdClosed() { events += "closed" }
        override fun onAdShowFailed(error: AdNetworkError) { events += "show failed" }
    }

    @Test
    fun createsBannerAndFullScreenAdsByFormatAndLoadsThemThroughAdManager() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = GamAdapter()
        val loader = j_2("bm")
        // Only the two units filled here are expected to load; "gam-none" gets no setting and must
        // report a failure.
        AdUnitTestSettings.fill("gam-banner", 1000)
        AdUnitTestSettings.fill("gam-interstitial", 1000)
        val banner = adapter.createAd(loader, AdsFormat.Banner_728x90, t_2("gam-banner", "bid")) as f0_2
        banner.load(activity, loads)
        val interstitial = adapter.createAd(loader, AdsFormat.InterstitialVideo, t_2("gam-interstitial", "")) as k0_2
        interstitial.load(activity, loads)
        (adapter.createAd(loader, AdsFormat.RewardedVideo, t_2("gam-none", "")) as k0_2).load(activity, loads)
        // All three loads must report before show is called, so that the load events come first in
        // the list.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(728, (banner.adView as AdManagerAdView).adSize.width)

        interstitial.show(activity, shows)
        shadowOf(Looper.getMainLooper()).idle()
        // Showing the interstitial yields shown, complete and closed, with no click.
        assertEquals(listOf("loaded gam-banner", "loaded gam-interstitial", "failed 3", "shown", "complete", "closed"), events)
        assertEquals("23.6.0", adapter.version.toString())
        // The adapter reports false for this Robolectric activity.
        assertFalse(adapter.isGAMPresent(activity))
    }

    @Test
    fun aRewardedAdCompletesOnlyWhenItsRewardIsEarned() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdUnitTestSettings.fill("gam-rewarded", 1000)
        // This unit loads like the other one but is filled as skipped, so its show must not report
        // completion.
        AdUnitTestSettings.fillSkipped("gam-skipped", 1000)
        val watched = GamAdapter().createAd(j_2("bm"), AdsFormat.RewardedVideo, t_2("gam-rewarded", "")) as k0_2
        val skipped = GamAdapter().createAd(j_2("bm"), AdsFormat.RewardedVideo, t_2("gam-skipped", "")) as k0_2
        watched.load(activity, loads)
        skipped.load(activity, loads)
        shadowOf(Looper.getMainLooper()).idle()

        watched.show(activity, shows)
        shadowOf(Looper.getMainLooper()).idle()
        skipped.show(activity, shows)
        shadowOf(Looper.getMainLooper()).idle()
        // The watched ad gives shown, complete, closed; the skipped one gives only shown, closed,
        // so "complete" appears once.
        assertEquals(listOf("loaded gam-rewarded", "loaded gam-skipped", "shown", "complete", "closed", "shown", "closed"), events)
    }
}
