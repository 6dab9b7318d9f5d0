package appinfo;

import android.os.Bundle;

/**
 * What an ad request tells about the app: its version name (the request agent) and the extras
 * handed to the AdMob adapter.
 */
public class AdConfig {
    private final String versionName;
    private final Bundle extras;

    public AdConfig(String versionName, Bundle extras) {
        this.versionName = versionName;
        this.extras = extras;
    }

    public String getVersionName() {
        return versionName;
    }

    public Bundle getExtras() {
        return extras;
    }
}
