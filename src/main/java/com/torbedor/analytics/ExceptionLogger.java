package com.torbedor.analytics;

/**
 * Logs exceptions the SDK's helpers catch (through {@link SALog}, so only when logging is on).
 */
public class ExceptionLogger {
    public static void printStackTrace(Throwable throwable) {
        if (throwable instanceof Exception) {
            SALog.printStackTrace((Exception) throwable);
        } else if (throwable != null) {
            SALog.printStackTrace(new Exception(throwable));
        }
    }
}
