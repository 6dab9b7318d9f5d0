/*
 * Checks a runtime permission against the app's global context and returns true only while it is
 * granted.
 */
package permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.runtime.AppContext;

/** Whether the app holds a permission. */
public class PermissionUtil {
    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
