// Stand-in for the BidMachine SDK (not served on Maven Central): keeps its test and log switches.
package io.bidmachine;

public final class BidMachine {
    private static boolean testMode;
    private static boolean loggingEnabled;

    private BidMachine() { }

    public static void setTestMode(boolean enabled) { testMode = enabled; }

    public static boolean isTestMode() { return testMode; }

    public static void setLoggingEnabled(boolean enabled) { loggingEnabled = enabled; }

    public static boolean isLoggingEnabled() { return loggingEnabled; }
}
