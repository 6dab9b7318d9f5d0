// Stand-in for Google Mobile Ads (not served on Maven Central): result of an ad load; each format's
// load callback extends it for its ad.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) { }

    public void onAdFailedToLoad(LoadAdError error) { }
}
