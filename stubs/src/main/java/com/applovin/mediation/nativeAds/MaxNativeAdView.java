// Stand-in for AppLovin MAX (the real SDK needs its servers): the app's layout bound to a native ad.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.sdk.nativeAd.AppLovinMediaView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        View main = binder.mainView;
        if (main != null) {
            if (main.getParent() instanceof ViewGroup) ((ViewGroup) main.getParent()).removeView(main);
            addView(main);
        }
        addView(new AppLovinMediaView(context));
    }

    /**
     * Only the four text assets are filled, unlike the real SDK view, which also shows the ad's
     * icon, media and options.
     */
    void bind(MaxNativeAd ad) {
        setText(binder.titleTextViewId, ad.getTitle());
        setText(binder.bodyTextViewId, ad.getBody());
        setText(binder.advertiserTextViewId, ad.getAdvertiser());
        setText(binder.callToActionButtonId, ad.getCallToAction());
    }

    private void setText(int id, String text) {
        if (id == 0) return;
        View v = findViewById(id);
        if (v instanceof TextView) ((TextView) v).setText(text);
    }
}
