// Stand-in for Google Mobile Ads (not served on Maven Central): the view that shows a native ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        if (ad != null) ad.reportImpression();
    }

    public NativeAd getNativeAd() { return nativeAd; }

    public void destroy() { nativeAd = null; }
}
