// Stand-in for the BidMachine SDK (not served on Maven Central): the Google Ad Manager network's
// internal types, under the names the app's GAM adapter gives them.
package io.bidmachine.ads.networks.gam;

import android.app.Activity;

import io.bidmachine.AdsFormat;

/** A GAM full-screen ad (interstitial or rewarded), shown over an activity. */
public abstract class k0_2 extends c0_2 {
    protected k0_2(j_2 gamLoader, AdsFormat adsFormat, t_2 gamUnitData) {
        super(gamLoader, adsFormat, gamUnitData);
    }

    protected abstract void q(Activity activity, j0_2 callback);

    public void show(Activity activity, j0_2 callback) {
        setAdPresentListener(callback);
        q(activity, callback);
    }
}
