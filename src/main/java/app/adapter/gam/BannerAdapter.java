/*
 * Loads one Google Ad Manager banner of a fixed size and exposes it as a view. loadAd creates a
 * fresh AdManagerAdView, configures it and starts the request built by GamRequestFactory. The
 * nested listener reports the load outcome to the loader's listener and forwards clicks and
 * impressions to the ad's present listener. p hands out the current view; i destroys it and clears
 * the field, so p returns null after i until loadAd runs again.
 */
package app.adapter.gam;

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
import error.AdError2;

class BannerAdapter extends f0_2 {

    /**
     * Chosen by the caller for each format, such as BANNER for 320x50, and applied to every view
     * that loadAd creates.
     */
    private final AdSize adSize;
    private AdManagerAdView adView;

    BannerAdapter(
            @NonNull j_2 adapterLoader,
            @NonNull AdsFormat adsFormat,
            @NonNull t_2 unitData,
            @NonNull AdSize adSize) {
        super(adapterLoader, adsFormat, unitData);
        this.adSize = adSize;
    }

    @Override
    protected void i() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void loadAd(@NonNull Context context, @NonNull o0_2 listener) {
        adView = new AdManagerAdView(context);
        // Match-parent layout params let the container that receives the view decide its on-screen
        // size.
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView.setAdUnitId(getAdUnitId());
        adView.setAdListener(new BannerListener(this, listener));
        // Size and unit id are both set before loadAd, because the Ad Manager SDK needs them in
        // place when a request starts.
        adView.setAdSize(adSize);
        adView.loadAd(GamRequestFactory.createRequest(getGamLoader(), getGamUnitData()));
    }

    @Override
    protected View p() {
        return adView;
    }

    private static final class BannerListener extends AdListener {
        private final c0_2 ad;
        private final o0_2 listener;

        private BannerListener(c0_2 ad, o0_2 listener) {
            this.ad = ad;
            this.listener = listener;
        }

        /**
         * A click or impression goes to the present listener only when one is set; otherwise the
         * event is dropped.
         */
        @Override
        public void onAdClicked() {
            e0_2 adPresentListener = ad.getAdPresentListener();
            if (adPresentListener != null) {
                adPresentListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            listener.onAdLoadFailed(ad, new AdError2(AdError2.LOAD_FAILED, error.getCode(), error.getMessage()));
        }

        @Override
        public void onAdImpression() {
            e0_2 adPresentListener = ad.getAdPresentListener();
            if (adPresentListener != null) {
                adPresentListener.onAdShown();
            }
        }

        @Override
        public void onAdLoaded() {
            // The ad's own loaded state is updated before the load listener hears of it.
            ad.onAdLoaded();
            listener.onAdLoaded(ad);
        }

        @Override
        public void onAdOpened() {
        }
    }
}
