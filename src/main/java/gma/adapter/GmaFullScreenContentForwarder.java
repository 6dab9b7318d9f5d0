/*
 * Both load listeners install one of these on each loaded ad. It maps the Google Mobile Ads
 * full-screen events one to one onto the adapter listener: dismissal becomes onAdClosed and being
 * shown becomes onAdOpened.
 */
package gma.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

/**
 * Forwards a shown full-screen ad's events to the adapter's listener (interstitial or rewarded).
 */
class GmaFullScreenContentForwarder extends FullScreenContentCallback {
    private final com.unity3d.scar.adapter.common.IScarAdListenerWrapper adapterListener;

    GmaFullScreenContentForwarder(com.unity3d.scar.adapter.common.IScarAdListenerWrapper adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    public void onAdClicked() {
        adapterListener.onAdClicked();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        adapterListener.onAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // Show failure exists only on the two subtype interfaces, so the listener is tested
        // against each one. A listener of neither type drops the error. The error code and the
        // error's string form are passed on.
        if (adapterListener instanceof IScarInterstitialAdListenerWrapper) {
            ((IScarInterstitialAdListenerWrapper) adapterListener).onAdFailedToShow(adError.getCode(), adError.toString());
        } else if (adapterListener instanceof IScarRewardedAdListenerWrapper) {
            ((IScarRewardedAdListenerWrapper) adapterListener).onAdFailedToShow(adError.getCode(), adError.toString());
        }
    }

    @Override
    public void onAdImpression() {
        adapterListener.onAdImpression();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        adapterListener.onAdOpened();
    }
}
