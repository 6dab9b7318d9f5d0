/*
 * Queues analytics events and posts them as JSON batches from one daemon worker thread. track
 * builds each record on the caller's thread, then hands it to the worker, which appends it to the
 * in-memory queue and rewrites the queue file. The worker sends on a fixed 15-second delay, on
 * flush, and once 100 events wait, dropping events only after a 2xx reply. The anonymous and login
 * ids persist in SharedPreferences.
 */
package com.torbedor.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.analytics.DataCollectObserver;
import app.prefs.DataUris;

/**
 * 埋点 SDK：事件先写入本地队列，攒够一批或定时以 JSON 数组 POST 到服务端；
 * 发送失败的事件留在队列里，下次再发。
 */
public class SensorsDataAPI {
    private static final String TAG = "SA.SensorsDataAPI";
    /** Events sent in one request. */
    private static final int FLUSH_BULK_SIZE = 50;
    /** A batch is sent at once when the queue holds this many events. */
    private static final int FLUSH_QUEUE_SIZE = 100;
    /**
     * Fixed delay: each send starts this long after the previous one ends, not on a fixed rate.
     */
    private static final long FLUSH_INTERVAL_MS = 15_000L;
    private static final String PREFS_NAME = "com.torbedor.analytics.prefs";

    private static volatile SensorsDataAPI sInstance;

    private final String serverUrl;
    private final File queueFile;
    private final SharedPreferences prefs;
    private final Collection<String> ignoredEvents;
    /** Touched only on the worker thread. */
    private final List<JSONObject> queue = new ArrayList<>();
    /**
     * One thread runs every queue task in submission order, so the queue list needs no lock;
     * daemon so it never keeps the process from exiting.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "SensorsDataAPI");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Replaced whole and never changed in place, so track can copy it without a lock.
     */
    private volatile JSONObject superProperties = new JSONObject();
    private volatile SensorsDataDynamicSuperProperties dynamicSuperProperties;
    private volatile String distinctId;
    private volatile String loginId;
    private volatile int sessionIntervalTime = 30 * 1000;
    private DataCollectObserver observer;

    /**
     * Null until {@link #startWithConfig} has run.
     */
    public static SensorsDataAPI sharedInstance() {
        return sInstance;
    }

    /**
     * Starting again replaces the running instance once it has finished the work already given
     * to it; its unsent events stay in the queue file for the new one.
     */
    public static synchronized SensorsDataAPI startWithConfig(Context context, String serverUrl, Collection<String> ignoredEvents) {
        SensorsDataAPI old = sInstance;
        if (old != null) {
            if (old.observer != null) {
                context.getContentResolver().unregisterContentObserver(old.observer);
            }
            // shutdown lets tasks already queued finish but cancels the periodic send; waiting up
            // to 60 seconds lets the old worker's last saveQueue land before the new instance's
            // loadQueue reads the file.
            old.worker.shutdown();
            try {
                old.worker.awaitTermination(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; the new instance is still created.
                Thread.currentThread().interrupt();
            }
        }
        sInstance = new SensorsDataAPI(context.getApplicationContext(), serverUrl, ignoredEvents);
        return sInstance;
    }

    private SensorsDataAPI(Context context, String serverUrl, Collection<String> ignoredEvents) {
        this.serverUrl = serverUrl;
        this.ignoredEvents = ignoredEvents;
        // One JSON array in app-private storage holds the unsent events across process restarts.
        this.queueFile = new File(context.getFilesDir(), "sensors_data_events.json");
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        distinctId = prefs.getString("distinct_id", null);
        // First run in this install: a random UUID becomes the anonymous id and is persisted, so
        // later runs report the same id.
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", distinctId).apply();
        }
        loginId = prefs.getString("login_id", null);
        // Other processes change these settings through their Uris.
        try {
            observer = new DataCollectObserver();
            context.getContentResolver().registerContentObserver(DataUris.getInstance().getDataCollectUri(), false, observer);
            context.getContentResolver().registerContentObserver(DataUris.getInstance().getSessionTimeUri(), false, observer);
        } catch (Exception e) {
            SALog.printStackTrace(e);
        }
        // Events kept by an earlier run are sent with the next batch.
        worker.execute(this::loadQueue);
        // The single worker runs this after loadQueue, so the first send already sees the restored
        // events.
        worker.scheduleWithFixedDelay(this::sendQueue, FLUSH_INTERVAL_MS, FLUSH_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public void registerSuperProperties(JSONObject properties) {
        // Copy, merge, then swap, since track may be copying the current object on another thread;
        // later keys win, e.g. {a:1} plus {a:2,b:3} gives {a:2,b:3}.
        JSONObject merged = copy(superProperties);
        merge(properties, merged);
        superProperties = merged;
    }

    public void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties properties) {
        dynamicSuperProperties = properties;
    }

    public void identify(String id) {
        distinctId = id;
        prefs.edit().putString("distinct_id", id).apply();
    }

    public void login(String id) {
        loginId = id;
        prefs.edit().putString("login_id", id).apply();
    }

    /**
     * Collecting is always on here; the queued events go out now.
     */
    public void enableDataCollect() {
        flush();
    }

    public void setSessionIntervalTime(int sessionIntervalTime) {
        this.sessionIntervalTime = sessionIntervalTime;
    }

    /**
     * Properties are read now (super, then dynamic, then the event's own, later ones winning) and
     * the event joins the queue.
     */
    public void track(String eventName, JSONObject properties) {
        if (ignoredEvents != null && ignoredEvents.contains(eventName)) {
            return;
        }
        try {
            JSONObject props = copy(superProperties);
            SensorsDataDynamicSuperProperties dynamic = dynamicSuperProperties;
            if (dynamic != null) {
                // Dynamic properties are fetched on the calling thread for each event; a null
                // result adds nothing.
                merge(dynamic.getDynamicSuperProperties(), props);
            }
            merge(properties, props);
            JSONObject record = new JSONObject();
            record.put("_track_id", UUID.randomUUID().toString());
            record.put("type", "track");
            record.put("event", eventName);
            record.put("time", System.currentTimeMillis());
            // After login("u1"), distinct_id and login_id are "u1" while anonymous_id stays the
            // device UUID.
            record.put("distinct_id", loginId != null ? loginId : distinctId);
            record.put("anonymous_id", distinctId);
            if (loginId != null) {
                record.put("login_id", loginId);
            }
            // "$project" names the project the event belongs to; it goes on the record itself.
            Object project = props.remove("$project");
            if (project != null) {
                record.put("project", project);
            }
            record.put("properties", props);
            // The record is complete here, so the worker only appends, persists and maybe sends;
            // the 100th queued event triggers two 50-event requests.
            worker.execute(() -> {
                queue.add(record);
                // Keeps the file equal to the in-memory queue after every append.
                saveQueue();
                if (queue.size() >= FLUSH_QUEUE_SIZE) {
                    sendQueue();
                }
            });
        } catch (Exception e) {
            SALog.printStackTrace(e);
        }
    }

    /**
     * Sends every queued event now, in batches.
     */
    public void flush() {
        // Queued behind earlier track tasks, so events tracked before flush are included.
        worker.execute(this::sendQueue);
    }

    private void sendQueue() {
        while (!queue.isEmpty()) {
            // Oldest events first; e.g. 120 queued go as 50, 50, then 20.
            int count = Math.min(FLUSH_BULK_SIZE, queue.size());
            JSONArray batch = new JSONArray();
            for (int i = 0; i < count; i++) {
                batch.put(queue.get(i));
            }
            if (!post(batch)) {
                // The events stay queued and go with a later flush.
                return;
            }
            // No other task runs during post, so the first count entries are exactly the batch
            // just sent.
            queue.subList(0, count).clear();
            // Saving after each batch leaves only the unsent events on disk if a later batch
            // fails.
            saveQueue();
        }
    }

    private boolean post(JSONArray batch) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30_000);
            connection.setReadTimeout(30_000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = batch.toString().getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream, since getInputStream throws
            // for them.
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in != null) {
                    while (in.read() != -1) {
                        // drain, so the connection can be reused
                    }
                }
            }
            SALog.i(TAG, "flush " + batch.length() + " events, response " + code);
            return code >= 200 && code < 300;
        } catch (IOException e) {
            SALog.i(TAG, "flush failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void loadQueue() {
        if (!queueFile.exists()) {
            return;
        }
        try {
            // Entries keep file order and load before any new track task, so restored events go
            // out first.
            JSONArray saved = new JSONArray(new String(Files.readAllBytes(queueFile.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < saved.length(); i++) {
                queue.add(saved.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            SALog.printStackTrace(e);
        }
    }

    private void saveQueue() {
        try (FileOutputStream out = new FileOutputStream(queueFile)) {
            out.write(new JSONArray(queue).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            SALog.printStackTrace(e);
        }
    }

    /**
     * Shallow copy: nested objects and arrays stay shared with source.
     */
    private static JSONObject copy(JSONObject source) {
        JSONObject target = new JSONObject();
        merge(source, target);
        return target;
    }

    /**
     * Null source changes nothing; a failing key ends the merge with earlier keys already applied.
     */
    private static void merge(JSONObject source, JSONObject target) {
        if (source == null) {
            return;
        }
        try {
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                target.put(key, source.get(key));
            }
        } catch (JSONException e) {
            SALog.printStackTrace(e);
        }
    }

    /**
     * Properties read again for every event (time, login state, ...).
     */
    public interface SensorsDataDynamicSuperProperties {
        /**
         * Called on the thread that calls track, once per event.
         */
        JSONObject getDynamicSuperProperties();
    }
}
