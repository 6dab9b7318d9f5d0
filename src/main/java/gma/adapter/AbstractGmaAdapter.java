/*
 * Base for Google Mobile Ads adapters. It keeps the context, ad metadata, request builder and
 * error handler, builds an AdRequest from the metadata's ad string, and hands it to the subclass's
 * startAdLoad. Subclasses must assign listenerHolder in their constructors before loadAd runs. The
 * loaded ad object is stored through setGmaAd for a later show.
 */
package gma.adapter;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;

import ads.AdRequestBuilder;
import scar.AdLoadListener;
import scar.AdMetadata;
import scar.LoadableAd;

public abstract class AbstractGmaAdapter implements LoadableAd {

    protected Context context;
    protected AdMetadata adConfig;
    protected AdRequestBuilder adRequestBuilder;
    protected IAdsErrorHandler scarHelper;
    protected Object gmaAd;
    protected AdLoadListenerHolder listenerHolder;

    public AbstractGmaAdapter(Context context, AdMetadata adConfig, AdRequestBuilder adRequestBuilder, IAdsErrorHandler scarHelper) {
        this.context = context;
        this.adConfig = adConfig;
        this.adRequestBuilder = adRequestBuilder;
        this.scarHelper = scarHelper;
    }

    @Override
    public void loadAd(AdLoadListener adLoadListener) {
        AdRequest adRequest = adRequestBuilder.buildAdRequestWithAdString(adConfig.getAdString());
        if (adLoadListener != null) {
            // Only a non-null listener is stored. A null argument keeps whatever listener the
            // holder already had.
            listenerHolder.setLoadListener(adLoadListener);
        }
        startAdLoad(adRequest, adLoadListener);
    }

    protected abstract void startAdLoad(AdRequest adRequest, AdLoadListener adLoadListener);

    public void setGmaAd(Object ad) {
        gmaAd = ad;
    }
}

/*------------------------------------------ END OF FILE ---------------------------------------*/
