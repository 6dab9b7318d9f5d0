// Stand-in for Google Mobile Ads (not served on Maven Central): callbacks of a banner or native ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() { }
    public void onAdClosed() { }
    public void onAdFailedToLoad(LoadAdError error) { }
    public void onAdImpression() { }
    public void onAdLoaded() { }
    public void onAdOpened() { }
}
