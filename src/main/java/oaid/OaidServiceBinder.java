package oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds a maker's device-id service, reads the OAID from its binder and unbinds. The listener gets
 * the OAID with the maker's name as channel, or an error when the service can't be bound or read.
 */
final class OaidServiceBinder {
    interface BinderReader {
        String read(IBinder binder) throws Exception;
    }

    private OaidServiceBinder() {
    }

    static void bind(final Context context, final String channel, Intent intent, final OaidCallback listener, final BinderReader reader) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    listener.onOAIDGetComplete(reader.read(service), channel);
                } catch (Exception e) {
                    listener.onOAIDGetError(e);
                } finally {
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            listener.onOAIDGetError(new IllegalStateException(channel + " OAID service not found"));
        }
    }
}
