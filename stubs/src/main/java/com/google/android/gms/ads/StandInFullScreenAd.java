// Stand-in for Google Mobile Ads (not served on Maven Central): what the full-screen ads (app
// open, interstitial, rewarded, rewarded interstitial) share: their unit, response info, callbacks,
// and a show that runs the SDK's callbacks in order and reports the set revenue (at once, or
// shown in AdActivity until that page closes).
package com.google.android.gms.ads;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.function.LongFunction;

import kotlin.Unit;

public abstract class StandInFullScreenAd {
    private final String adUnitId;
    private final long valueMicros;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected StandInFullScreenAd(String adUnitId, long valueMicros) {
        this.adUnitId = adUnitId;
        this.valueMicros = valueMicros;
        this.responseInfo = ResponseInfo.of(adUnitId);
    }

    public String getAdUnitId() { return adUnitId; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.fullScreenContentCallback = callback; }

    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }

    /** Answers a load of adUnitId: callback gets the ad newAd makes with the set revenue, or the set error. */
    protected static <A> void answerLoad(String adUnitId, LongFunction<A> newAd, AdLoadCallback<A> callback) {
        StandInAds.INSTANCE.load(adUnitId, micros -> {
            callback.onAdLoaded(newAd.apply(micros));
            return Unit.INSTANCE;
        }, error -> {
            callback.onAdFailedToLoad(error);
            return Unit.INSTANCE;
        });
    }

    /** Shows the ad; rewardListener (or null) hears when the user earns the reward. */
    protected void showFullScreen(OnUserEarnedRewardListener rewardListener) {
        StandInAds.INSTANCE.showFullScreen(() -> fullScreenContentCallback, () -> onPaidEventListener,
                new AdValue(valueMicros, AdValue.PrecisionType.ESTIMATED, "USD"),
                rewardListener == null || AdUnitTestSettings.skips(adUnitId) ? null : () -> {
                    rewardListener.onUserEarnedReward(new RewardItem() {
                        @Override public int getAmount() { return 1; }
                        @Override public String getType() { return "reward"; }
                    });
                    return Unit.INSTANCE;
                });
    }

    /** Shows the ad in the SDK's ad page over activity; it ends when the page closes. */
    protected void showInPage(Activity activity) {
        AdActivity.show(activity, this);
    }

    /** The ad page is shown: showed, impression and paid event. */
    void onPageShown() {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdImpression();
        }
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(new AdValue(valueMicros, AdValue.PrecisionType.ESTIMATED, "USD"));
    }

    /** The ad page closed: dismissed. */
    void onPageClosed() {
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
