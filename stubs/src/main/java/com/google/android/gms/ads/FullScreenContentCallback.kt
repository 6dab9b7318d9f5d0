// Stand-in for Google Mobile Ads (not served on Maven Central): callbacks of a shown full-screen ad.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}
