// Stand-in for a phone maker's device-id system service (Coolpad), which no device here has: only its
// binder interface, whose Stub answers in-process binders of its own kind.
package com.coolpad.deviceidsupport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDeviceIdManager extends IInterface {
    String getOAID(String pkgName);

    abstract class Stub extends Binder implements IDeviceIdManager {
        private static final String DESCRIPTOR = "com.coolpad.deviceidsupport.IDeviceIdManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceIdManager asInterface(IBinder binder) {
            return binder == null ? null : (IDeviceIdManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
