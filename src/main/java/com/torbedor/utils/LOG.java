/*
 * Static logging front: every level method goes through print, which filters by level, writes to
 * logcat and then notifies the monitor.
 */
package com.torbedor.utils;

import android.util.Log;

/**
 * Static log to logcat. Debug and info lines are written only after init(true); warnings and errors
 * always. A monitor set by setLogMonitor sees every line written.
 */
public class LOG {

    public interface LogMonitor {
        void onLog(int level, String tag, String msg);
    }

    private static final String TAG = "LOG";
    /**
     * Volatile, so init and setLogMonitor called on one thread are seen by loggers on other
     * threads.
     */
    private static volatile boolean debug;
    private static volatile LogMonitor monitor;

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void setLogMonitor(LogMonitor logMonitor) {
        monitor = logMonitor;
    }

    private static void print(int level, String tag, String msg) {
        // Log.DEBUG and Log.INFO are below Log.WARN, so before init(true), or after init(false),
        // only warnings and errors pass; a dropped line never reaches the monitor.
        if (!debug && level < Log.WARN) {
            return;
        }
        // A null message is logged as the text "null".
        String text = String.valueOf(msg);
        // A null tag is written to logcat as "LOG", but the monitor receives the original tag,
        // null included.
        Log.println(level, tag == null ? TAG : tag, text);
        // Read once into a local, so a concurrent setLogMonitor(null) cannot clear it between the
        // check and the call.
        LogMonitor m = monitor;
        if (m != null) {
            m.onLog(level, tag, text);
        }
    }

    public static void D(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void I(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void W(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void E(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    public static void e(Throwable throwable) {
        print(Log.ERROR, TAG, Log.getStackTraceString(throwable));
    }
}
