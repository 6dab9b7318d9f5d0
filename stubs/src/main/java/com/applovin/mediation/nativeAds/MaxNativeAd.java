// Stand-in for AppLovin MAX (the real SDK needs its servers): the assets of a loaded native ad.
package com.applovin.mediation.nativeAds;

import android.net.Uri;

public class MaxNativeAd {
    private final String adUnitId;
    private final long loadTime = android.os.SystemClock.elapsedRealtime();

    MaxNativeAd(String adUnitId) { this.adUnitId = adUnitId; }

    public String getTitle() { return "Ad " + adUnitId; }

    public String getBody() { return "Native ad of " + adUnitId; }

    public String getAdvertiser() { return "AppLovin"; }

    public String getCallToAction() { return "Open"; }

    public Double getStarRating() { return null; }

    public float getMediaContentAspectRatio() { return 16f / 9f; }

    public MaxNativeAdImage getIcon() { return new MaxNativeAdImage(Uri.parse("https://127.0.0.1/icon/" + adUnitId)); }

    public MaxNativeAdImage getMainImage() { return new MaxNativeAdImage(Uri.parse("https://127.0.0.1/image/" + adUnitId)); }

    /** A native ad lasts four hours after loading. */
    public boolean isExpired() { return android.os.SystemClock.elapsedRealtime() - loadTime > 4 * 3600_000L; }

    public static class MaxNativeAdImage {
        private final Uri uri;

        public MaxNativeAdImage(Uri uri) { this.uri = uri; }

        public Uri getUri() { return uri; }
    }
}
