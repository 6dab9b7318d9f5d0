// Stand-in for XXPermissions (com.hjq.permissions), which Maven Central does not serve: the
// callback of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all is true when every asked permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** doNotAskAgain is true when the system will no longer ask for one of them. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
