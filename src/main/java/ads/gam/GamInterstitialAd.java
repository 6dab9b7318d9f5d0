/*
 * Loads an interstitial through AdManagerInterstitialAd's static load. The result arrives in
 * InterstitialLoadCallback, which stores the SDK object in this ad's field. q() shows that object
 * with a GamFullScreenCallback wrapped around the given j0_2, or reports a show failure if nothing
 * is loaded. i() detaches the full-screen callback and drops the reference.
 */
package ads.gam;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam.j0_2;
import io.bidmachine.ads.networks.gam.j_2;
import io.bidmachine.ads.networks.gam.k0_2;
import io.bidmachine.ads.networks.gam.o0_2;
import io.bidmachine.ads.networks.gam.t_2;

import errors.AdNetworkError;

class GamInterstitialAd extends k0_2 {

    /**
     * Written only by InterstitialLoadCallback.onAdLoaded. It is null before a successful load and
     * after i().
     */
    private AdManagerInterstitialAd interstitialAd;

    GamInterstitialAd(j_2 gamLoader,
                      AdsFormat adsFormat,
                      t_2 gamUnitData) {
        super(gamLoader, adsFormat, gamUnitData);
    }

    @Override
    protected void i() {
        if (interstitialAd != null) {
            // Detaching the callback stops any later full-screen events from that SDK object
            // reaching the old listener.
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
    }

    @Override
    protected void loadAd(Context context, @NonNull o0_2 listener) {
        // Returns at once. The outcome arrives later in InterstitialLoadCallback.
        AdManagerInterstitialAd.load(context,
                                     getAdUnitId(),
                                     GamRequestFactory.createRequest(getGamLoader(), getGamUnitData()),
                                     new InterstitialLoadCallback(this, listener));
    }

    @Override
    protected void q(Activity activity, @NonNull j0_2 callback) {
        if (interstitialAd != null) {
            // A new callback is made for each show with its complete flag left true, so dismissal
            // is reported as completion before close.
            interstitialAd.setFullScreenContentCallback(new GamFullScreenCallback(callback));
            interstitialAd.show(activity);
        } else {
            // Without a loaded ad, the caller gets an internal error instead of a show.
            callback.onAdShowFailed(
                    AdNetworkError.internal("InternalGAM interstitial object is null or not loaded"));
        }
    }

    private static final class InterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {

        private final GamInterstitialAd owner;
        private final o0_2 listener;

        public InterstitialLoadCallback(GamInterstitialAd owner, o0_2 listener) {
            this.owner = owner;
            this.listener = listener;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
            listener.onAdLoadFailed(owner,
                                    new AdNetworkError(AdNetworkError.LOAD_ERROR, error.getCode(), error.getMessage()));
        }

        @Override
        public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
            // The ad is stored before either notification, so anything the listener calls can
            // already find it.
            owner.interstitialAd = interstitialAd;
            owner.onAdLoaded();
            listener.onAdLoaded(owner);
        }
    }
}
