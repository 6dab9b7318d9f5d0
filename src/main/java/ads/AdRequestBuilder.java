/*
 * Builds AdMob ad requests. Each request sets the config's version name as its request agent and
 * adds the config's extras bundle for AdMobAdapter; when the ad string is not empty, it is
 * attached too.
 */
package ads;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import appinfo.AdConfig;

public class AdRequestBuilder {
    private AdConfig appInfo;

    public AdRequestBuilder(AdConfig theAppInfo) {
        this.appInfo = theAppInfo;
    }

    public AdRequest buildAdRequest() {
        return getAdRequest().build();
    }

    public AdRequest buildAdRequestWithAdString(String adString) {
        // An empty ad string gives the same request as buildAdRequest.
        if (adString.isEmpty()) {
            return buildAdRequest();
        }
        return getAdRequest().setAdString(adString).build();
    }

    public AdRequest.Builder getAdRequest() {
        return new AdRequest.Builder().setRequestAgent(this.appInfo.getVersionName()).addNetworkExtrasBundle(AdMobAdapter.class, this.appInfo.getExtras());
    }
}
