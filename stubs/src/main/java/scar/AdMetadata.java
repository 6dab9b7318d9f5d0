// Stand-in for the Unity Ads SDK's SCAR adapter interfaces (Unity Ads is an ad SDK; not rebuilt here): only what the app's GMA adapters name.
package scar;

/** An ad to load: its ad unit and the ad string the server gave for it. */
public class AdMetadata {
    private final String adUnitId;
    private final String adString;

    public AdMetadata(String adUnitId, String adString) {
        this.adUnitId = adUnitId;
        this.adString = adString;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdString() {
        return adString;
    }
}
