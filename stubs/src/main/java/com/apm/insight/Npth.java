// Stand-in for Pangle's crash and ANR monitor Npth (not served on Maven Central): keeps its ANR switch.
package com.apm.insight;

public final class Npth {
    private static boolean anrInfoEnabled;

    private Npth() { }

    public static void enableAnrInfo(boolean enabled) { anrInfoEnabled = enabled; }

    public static boolean isAnrInfoEnabled() { return anrInfoEnabled; }
}
