// Stand-in for Google Mobile Ads (not served on Maven Central): an Ad Manager ad request.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.Collections;
import java.util.Map;

public final class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest(String requestAgent, String adString, Map<Class<?>, Bundle> extras) {
        super(requestAgent, adString, extras);
    }

    public static final class Builder {
        private String requestAgent;
        private String adString;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public AdManagerAdRequest build() {
            // Network extras are always empty here, while the SDK's builder can add them.
            return new AdManagerAdRequest(requestAgent, adString, Collections.emptyMap());
        }
    }
}
