// Stand-in for Google's User Messaging Platform (not served on Maven Central): parameters of a
// consent info update.
package com.google.android.ump;

public class ConsentRequestParameters {
    private final ConsentDebugSettings debugSettings;

    private ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        this.debugSettings = debugSettings;
    }

    public ConsentDebugSettings getConsentDebugSettings() { return debugSettings; }

    public static class Builder {
        private ConsentDebugSettings debugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            this.debugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(debugSettings);
        }
    }
}
