// Stand-in for Firebase Analytics (not on Maven Central): the instance the app logs its events to,
// keeping each logged event (name and parameters) in memory in the order logged, and dropping them
// while collection is disabled.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
    }

    private static FirebaseAnalytics instance;

    private final List<String> eventNames = Collections.synchronizedList(new ArrayList<>());
    private final List<Bundle> eventParams = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        synchronized (eventNames) {
            eventNames.add(name);
            eventParams.add(params == null ? new Bundle() : new Bundle(params));
        }
    }

    /** The names of the events logged so far, oldest first. */
    public List<String> getLoggedEventNames() {
        synchronized (eventNames) {
            return new ArrayList<>(eventNames);
        }
    }

    /** The parameters of the events logged so far, oldest first. */
    public List<Bundle> getLoggedEventParams() {
        synchronized (eventNames) {
            return new ArrayList<>(eventParams);
        }
    }
}
