// Stand-in for Google Mobile Ads (not served on Maven Central): what the full-screen ads (app
// open, interstitial, rewarded, rewarded interstitial) share: their unit, response info, callbacks,
// and a show that runs the SDK's callbacks in order and reports the set revenue.
package com.google.android.gms.ads;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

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

    /** Shows the ad; onReward (or null) runs when the user earns the reward. */
    protected void showFullScreen(Function0<Unit> onReward) {
        StandInAds.INSTANCE.showFullScreen(() -> fullScreenContentCallback, () -> onPaidEventListener,
                new AdValue(valueMicros, AdValue.PrecisionType.ESTIMATED, "USD"), onReward);
    }
}
