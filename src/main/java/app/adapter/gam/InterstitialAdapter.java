/*
 * Loads and shows one Ad Manager interstitial. loadAd starts an asynchronous load. On success the
 * callback stores the returned ad on the adapter, marks the adapter loaded and tells the listener;
 * on failure it reports an AdError2 marked LOAD_FAILED. q shows the stored ad and routes its
 * full-screen events through a FullScreenForwarder, and i detaches that callback and drops the ad.
 */
package app.adapter.gam;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam.j0_2;
import io.bidmachine.ads.networks.gam.j_2;
import io.bidmachine.ads.networks.gam.k0_2;
import io.bidmachine.ads.networks.gam.o0_2;
import io.bidmachine.ads.networks.gam.t_2;
import error.AdError2;

class InterstitialAdapter extends k0_2 {

    /**
     * Null until a load succeeds, and null again after i runs.
     */
    private AdManagerInterstitialAd interstitialAd;

    InterstitialAdapter(j_2 adapterLoader, AdsFormat adsFormat, t_2 unitData) {
        super(adapterLoader, adsFormat, unitData);
    }

    @Override
    protected void i() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
    }

    @Override
    protected void loadAd(@NonNull Context context, @NonNull o0_2 listener) {
        AdManagerAdRequest request = GamRequestFactory.createRequest(getGamLoader(), getGamUnitData());
        AdManagerInterstitialAd.load(context, getAdUnitId(), request, new InterstitialLoadCallback(this, listener));
    }

    @Override
    protected void q(@NonNull Activity activity, @NonNull j0_2 listener) {
        if (interstitialAd != null) {
            // The callback is attached before show so that events raised by this show reach the
            // given listener.
            interstitialAd.setFullScreenContentCallback(new FullScreenForwarder(listener));
            interstitialAd.show(activity);
        } else {
            // With no stored ad, for instance before a load succeeds or after i, the failure goes
            // to the listener instead of throwing.
            listener.onAdShowFailed(AdError2.internal("InternalGAM interstitial object is null or not loaded"));
        }
    }

    private static final class InterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {

        private final InterstitialAdapter adapter;
        private final o0_2 listener;

        public InterstitialLoadCallback(InterstitialAdapter adapter, o0_2 listener) {
            this.adapter = adapter;
            this.listener = listener;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
            listener.onAdLoadFailed(adapter, new AdError2(AdError2.LOAD_FAILED, error.getCode(), error.getMessage()));
        }

        @Override
        public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
            // The ad is stored before anyone is notified, so a listener that shows at once finds
            // it in place.
            adapter.interstitialAd = ad;
            adapter.onAdLoaded();
            listener.onAdLoaded(adapter);
        }
    }
}
