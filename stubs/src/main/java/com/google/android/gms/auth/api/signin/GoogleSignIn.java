// Stand-in for Google Sign-In (Play services, not on Maven Central). There are no Play services
// here: a sign-in answers as the test's own call set it (GoogleSignIn.setTestResult), and otherwise
// as Google does when the user closes the account chooser (no token, no error).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {
    private static volatile String testIdToken;
    private static volatile String testError;

    /** How a sign-in ends: the id token, or the error, or neither when the user cancelled. */
    public interface Callback {
        void onResult(String idToken, String error);
    }

    /** Sets the answer of later sign-ins: an id token, an error, or both null for "cancelled". */
    public static void setTestResult(String idToken, String error) {
        testIdToken = idToken;
        testError = error;
    }

    public static void signIn(Activity activity, Callback callback) {
        String token = testIdToken;
        callback.onResult(token, token == null ? testError : null);
    }

    public static void signOut(Activity activity) {
    }
}
