// Stand-in for Google Mobile Ads (not served on Maven Central): the view that shows a native ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private View headlineView;
    private View bodyView;
    private View callToActionView;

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

    public void setHeadlineView(View view) { headlineView = view; registerClick(view); }

    public View getHeadlineView() { return headlineView; }

    public void setBodyView(View view) { bodyView = view; registerClick(view); }

    public View getBodyView() { return bodyView; }

    public void setCallToActionView(View view) { callToActionView = view; registerClick(view); }

    public View getCallToActionView() { return callToActionView; }

    // A registered asset view reports a tap on the shown ad as its click.
    private void registerClick(View view) {
        if (view != null) view.setOnClickListener(v -> { if (nativeAd != null) nativeAd.reportClick(); });
    }

    public void destroy() { nativeAd = null; }
}
