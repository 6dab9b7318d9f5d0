// Stand-in for Facebook Login. Its login runs through the Facebook app or Facebook's web pages,
// which are not here: a login answers as the test's own call set it (LoginManager.setTestResult),
// and otherwise as Facebook does when the user cancels (no token, no error).
package com.facebook.login;

import android.app.Activity;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile String testToken;
    private static volatile String testError;

    /** How a login ends: the access token, or the error, or neither when the user cancelled. */
    public interface Callback {
        void onResult(String accessToken, String error);
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Sets the answer of later logins: a token, an error, or both null for "user cancelled". */
    public static void setTestResult(String token, String error) {
        testToken = token;
        testError = error;
    }

    public void logIn(Activity activity, Collection<String> permissions, Callback callback) {
        String token = testToken;
        String error = token == null ? testError : null;
        callback.onResult(token, error);
    }

    public void logOut() {
    }
}
