// Stand-in for the BidMachine SDK (not served on Maven Central): what an ad network adapter gives
// the SDK: its id and adapter version, its network's SDK version, init and the ads it creates.
package adapters;

import android.content.Context;

import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam.c0_2;
import io.bidmachine.ads.networks.gam.j_2;
import io.bidmachine.ads.networks.gam.t_2;
import versions.AdVersion;

public abstract class AdNetworkAdapter {
    private final int networkId;
    private final AdVersion adapterVersion;

    protected AdNetworkAdapter(int networkId, AdVersion adapterVersion) {
        this.networkId = networkId;
        this.adapterVersion = adapterVersion;
    }

    public int getNetworkId() { return networkId; }

    public AdVersion getAdapterVersion() { return adapterVersion; }

    public abstract c0_2 createAd(j_2 loader, AdsFormat adsFormat, t_2 unitData);

    public abstract AdVersion getVersion();

    public abstract void initialize(Context context);

    public abstract boolean isGAMPresent(Context context);
}
