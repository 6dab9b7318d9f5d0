// Stand-in for Huawei Mobile Services' advertising id client (not on Maven Central). There are no
// HMS here, so no advertising id is available.
package com.huawei.hms.ads.identifier;

import android.content.Context;

public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static boolean isAdvertisingIdAvailable(Context context) {
        return false;
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return null;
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
