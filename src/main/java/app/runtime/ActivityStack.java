package app.runtime;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The live activities in creation order, the newest last. ForegroundMonitor adds each activity when
 * it is created and removes it when it is destroyed.
 */
public class ActivityStack {

    public static final ActivityStack instance = new ActivityStack();

    private static final List<Activity> STACK = new ArrayList<>();

    /** A read-only view of the stack, the top activity last. */
    public static final List<Activity> activities = Collections.unmodifiableList(STACK);

    public static ActivityStack getInstance() {
        return instance;
    }

    void push(Activity activity) {
        synchronized (STACK) {
            STACK.remove(activity);
            STACK.add(activity);
        }
    }

    void remove(Activity activity) {
        synchronized (STACK) {
            STACK.remove(activity);
        }
    }

    /** The newest live activity, or null when none is left. */
    public Activity getTopActivity() {
        synchronized (STACK) {
            return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
        }
    }

    /** The newest live activity whose class has this simple name, or null. */
    public Activity getActivityByName(String simpleName) {
        synchronized (STACK) {
            for (int i = STACK.size() - 1; i >= 0; i--) {
                Activity activity = STACK.get(i);
                if (activity.getClass().getSimpleName().equals(simpleName)) {
                    return activity;
                }
            }
            return null;
        }
    }
}
