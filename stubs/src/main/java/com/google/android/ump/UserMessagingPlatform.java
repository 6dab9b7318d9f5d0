// Stand-in for Google's User Messaging Platform (not served on Maven Central): the consent form;
// it answers as the test set (ConsentTestSettings): consent given, or the set error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() { }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return ConsentInformation.INSTANCE;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConsentInformation info = ConsentInformation.INSTANCE;
            if (info.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
                listener.onConsentFormDismissed(null);
                return;
            }
            String error = ConsentTestSettings.getFormError();
            if (error != null) {
                listener.onConsentFormDismissed(new FormError(1, error));
            } else {
                info.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
                listener.onConsentFormDismissed(null);
            }
        });
    }
}
