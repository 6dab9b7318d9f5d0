// Stand-in for Unity Ads (not served on Maven Central): metadata entries, kept once committed.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> COMMITTED = new HashMap<>();
    private final Map<String, Object> entries = new HashMap<>();

    /**
     * The context is ignored here, and commit only copies entries into a static in-process map,
     * unlike Unity Ads, which stores them in its own storage.
     */
    public MetaData(Context context) { }

    public boolean set(String key, Object value) {
        entries.put(key, value);
        return true;
    }

    public Object get(String key) { return entries.get(key); }

    public void commit() {
        synchronized (COMMITTED) { COMMITTED.putAll(entries); }
    }

    public static Object getCommitted(String key) {
        synchronized (COMMITTED) { return COMMITTED.get(key); }
    }
}
