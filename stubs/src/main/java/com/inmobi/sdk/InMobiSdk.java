// Stand-in for the InMobi SDK (not served on Maven Central): keeps its log level.
package com.inmobi.sdk;

public final class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";

    public enum LogLevel { NONE, ERROR, DEBUG }

    private static LogLevel logLevel = LogLevel.NONE;

    private InMobiSdk() { }

    public static void setLogLevel(LogLevel level) { logLevel = level; }

    public static LogLevel getLogLevel() { return logLevel; }
}
