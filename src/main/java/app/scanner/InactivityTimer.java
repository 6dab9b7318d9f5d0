/*
 * Runs a timeout action once five minutes pass without an activity() call while the device is on
 * battery. start registers for battery broadcasts and arms the countdown, and each activity() call
 * restarts it. cancel drops any pending countdown and unregisters. Battery updates are posted to
 * the constructing thread's handler, so the unplugged flag and the timer are only touched there.
 */
package app.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

public final class InactivityTimer {

    private final Context context;
    private final BroadcastReceiver batteryReceiver;
    private Handler handler;
    private Runnable timeoutAction;
    /**
     * Starts false, so start() arms nothing until a battery broadcast reports the device
     * unplugged.
     */
    private boolean unplugged;
    private boolean registered = false;

    public InactivityTimer(Context context, Runnable timeoutAction) {
        this.context = context;
        this.timeoutAction = timeoutAction;
        batteryReceiver = new BatteryReceiver();
        handler = new Handler();
    }

    private void clearCallbacks() {
        // Removes everything queued on this handler, including battery updates not yet applied.
        handler.removeCallbacksAndMessages(null);
    }

    private void setUnplugged(boolean unplugged) {
        this.unplugged = unplugged;
        if (registered) {
            activity();
        }
    }

    private void registerReceiver() {
        if (!registered) {
            context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
    }

    private void unregisterReceiver() {
        if (registered) {
            context.unregisterReceiver(batteryReceiver);
            registered = false;
        }
    }

    public void activity() {
        clearCallbacks();
        // Only time out while running on battery; fires after five minutes
        if (unplugged) {
            handler.postDelayed(timeoutAction, 300000L);
        }
    }

    public void cancel() {
        clearCallbacks();
        unregisterReceiver();
    }

    public void start() {
        registerReceiver();
        activity();
    }

    private final class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // A plug type of 0, or a missing extra read as -1, counts as on battery. Any
                // positive type counts as plugged in and clears the countdown.
                boolean unplugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        outer().setUnplugged(unplugged);
                    }
                });
            }
        }

        private InactivityTimer outer() {
            return InactivityTimer.this;
        }
    }
}
