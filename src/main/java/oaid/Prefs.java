/*
 * Static access to long values stored in a private preferences file named "identity".
 */
package oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The identity code's small key-value store, kept in the app's preferences.
 */
public final class Prefs {
    private static SharedPreferences preferences;

    private Prefs() {
    }

    /**
     * Must run before put or getLong; until it does, the static field is null.
     */
    public static void init(Application application) {
        preferences = application.getSharedPreferences("identity", Context.MODE_PRIVATE);
    }

    public static void put(String key, long value) {
        // apply writes to disk in the background; reads in this process see the new value straight
        // away.
        preferences.edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}
