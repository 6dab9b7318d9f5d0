// Stand-in for Google Mobile Ads (not served on Maven Central): a native ad's assets; it reports
// its impression and the set revenue when a NativeAdView shows it.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final String adUnitId;
    private final long valueMicros;
    private final ResponseInfo responseInfo;
    private final AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean impressed;

    NativeAd(String adUnitId, long valueMicros, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.valueMicros = valueMicros;
        this.adListener = adListener;
        this.responseInfo = ResponseInfo.of(adUnitId);
    }

    /**
     * Headline, body, call to action and advertiser are fixed texts here, unlike the SDK, which
     * returns the loaded ad's own assets.
     */
    public String getHeadline() { return "Ad " + adUnitId; }

    public String getBody() { return "Native ad of " + adUnitId; }

    public String getCallToAction() { return "Open"; }

    public String getAdvertiser() { return "AdMob"; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }

    void reportImpression() {
        if (impressed) return;
        impressed = true;
        if (adListener != null) adListener.onAdImpression();
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(new AdValue(valueMicros, AdValue.PrecisionType.ESTIMATED, "USD"));
    }

    void reportClick() {
        if (adListener != null) adListener.onAdClicked();
    }

    public void destroy() {
        onPaidEventListener = null;
    }

    /** One of a native ad's images. */
    public abstract static class Image {
        public abstract android.graphics.drawable.Drawable getDrawable();

        public abstract double getScale();

        public abstract android.net.Uri getUri();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
