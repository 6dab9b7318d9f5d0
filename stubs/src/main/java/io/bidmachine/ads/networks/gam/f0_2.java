// Stand-in for the BidMachine SDK (not served on Maven Central): the Google Ad Manager network's
// internal types, under the names the app's GAM adapter gives them.
package io.bidmachine.ads.networks.gam;

import android.view.View;

import io.bidmachine.AdsFormat;

/** A GAM banner: a loaded one hands the SDK its view. */
public abstract class f0_2 extends c0_2 {
    protected f0_2(j_2 gamLoader, AdsFormat adsFormat, t_2 gamUnitData) {
        super(gamLoader, adsFormat, gamUnitData);
    }

    protected abstract View p();

    public View getAdView() { return p(); }
}
