// Stand-in for XXPermissions (com.hjq.permissions), which Maven Central does not serve: the
// permission names the app asks for.
package com.hjq.permissions;

public final class Permission {
    public static final String READ_CALENDAR = "android.permission.READ_CALENDAR";
    public static final String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";

    private Permission() {
    }
}
