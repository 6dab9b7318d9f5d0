// Stand-in for Google's User Messaging Platform (not served on Maven Central): the app's consent
// state; an update answers with the status a test set (ConsentTestSettings).
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    static final ConsentInformation INSTANCE = new ConsentInformation();

    private int consentStatus = ConsentStatus.UNKNOWN;

    public static class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public int getConsentStatus() { return consentStatus; }

    void setConsentStatus(int status) { consentStatus = status; }

    public boolean isConsentFormAvailable() { return consentStatus == ConsentStatus.REQUIRED; }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    /**
     * Unlike the real platform, which asks its servers and can fail, this stub ignores the
     * activity and parameters, never calls onFailure, and takes the status from
     * ConsentTestSettings.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            consentStatus = ConsentTestSettings.getConsentStatus();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public void reset() { consentStatus = ConsentStatus.UNKNOWN; }
}
