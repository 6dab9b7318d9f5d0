// Stand-in for Google's User Messaging Platform (not served on Maven Central): debug settings.
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a debug geography code and the hashed test device ids that Builder gathers; Builder
 * starts with geography disabled and no ids.
 */
public class ConsentDebugSettings {
    private final int debugGeography;
    private final List<String> testDeviceHashedIds;

    private ConsentDebugSettings(int debugGeography, List<String> ids) {
        this.debugGeography = debugGeography;
        this.testDeviceHashedIds = ids;
    }

    public int getDebugGeography() { return debugGeography; }

    public List<String> getTestDeviceHashedIds() { return testDeviceHashedIds; }

    public static class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
        public static final int DEBUG_GEOGRAPHY_NOT_EEA = 2;
    }

    public static class Builder {
        private int debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
        private final List<String> ids = new ArrayList<>();

        public Builder(Context context) { }

        public Builder addTestDeviceHashedId(String id) {
            ids.add(id);
            return this;
        }

        public Builder setDebugGeography(int geography) {
            this.debugGeography = geography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography, ids);
        }
    }
}
