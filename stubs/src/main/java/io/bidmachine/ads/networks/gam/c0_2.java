// Stand-in for the BidMachine SDK (not served on Maven Central): the Google Ad Manager network's
// internal types, under the names the app's GAM adapter gives them.
package io.bidmachine.ads.networks.gam;

import android.content.Context;

import io.bidmachine.AdsFormat;

/** One GAM ad: its loader, format and unit; it loads, is marked loaded and is destroyed. */
public abstract class c0_2 {
    private final j_2 gamLoader;
    private final AdsFormat adsFormat;
    private final t_2 gamUnitData;
    private e0_2 adPresentListener;
    private boolean loaded;

    protected c0_2(j_2 gamLoader, AdsFormat adsFormat, t_2 gamUnitData) {
        this.gamLoader = gamLoader;
        this.adsFormat = adsFormat;
        this.gamUnitData = gamUnitData;
    }

    protected abstract void loadAd(Context context, o0_2 listener);

    /** Releases the network's ad. */
    protected abstract void i();

    public void load(Context context, o0_2 listener) { loadAd(context, listener); }

    public void destroy() {
        loaded = false;
        i();
    }

    public void onAdLoaded() { loaded = true; }

    public boolean isLoaded() { return loaded; }

    public String getAdUnitId() { return gamUnitData.getAdUnitId(); }

    public j_2 getGamLoader() { return gamLoader; }

    public t_2 getGamUnitData() { return gamUnitData; }

    public AdsFormat getAdsFormat() { return adsFormat; }

    public e0_2 getAdPresentListener() { return adPresentListener; }

    public void setAdPresentListener(e0_2 listener) { adPresentListener = listener; }
}
