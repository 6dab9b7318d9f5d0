// Stand-in for a phone maker's device-id system service (the AndroidX advertising id provider; not served), which no device here has: only its
// binder interface, whose Stub answers in-process binders of its own kind.
package androidx.ads.identifier.provider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IAdvertisingIdService extends IInterface {
    String getId();

    abstract class Stub extends Binder implements IAdvertisingIdService {
        private static final String DESCRIPTOR = "androidx.ads.identifier.provider.IAdvertisingIdService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAdvertisingIdService asInterface(IBinder binder) {
            return binder == null ? null : (IAdvertisingIdService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
