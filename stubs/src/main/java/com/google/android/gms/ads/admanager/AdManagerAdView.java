// Stand-in for Google Mobile Ads (not served on Maven Central): an Ad Manager banner view; it loads as an AdView does.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public final class AdManagerAdView extends AdView {
    /** The SDK's version code, which adapters read to see that Ad Manager is present. */
    public static int a = 240000000;

    public AdManagerAdView(Context context) {
        super(context);
    }
}
