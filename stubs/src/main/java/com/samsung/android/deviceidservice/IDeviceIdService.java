// Stand-in for a phone maker's device-id system service (Samsung), which no device here has: only its
// binder interface, whose Stub answers in-process binders of its own kind.
package com.samsung.android.deviceidservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDeviceIdService extends IInterface {
    String getOAID();

    abstract class Stub extends Binder implements IDeviceIdService {
        private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceIdService asInterface(IBinder binder) {
            return binder == null ? null : (IDeviceIdService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
