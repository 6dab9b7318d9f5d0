// Stand-in for Google Mobile Ads (not served on Maven Central): the AdMob mediation adapter,
// named only as the key of an ad request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
