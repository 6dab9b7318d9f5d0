// Stand-in for AppLovin MAX (the real SDK needs its servers): a banner view. loadAd() answers as
// the ad unit's test setting says (AdUnitTestSettings); once on screen it reports its display and
// revenue.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AdUnitTestSettings;

public class MaxAdView extends FrameLayout {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean displayed;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() { return adUnitId; }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }

    public void loadAd() {
        AdUnitTestSettings.Setting setting = AdUnitTestSettings.of(adUnitId);
        HANDLER.post(() -> {
            if (setting.revenue != null) {
                loadedAd = new StandInFullScreenAd.Ad(adUnitId, setting.revenue);
                displayed = false;
                if (listener != null) listener.onAdLoaded(loadedAd);
                if (isAttachedToWindow()) display();
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, StandInFullScreenAd.error(setting.errorCode, setting.errorMessage));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadedAd != null) HANDLER.post(this::display);
    }

    private void display() {
        if (displayed || loadedAd == null) return;
        displayed = true;
        if (listener != null) listener.onAdDisplayed(loadedAd);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(loadedAd);
    }

    /**
     * In this stub auto-refresh is only a flag and the banner never reloads by itself. AppLovin
     * MAX's banner reloads its ad on a timer while auto-refresh is on.
     */
    public void startAutoRefresh() { autoRefresh = true; }

    public void stopAutoRefresh() { autoRefresh = false; }

    public boolean isAutoRefreshing() { return autoRefresh; }

    public void destroy() {
        listener = null;
        revenueListener = null;
        loadedAd = null;
    }
}
