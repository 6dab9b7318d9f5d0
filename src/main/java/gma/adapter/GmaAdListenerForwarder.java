/*
 * Relays banner AdView events from a Google Mobile Ads AdListener to the banner wrapper listener,
 * after running the superclass handling in each callback. A failed load also detaches the AdView
 * from the banner's layout before the wrapper receives the error code and message.
 */
package gma.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.scar.adapter.common.IScarBannerAdListenerWrapper;

public class GmaAdListenerForwarder extends AdLoadListenerHolder {

    /**
     * Each forwarder makes one listener, which getAdListener hands out. Its callbacks read
     * adapterListener and bannerAdapter, and the constructor sets both as soon as the forwarder is
     * built.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            adapterListener.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            adapterListener.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // The view is removed first, so the layout no longer holds the failed banner by the
            // time the wrapper is told.
            bannerAdapter.removeAdView();
            adapterListener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            adapterListener.onAdImpression();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adapterListener.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            adapterListener.onAdOpened();
        }
    };

    private final IScarBannerAdListenerWrapper adapterListener;
    private final GmaBannerAdapter bannerAdapter;

    public GmaAdListenerForwarder(IScarBannerAdListenerWrapper adapterListener, GmaBannerAdapter bannerAdapter) {
        this.adapterListener = adapterListener;
        this.bannerAdapter = bannerAdapter;
    }

    public AdListener getAdListener() {
        return this.adListener;
    }
}

/*------------------------------------------ END OF FILE ---------------------------------------*/
