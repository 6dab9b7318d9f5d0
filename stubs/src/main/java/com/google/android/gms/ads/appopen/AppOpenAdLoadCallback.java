// Stand-in for Google Mobile Ads (not served on Maven Central): result of an app open (splash) ad load.
package com.google.android.gms.ads.appopen;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
}
