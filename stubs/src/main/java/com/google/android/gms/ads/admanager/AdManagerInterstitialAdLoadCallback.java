// Stand-in for Google Mobile Ads (not served on Maven Central): the load callback of an Ad Manager interstitial.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class AdManagerInterstitialAdLoadCallback extends AdLoadCallback<AdManagerInterstitialAd> {
}
