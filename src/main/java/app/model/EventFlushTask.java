/*
 * Runnable that stores a logger and an AtomicBoolean flag and, when run, passes both with a null
 * third argument to a static method on the logger class.
 */
package app.model;

import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.TTAppEventLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public final class EventFlushTask implements Runnable {
    public final TTAppEventLogger logger;
    public final AtomicBoolean flag;

    public EventFlushTask(TTAppEventLogger logger, AtomicBoolean flag, TikTokBusinessSdk.i_2 sdkListener) {
        this.logger = logger;
        this.flag = flag;
    }

    @Override
    public final void run() {
        TTAppEventLogger.a(this.logger, this.flag, null);
    }
}
