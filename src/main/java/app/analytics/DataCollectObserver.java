/*
 * Reacts to content-change notifications on two URIs from DataUris: the data-collect URI switches
 * on data collection in SensorsDataAPI, and the session-time URI copies the interval from
 * SessionSettings into it; other URIs are ignored.
 */
package app.analytics;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.analytics.SALog;
import com.torbedor.analytics.SensorsDataAPI;

import app.prefs.DataUris;
import app.prefs.SessionSettings;

public class DataCollectObserver extends ContentObserver {
    public DataCollectObserver() {
        // Callbacks run on the main thread's looper.
        super(new Handler(Looper.getMainLooper()));
    }

    @Override // android.database.ContentObserver
    public void onChange(boolean selfChange, Uri uri) {
        try {
            if (DataUris.getInstance().getDataCollectUri().equals(uri)) {
                SensorsDataAPI.sharedInstance().enableDataCollect();
            } else if (DataUris.getInstance().getSessionTimeUri().equals(uri)) {
                SensorsDataAPI.sharedInstance().setSessionIntervalTime(SessionSettings.getInstance().getSessionIntervalTime());
            }
        } catch (Exception e) {
            // Failures are logged and never rethrown to the observer's caller.
            SALog.printStackTrace(e);
        }
    }
}
