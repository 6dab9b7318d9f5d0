/*
 * Returns the analytics session interval from its own preferences file, falling back to 30
 * seconds. The file is loaded as a Future when the lazy singleton is created, and each call to
 * getSessionIntervalTime waits on that Future.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

import app.runtime.AppContext;

/**
 * The analytics session settings, kept in their own preferences file (loaded off the main thread).
 */
public class SessionSettings {
    private static final String PREFS_NAME = "com.torbedor.analytics.session";
    private static final String KEY_SESSION_INTERVAL_TIME = "session_interval_time";
    /** 30 seconds, in milliseconds. */
    private static final int DEFAULT_SESSION_INTERVAL_TIME = 30 * 1000;

    private static volatile SessionSettings sInstance;

    private final Future prefs;

    private SessionSettings() {
        // Loading starts here at construction, and the first read waits for it to finish.
        prefs = new PrefsLoader().loadPreferences(AppContext.getContext(), PREFS_NAME);
    }

    public static SessionSettings getInstance() {
        if (sInstance == null) {
            synchronized (SessionSettings.class) {
                if (sInstance == null) {
                    sInstance = new SessionSettings();
                }
            }
        }
        return sInstance;
    }

    public int getSessionIntervalTime() {
        try {
            // get() blocks until the file is loaded; any failure, including an interruption or a
            // failed load, returns the default.
            return ((SharedPreferences) prefs.get()).getInt(KEY_SESSION_INTERVAL_TIME, DEFAULT_SESSION_INTERVAL_TIME);
        } catch (Exception e) {
            return DEFAULT_SESSION_INTERVAL_TIME;
        }
    }
}
