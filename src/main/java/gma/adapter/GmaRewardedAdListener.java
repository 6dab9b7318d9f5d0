/*
 * Follows the same load path as the interstitial listener. A loaded ad first reaches the adapter
 * listener, then gets a full-screen forwarder, then is stored in GmaRewardedAdapter, and finally
 * the optional loadListener is told. A failure reports only the code and message. In addition, the
 * constructor builds one OnUserEarnedRewardListener, exposed through a getter, which turns an
 * earned reward into a call on the adapter listener.
 */
package gma.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

/**
 * Load callback of {@link GmaRewardedAdapter}: a loaded ad is handed to the adapter for
 * {@code show}, its events and the earned reward go to the adapter's listener.
 */
public class GmaRewardedAdListener extends AdLoadListenerHolder {
    private final RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            super.onAdLoaded(rewardedAd);
            adapterListener.onAdLoaded();
            rewardedAd.setFullScreenContentCallback(new GmaFullScreenContentForwarder(adapterListener));
            // From this point the rewarded adapter holds this ad.
            rewardedAdapter.setGmaAd(rewardedAd);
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
    private final IScarRewardedAdListenerWrapper adapterListener;
    private final GmaRewardedAdapter rewardedAdapter;
    private final OnUserEarnedRewardListener onUserEarnedRewardListener;

    public GmaRewardedAdListener(IScarRewardedAdListenerWrapper adapterListener, GmaRewardedAdapter rewardedAdapter) {
        this.adapterListener = adapterListener;
        this.rewardedAdapter = rewardedAdapter;
        // The reward item's type and amount are dropped; only the fact that a reward was earned
        // reaches the listener. The lambda captures the constructor parameter, so it does not
        // depend on the order of field assignment.
        this.onUserEarnedRewardListener = rewardItem -> adapterListener.onUserEarnedReward();
    }

    public RewardedAdLoadCallback getAdLoadListener() {
        return adLoadCallback;
    }

    public OnUserEarnedRewardListener getOnUserEarnedRewardListener() {
        return onUserEarnedRewardListener;
    }
}
