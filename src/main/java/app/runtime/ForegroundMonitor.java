package app.runtime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the activities' life: the app is in the foreground while at least one activity is
 * started. Listeners hear when the last activity stops and when an activity starts again after that
 * (a return from the background; the process's first start is none). It also keeps ActivityStack up
 * to date.
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        default void onForeground() {
        }

        default void onBackground() {
        }
    }

    public static final ForegroundMonitor instance = new ForegroundMonitor();

    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount;
    private boolean wasInBackground;
    private Application application;

    public static ForegroundMonitor getInstance() {
        return instance;
    }

    /** Follows the application's activities; a second call for the same application does nothing. */
    public synchronized void init(Application application) {
        if (this.application == application) {
            return;
        }
        this.application = application;
        startedCount = 0;
        wasInBackground = false;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public void register(ForegroundListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && wasInBackground) {
            for (ForegroundListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                wasInBackground = true;
                for (ForegroundListener listener : listeners) {
                    listener.onBackground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().remove(activity);
    }
}
