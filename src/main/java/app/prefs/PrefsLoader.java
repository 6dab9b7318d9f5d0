package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Async loader for SharedPreferences.
 * Encapsulates a single-thread executor and Future-based async loading.
 */
/* package */ class PrefsLoader {
    /**
     * Tasks run one at a time, in submission order, on a single background thread, so loads never
     * overlap.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Asynchronously load a SharedPreferences instance.
     *
     * @param context  context
     * @param prefsName the preferences file name
     * @return Future that completes with the SharedPreferences instance
     */
    /* package */ Future loadPreferences(Context context, String prefsName) {
        PrefsCallable callable = new PrefsCallable(context, prefsName);
        // The FutureTask lets the caller block on get() and receive any exception thrown by
        // getSharedPreferences.
        FutureTask task = new FutureTask(callable);
        executor.execute(task);
        return task;
    }

    /**
     * Callable that returns the SharedPreferences instance.
     */
    private static class PrefsCallable implements Callable {
        private final Context context;
        private final String prefsName;

        PrefsCallable(Context context, String prefsName) {
            this.context = context;
            this.prefsName = prefsName;
        }

        @Override
        public SharedPreferences call() {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }
}
