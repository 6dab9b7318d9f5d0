// Stand-in for a phone maker's device-id system service (Lenovo/ZUI), which no device here has: only its
// binder interface, whose Stub answers in-process binders of its own kind.
package com.zui.deviceidservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDeviceidInterface extends IInterface {
    String getOAID();

    abstract class Stub extends Binder implements IDeviceidInterface {
        private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceidInterface asInterface(IBinder binder) {
            return binder == null ? null : (IDeviceidInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
