/*
 * Loads and shows interstitial ads. Loading uses InterstitialAd.load with the metadata's ad unit
 * id and the load callback of a GmaInterstitialAdListener. Showing casts the stored gmaAd to
 * InterstitialAd. If no ad has been stored through setGmaAd, show reports a not-loaded error
 * through the error handler instead.
 */
package gma.adapter;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;

import ads.AdRequestBuilder;
import scar.AdLoadListener;
import scar.AdMetadata;
import scar.FullScreenAd;

public class GmaInterstitialAdapter extends AbstractGmaAdapter implements FullScreenAd {

    public GmaInterstitialAdapter(Context context, AdRequestBuilder adRequestBuilder, AdMetadata adConfig, IAdsErrorHandler scarHelper, IScarInterstitialAdListenerWrapper interstitialAdapterListener) {
        super(context, adConfig, adRequestBuilder, scarHelper);
        listenerHolder = new GmaInterstitialAdListener(interstitialAdapterListener, this);
    }

    @Override
    protected void startAdLoad(AdRequest adRequest, AdLoadListener adLoadListener) {
        // The adLoadListener argument is not used here. It reaches the holder only through
        // loadAd's call to setLoadListener.
        InterstitialAd.load(context, adConfig.getAdUnitId(), adRequest, ((GmaInterstitialAdListener) listenerHolder).getAdLoadListener());
    }

    @Override
    public void show(Activity activity) {
        // gmaAd must hold an InterstitialAd here, or the cast fails.
        if (gmaAd != null) {
            InterstitialAd ad = (InterstitialAd) gmaAd;
            ad.show(activity);
        } else {
            scarHelper.handleError(GMAAdsError.AdNotLoadedError(adConfig));
        }
    }
}

/*------------------------------------------ END OF FILE ---------------------------------------*/
