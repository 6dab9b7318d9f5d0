/*
 * Loads a banner ad into an AdView that it adds to a caller-supplied RelativeLayout. The ad is
 * sized by the given width and height and bound to the metadata's ad unit id. Events reach the
 * banner wrapper listener through a GmaAdListenerForwarder, which calls removeAdView when a load
 * fails.
 */
package gma.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarBannerAdListenerWrapper;

import ads.AdRequestBuilder;
import scar.AdLoadListener;
import scar.AdMetadata;

public class GmaBannerAdapter extends AbstractGmaAdapter {
    private RelativeLayout layout;
    private int width;
    private int height;
    private AdView adView;

    public GmaBannerAdapter(Context context, RelativeLayout layout, AdRequestBuilder adRequestBuilder, AdMetadata adConfig, int width, int height, IAdsErrorHandler scarHelper, IScarBannerAdListenerWrapper bannerAdapterListener) {
        super(context, adConfig, adRequestBuilder, scarHelper);
        this.layout = layout;
        this.width = width;
        this.height = height;
        this.adView = new AdView(this.context);
        // The forwarder gets this adapter so it can detach the view after a failed load.
        this.listenerHolder = new GmaAdListenerForwarder(bannerAdapterListener, this);
    }

    @Override
    protected void startAdLoad(AdRequest adRequest, AdLoadListener adLoadListener) {
        // With a null layout the request is dropped and no listener is called.
        if (layout != null && adView != null) {
            layout.addView(adView);
            adView.setAdSize(new AdSize(width, height));
            adView.setAdUnitId(adConfig.getAdUnitId());
            adView.setAdListener(((GmaAdListenerForwarder) listenerHolder).getAdListener());
            adView.loadAd(adRequest);
        }
    }

    /**
     * Does nothing when no layout was given.
     */
    public void removeAdView() {
        if (layout != null && adView != null) {
            layout.removeView(adView);
        }
    }
}

/*------------------------------------------ END OF FILE ---------------------------------------*/
