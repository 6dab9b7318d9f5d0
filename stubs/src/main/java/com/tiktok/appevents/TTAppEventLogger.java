package com.tiktok.appevents;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Stand-in for the TikTok Business SDK's event logger (not on Maven Central). Tracked events wait
 * in a queue; a flush moves them to the sent list (there is no TikTok server here) and clears the
 * caller's "flush pending" flag.
 */
public class TTAppEventLogger {
    private final List<String> queue = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();

    public synchronized void track(String event) {
        queue.add(event);
    }

    public synchronized List<String> sent() {
        return new ArrayList<>(sent);
    }

    /** Flushes the logger's queue; {@code flag} is set false once done. */
    public static void a(TTAppEventLogger logger, AtomicBoolean flag, Object reason) {
        synchronized (logger) {
            logger.sent.addAll(logger.queue);
            logger.queue.clear();
        }
        flag.set(false);
    }
}
