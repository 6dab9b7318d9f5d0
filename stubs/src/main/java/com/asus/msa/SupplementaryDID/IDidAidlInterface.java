// Stand-in for a phone maker's device-id system service (ASUS), which no device here has: only its
// binder interface, whose Stub answers in-process binders of its own kind.
package com.asus.msa.SupplementaryDID;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDidAidlInterface extends IInterface {
    String getOAID();

    abstract class Stub extends Binder implements IDidAidlInterface {
        private static final String DESCRIPTOR = "com.asus.msa.SupplementaryDID.IDidAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDidAidlInterface asInterface(IBinder binder) {
            return binder == null ? null : (IDidAidlInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
