// Stand-in for a phone maker's device-id system service (OPPO/HeyTap OpenID), which no device here has: only its
// binder interface, whose Stub answers in-process binders of its own kind.
package com.heytap.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOpenID extends IInterface {
    String getSerID(String pkgName, String sign, String type);

    abstract class Stub extends Binder implements IOpenID {
        private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOpenID asInterface(IBinder binder) {
            return binder == null ? null : (IOpenID) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
