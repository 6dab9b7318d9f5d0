// Stand-in for AppLovin MAX (the real SDK needs its servers): the test setting of each ad unit.
// A load of a unit answers with an ad of the set revenue, or with the set error; a unit nobody
// set answers "no fill".
package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

public final class AdUnitTestSettings {
    public static final int ERROR_NO_FILL = 204;

    public static final class Setting {
        public final Double revenue;
        public final int errorCode;
        public final String errorMessage;

        Setting(Double revenue, int errorCode, String errorMessage) {
            this.revenue = revenue;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }

    private static final Map<String, Setting> SETTINGS = new HashMap<>();

    private AdUnitTestSettings() { }

    /** Loads of adUnitId fill with an ad whose revenue (USD) is the given one. */
    public static synchronized void fill(String adUnitId, double revenue) {
        SETTINGS.put(adUnitId, new Setting(revenue, 0, ""));
    }

    /** Loads of adUnitId fail with the given code and message. */
    public static synchronized void fail(String adUnitId, int code, String message) {
        SETTINGS.put(adUnitId, new Setting(null, code, message));
    }

    public static synchronized void clear() { SETTINGS.clear(); }

    public static synchronized Setting of(String adUnitId) {
        Setting s = SETTINGS.get(adUnitId);
        return s != null ? s : new Setting(null, ERROR_NO_FILL, "No Fill");
    }
}
