/*
 * Shows a banner through an AdManagerAdView for the f0_2 base. loadAd builds the view with the
 * size fixed at construction, attaches a BannerListener and starts the request. The listener
 * forwards the load outcome to the o0_2 listener, and forwards clicks and impressions to the ad's
 * present listener when one is set. p() hands out the current view. i() destroys the view and
 * clears the field.
 */
package ads.gam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam.c0_2;
import io.bidmachine.ads.networks.gam.e0_2;
import io.bidmachine.ads.networks.gam.f0_2;
import io.bidmachine.ads.networks.gam.j_2;
import io.bidmachine.ads.networks.gam.o0_2;
import io.bidmachine.ads.networks.gam.t_2;

import errors.AdNetworkError;

class GamBannerAd extends f0_2 {

    /**
     * Set once by the constructor, e.g. AdSize.LEADERBOARD when createAd received Banner_728x90.
     */
    private final AdSize adSize;
    /**
     * Null until loadAd runs, and null again after i().
     */
    private AdManagerAdView adView;

    GamBannerAd(j_2 gamLoader,
                AdsFormat adsFormat,
                t_2 gamUnitData,
                AdSize adSize) {
        super(gamLoader, adsFormat, gamUnitData);
        this.adSize = adSize;
    }

    @Override
    protected void i() {
        // Because of the null check, calling this before loadAd or twice in a row does nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void loadAd(Context context, @NonNull o0_2 listener) {
        // Each call builds a fresh view and replaces the field.
        adView = new AdManagerAdView(context);
        // MATCH_PARENT in both directions lets the view fill whatever container it is placed in.
        adView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        adView.setAdUnitId(getAdUnitId());
        adView.setAdListener(new BannerListener(this, listener));
        // The SDK needs both the ad unit ID and the size set before loadAd is called, so these
        // setters come first.
        adView.setAdSize(adSize);
        // The request is built from the loader and unit data, the same way the interstitial path
        // builds it.
        adView.loadAd(GamRequestFactory.createRequest(getGamLoader(), getGamUnitData()));
    }

    @Override
    protected View p() {
        // Returns null before loadAd and after i().
        return adView;
    }

    /**
     * Static nested class, so it holds the ad and listener only through these two fields.
     */
    private static final class BannerListener extends AdListener {

        private final c0_2 ad;
        private final o0_2 listener;

        private BannerListener(c0_2 ad, o0_2 listener) {
            this.ad = ad;
            this.listener = listener;
        }

        @Override
        public void onAdClicked() {
            // No present listener may be attached, so the click is dropped when it is null.
            e0_2 adPresentListener = ad.getAdPresentListener();
            if (adPresentListener != null) {
                adPresentListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            // AD Specific - not used
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
            // Wraps the SDK's code and message in an AdNetworkError tagged LOAD_ERROR.
            listener.onAdLoadFailed(ad, new AdNetworkError(AdNetworkError.LOAD_ERROR, error.getCode(),
                                                     error.getMessage()));
        }

        @Override
        public void onAdImpression() {
            // An SDK impression is reported as onAdShown, again only when a present listener
            // exists.
            e0_2 adPresentListener = ad.getAdPresentListener();
            if (adPresentListener != null) {
                adPresentListener.onAdShown();
            }
        }

        @Override
        public void onAdLoaded() {
            // The ad itself is told first, then the load listener, the same order the interstitial
            // callback uses.
            ad.onAdLoaded();
            listener.onAdLoaded(ad);
        }

        @Override
        public void onAdOpened() {
            // AD Specific - not used
        }
    }
}
