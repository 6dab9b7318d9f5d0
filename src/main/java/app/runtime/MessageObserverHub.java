package app.runtime;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to the main thread through one handler. UtilsInit sets the handler; until then a
 * handler on the main looper is made on first use.
 */
public class MessageObserverHub {

    public static volatile Handler currHandler;

    public static void setCurrentHandler(Handler handler) {
        currHandler = handler;
    }

    public static Handler getCurrHandler() {
        Handler handler = currHandler;
        if (handler == null) {
            synchronized (MessageObserverHub.class) {
                if (currHandler == null) {
                    currHandler = new Handler(Looper.getMainLooper());
                }
                handler = currHandler;
            }
        }
        return handler;
    }

    /** Runs at once when called on the handler's thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        Handler handler = getCurrHandler();
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void postDelay(long delayMillis, Runnable runnable) {
        getCurrHandler().postDelayed(runnable, delayMillis);
    }
}
