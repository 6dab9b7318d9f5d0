/*
 * The ad load call is given the callback from getAdLoadListener. On success the callback first
 * tells the adapter listener, then attaches a full-screen forwarder, then stores the ad in
 * GmaInterstitialAdapter. Last, it notifies the loadListener from AdLoadListenerHolder if one was
 * set. On failure only the adapter listener learns the code and message, and the adapter's stored
 * ad is left untouched.
 */
package gma.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;

/**
 * Load callback of {@link GmaInterstitialAdapter}: a loaded ad is handed to the adapter for
 * {@code show}, and its events go to the adapter's listener.
 */
public class GmaInterstitialAdListener extends AdLoadListenerHolder {
    /**
     * This initializer sits above the fields it reads. That works because they are read only when
     * a callback runs, after the constructor has assigned them.
     */
    private final InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            adapterListener.onAdLoaded();
            // The forwarder has to be attached before the ad is shown, or its dismiss and
            // impression events would not reach the listener.
            interstitialAd.setFullScreenContentCallback(new GmaFullScreenContentForwarder(adapterListener));
            interstitialAdapter.setGmaAd(interstitialAd);
            if (loadListener != null) {
                loadListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            adapterListener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
        }
    };
    private final IScarInterstitialAdListenerWrapper adapterListener;
    private final GmaInterstitialAdapter interstitialAdapter;

    public GmaInterstitialAdListener(IScarInterstitialAdListenerWrapper adapterListener, GmaInterstitialAdapter interstitialAdapter) {
        this.adapterListener = adapterListener;
        this.interstitialAdapter = interstitialAdapter;
    }

    public InterstitialAdLoadCallback getAdLoadListener() {
        return adLoadCallback;
    }
}
