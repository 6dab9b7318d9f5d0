/*
 * Builds, once per process, the content Uris for the analytics data-collection and
 * session-interval settings from the app's package name. The lazy singleton uses double-checked
 * locking on a volatile field and needs the app context to be available at its first call.
 */
package app.prefs;

import android.net.Uri;

import app.runtime.AppContext;

/**
 * Uris of the analytics settings that other processes change; observers of these Uris apply the
 * new value.
 */
public class DataUris {
    private static volatile DataUris sInstance;

    private final Uri dataCollectUri;
    private final Uri sessionTimeUri;

    private DataUris(String packageName) {
        String base = "content://" + packageName + ".SensorsDataContentProvider/";
        dataCollectUri = Uri.parse(base + "data_collect");
        sessionTimeUri = Uri.parse(base + "session_interval_time");
    }

    public static DataUris getInstance() {
        if (sInstance == null) {
            synchronized (DataUris.class) {
                if (sInstance == null) {
                    sInstance = new DataUris(AppContext.getContext().getPackageName());
                }
            }
        }
        return sInstance;
    }

    public Uri getDataCollectUri() {
        return dataCollectUri;
    }

    public Uri getSessionTimeUri() {
        return sessionTimeUri;
    }
}
