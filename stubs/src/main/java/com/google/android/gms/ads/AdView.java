// Stand-in for Google Mobile Ads (not served on Maven Central): a banner view. loadAd() answers as
// the ad unit's test setting says (AdUnitTestSettings); a loaded banner shows a plain creative of
// its size ("Ad <unit>"), and once on screen it reports its impression and the set revenue.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.Unit;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private long valueMicros = -1;
    private boolean impressed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdSize getAdSize() { return adSize; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    /**
     * The request is ignored here, unlike the SDK, which sends it; the unit's test setting alone
     * decides the answer.
     */
    public void loadAd(AdRequest request) {
        StandInAds.INSTANCE.load(adUnitId, micros -> {
            valueMicros = micros;
            impressed = false;
            responseInfo = ResponseInfo.of(adUnitId);
            showCreative();
            if (adListener != null) adListener.onAdLoaded();
            if (isAttachedToWindow()) reportImpression();
            return Unit.INSTANCE;
        }, error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (valueMicros >= 0) StandInAds.INSTANCE.post(() -> { reportImpression(); return Unit.INSTANCE; });
    }

    private void showCreative() {
        TextView creative = new TextView(getContext());
        creative.setText("Ad " + adUnitId);
        creative.setGravity(Gravity.CENTER);
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(0xFF1565C0);
        // A banner with no size set gets a wrap-content creative here; the SDK instead throws when
        // loadAd runs before a size is set.
        int height = adSize == null ? LayoutParams.WRAP_CONTENT
                : Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density);
        removeAllViews();
        addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    private void reportImpression() {
        if (impressed) return;
        impressed = true;
        if (adListener != null) adListener.onAdImpression();
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(new AdValue(valueMicros, AdValue.PrecisionType.ESTIMATED, "USD"));
    }

    /**
     * Pause and resume do nothing here, unlike the SDK, whose banner pauses and resumes its
     * refreshes.
     */
    public void pause() { }

    public void resume() { }

    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
    }
}
