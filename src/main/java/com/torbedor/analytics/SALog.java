/*
 * Writes the SDK's logs to logcat only while one process-wide switch, set by setEnableLog, is on.
 */
package com.torbedor.analytics;

import android.util.Log;

/**
 * 埋点 SDK 的日志：只在开启日志时输出。
 */
public class SALog {
    private static final String TAG = "SA.SensorsDataAPI";
    /**
     * Volatile, so a change made on any thread is seen by the worker's next log call.
     */
    private static volatile boolean enableLog;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void i(String tag, String msg) {
        if (enableLog) {
            Log.i(tag, msg);
        }
    }

    public static void printStackTrace(Exception e) {
        if (enableLog && e != null) {
            Log.e(TAG, "", e);
        }
    }
}
