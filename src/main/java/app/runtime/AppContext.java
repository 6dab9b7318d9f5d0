package app.runtime;

import android.app.Application;

/**
 * Holds the application for code that has no context of its own. Set once by UtilsInit through
 * init; null before that.
 */
public class AppContext {

    public static Application context;

    public static void init(Application application) {
        context = application;
    }

    public static Application getContext() {
        return context;
    }
}
