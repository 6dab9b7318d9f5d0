// Stand-in for a phone maker's device-id system service (Freeme), which no device here has: only its
// binder interface, whose Stub answers in-process binders of its own kind.
package com.android.creator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IdsSupplier extends IInterface {
    String getOAID();

    abstract class Stub extends Binder implements IdsSupplier {
        private static final String DESCRIPTOR = "com.android.creator.IdsSupplier";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IdsSupplier asInterface(IBinder binder) {
            return binder == null ? null : (IdsSupplier) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
