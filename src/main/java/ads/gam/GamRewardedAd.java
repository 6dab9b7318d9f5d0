/*
 * Loads a GAM rewarded ad through the SDK's static RewardedAd.load, keeps the ad it returns, and
 * shows that ad with a full-screen callback that records whether a reward was earned. Load results
 * come back through a nested callback, which stores the ad on its owner, calls the owner's
 * onAdLoaded and then notifies the load listener. The stored ad is the state the methods share:
 * q() can show only while it is non-null, and i() detaches its callback and drops it.
 */
package ads.gam;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam.j0_2;
import io.bidmachine.ads.networks.gam.j_2;
import io.bidmachine.ads.networks.gam.k0_2;
import io.bidmachine.ads.networks.gam.o0_2;
import io.bidmachine.ads.networks.gam.t_2;

import errors.AdNetworkError;

/**
 * A GAM rewarded ad, loaded and shown as {@link GamInterstitialAd} is; the earned reward counts as
 * the ad's completion, which {@link GamFullScreenCallback} reports when it is dismissed.
 */
class GamRewardedAd extends k0_2 {
    /**
     * Null until a load succeeds and again after i(); while it is null, q() reports a failed show.
     */
    private RewardedAd rewardedAd;

    GamRewardedAd(j_2 gamLoader, AdsFormat adsFormat, t_2 gamUnitData) {
        super(gamLoader, adsFormat, gamUnitData);
    }

    @Override
    protected void i() {
        if (rewardedAd != null) {
            // Detaching the callback keeps a released ad from reporting further full-screen events
            // to this adapter.
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }
    }

    @Override
    protected void loadAd(Context context, @NonNull o0_2 listener) {
        // The request is built from the loader's request agent and the unit's ad string; the
        // outcome arrives later on the callback below.
        RewardedAd.load(context, getAdUnitId(), GamRequestFactory.createRequest(getGamLoader(), getGamUnitData()),
                new RewardedLoadCallback(this, listener));
    }

    @Override
    protected void q(Activity activity, @NonNull j0_2 callback) {
        if (rewardedAd != null) {
            GamFullScreenCallback fullScreenCallback = new GamFullScreenCallback(callback);
            // The flag starts false and is set only by the reward listener on the show call, so it
            // ends up true only when the user earned the reward.
            fullScreenCallback.complete = false;
            rewardedAd.setFullScreenContentCallback(fullScreenCallback);
            rewardedAd.show(activity, rewardItem -> fullScreenCallback.complete = true);
        } else {
            callback.onAdShowFailed(AdNetworkError.internal("InternalGAM rewarded object is null or not loaded"));
        }
    }

    private static final class RewardedLoadCallback extends RewardedAdLoadCallback {
        private final GamRewardedAd owner;
        private final o0_2 listener;

        RewardedLoadCallback(GamRewardedAd owner, o0_2 listener) {
            this.owner = owner;
            this.listener = listener;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
            // The SDK's code and message are wrapped as a load error for the listener, and no ad
            // is stored on failure.
            listener.onAdLoadFailed(owner, new AdNetworkError(AdNetworkError.LOAD_ERROR, error.getCode(), error.getMessage()));
        }

        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            // The ad is stored before either notification runs, so a show triggered from within
            // those calls finds it.
            owner.rewardedAd = rewardedAd;
            owner.onAdLoaded();
            listener.onAdLoaded(owner);
        }
    }
}
