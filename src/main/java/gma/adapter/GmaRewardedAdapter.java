/*
 * Loads and shows rewarded ads through RewardedAd.load, using the metadata's ad unit id and the
 * load callback of a GmaRewardedAdListener. Showing casts the stored gmaAd to RewardedAd and
 * passes that same listener's reward callback, so earned rewards reach the same holder. With no
 * stored ad, the error handler gets a not-loaded error.
 */
package gma.adapter;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

import ads.AdRequestBuilder;
import scar.AdLoadListener;
import scar.AdMetadata;
import scar.FullScreenAd;

public class GmaRewardedAdapter extends AbstractGmaAdapter implements FullScreenAd {

    public GmaRewardedAdapter(Context context, AdRequestBuilder adRequestBuilder, AdMetadata adConfig, IAdsErrorHandler scarHelper, IScarRewardedAdListenerWrapper rewardedAdapterListener) {
        super(context, adConfig, adRequestBuilder, scarHelper);
        this.listenerHolder = new GmaRewardedAdListener(rewardedAdapterListener, this);
    }

    @Override
    protected void startAdLoad(AdRequest adRequest, AdLoadListener adLoadListener) {
        // The adLoadListener argument is unused, because loadAd has already stored it in the
        // holder.
        RewardedAd.load(context, adConfig.getAdUnitId(), adRequest, ((GmaRewardedAdListener) listenerHolder).getAdLoadListener());
    }

    @Override
    public void show(Activity activity) {
        if (gmaAd != null) {
            // gmaAd must hold a RewardedAd here.
            RewardedAd ad = (RewardedAd) gmaAd;
            ad.show(activity, ((GmaRewardedAdListener) listenerHolder).getOnUserEarnedRewardListener());
        } else {
            scarHelper.handleError(GMAAdsError.AdNotLoadedError(adConfig));
        }
    }
}

/*------------------------------------------ END OF FILE ---------------------------------------*/
