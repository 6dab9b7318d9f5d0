// Stand-in for Google Play services' advertising id client (not served on Maven Central). This
// machine has no Play services, so, as the real client does on such a device, asking for the id
// fails with an IOException; the callers fall back to their cached id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services not available");
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
