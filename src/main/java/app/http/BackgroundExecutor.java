/*
 * Runs submitted tasks on one shared pool of two threads that is created on first use. The class
 * never shuts the pool down, and every thread it creates carries the same name.
 */
package app.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

abstract class BackgroundExecutor {
    private static volatile ExecutorService executor;

    static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    private static ExecutorService getExecutor() {
        // Double-checked locking. The volatile field makes the second check see a pool fully built
        // by another thread, so only one pool is ever created.
        if (executor == null) {
            synchronized (BackgroundExecutor.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("SA.DeepLinkRequest"));
                }
            }
        }
        return executor;
    }

    static class NamedThreadFactory implements ThreadFactory {
        private final String threadName;

        NamedThreadFactory(String name) {
            this.threadName = name;
        }

        public Thread newThread(Runnable r) {
            return new Thread(r, this.threadName);
        }
    }
}
