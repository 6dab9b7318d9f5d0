package com.tiktok;

/* Stand-in for the TikTok Business SDK (not on Maven Central): only the members the app names. */
public final class TikTokBusinessSdk {
    private TikTokBusinessSdk() {
    }

    /** The SDK's listener type handed to an event flush task. */
    public interface i_2 {
    }
}
