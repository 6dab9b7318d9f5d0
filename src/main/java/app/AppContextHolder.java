package app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.runtime.AppContext;
import app.runtime.MessageObserverHub;

/**
 * The application context and what the reader asks of it, for code that holds no context.
 */
public class AppContextHolder {

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }

    public static boolean isScreenPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The mode the reader opens its shared preferences with. */
    public static int getPreferenceMode() {
        return Context.MODE_PRIVATE;
    }

    public static void runOnUiThread(Runnable runnable) {
        MessageObserverHub.runOnUiThread(runnable);
    }
}
