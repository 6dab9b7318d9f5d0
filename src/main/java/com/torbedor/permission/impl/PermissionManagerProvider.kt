/*
 * Implements the permission service with XXPermissions and NotificationManager, picking permission
 * names by SDK level. Notification work uses POST_NOTIFICATIONS from API 33 and a
 * notification-service string below it, and storage uses READ_MEDIA_IMAGES from API 33 and
 * READ_EXTERNAL_STORAGE below it. The check methods only query state. The request methods swallow
 * exceptions, so a failed request gives no callback. The lock-screen check routes to one of two
 * private helpers by SDK level, and both treat read errors as visible.
 */
package com.torbedor.permission.impl

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider

@Provider(path = "/main/permission/permission_manager")
@Module("common_business_permission_impl")
class PermissionManagerProvider : IPermissionManager {

    override fun hasNotifyPermission(context: Context): Boolean {
        // The same SDK switch is repeated in both request overloads and in
        // toNotifyPermissionSetPage; they must change together or checks and requests will name
        // different permissions.
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.POST_NOTIFICATIONS
            } else {
                "android.permission.NOTIFICATION_SERVICE"
            }
        return XXPermissions.isGranted(context, permission)
    }

    /**
     * Example: on API 30 the result depends only on USE_FULL_SCREEN_INTENT being granted, on API
     * 34 canUseFullScreenIntent must also be true, and below API 29 the grant step is skipped.
     */
    override fun hasNotifyFullPermission(context: Context): Boolean {
        var granted = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            granted = context.checkSelfPermission(
                Manifest.permission.USE_FULL_SCREEN_INTENT
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (granted) {
            // When no NotificationManager is available this returns granted, which is true at this
            // point.
            val mgr =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                    ?: return granted
            if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                !mgr.canUseFullScreenIntent()
            ) {
                return false
            }
            return true
        }
        return false
    }

    override fun hasNotifyPermissionOnLockScreen(context: Context): Boolean {
        return try {
            val mgr =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                    ?: return false
            // Below R only the Do Not Disturb policy is read; from R the secure lock-screen
            // settings are read as well.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                checkLockscreenNotificationForAndroidNToQ(mgr)
            } else {
                checkLockscreenNotificationForAndroidRPlus(context, mgr)
            }
        } catch (e: Throwable) {
            // Any throwable counts as shown, but a missing NotificationManager returns false.
            true
        }
    }

    override fun canPostPromotedNotifications(context: Context): Boolean {
        // A raw level of 36 is used here; lower levels and a null manager both give false.
        if (Build.VERSION.SDK_INT >= 36) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager?.canPostPromotedNotifications() == true) {
                return true
            }
        }
        return false
    }

    override fun hasPhoneStatePermission(context: Context): Boolean {
        return XXPermissions.isGranted(context, Manifest.permission.READ_PHONE_STATE)
    }

    override fun hasStoragePermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 only image access is checked, so video or audio access does not count.
            return XXPermissions.isGranted(context, Manifest.permission.READ_MEDIA_IMAGES)
        }
        return XXPermissions.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun requestNotifyPermission(activity: FragmentActivity) {
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.POST_NOTIFICATIONS
            } else {
                "android.permission.NOTIFICATION_SERVICE"
            }
        try {
            // The empty callback throws the result away; use the overload with a callback to learn
            // the outcome.
            XXPermissions.with(activity)
                .permission(permission)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                    }

                    override fun onDenied(permissions: List<String?>, doNotAskAgain: Boolean) {
                    }
                })
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun requestNotifyPermission(
        activity: FragmentActivity,
        callback: OnPermissionCallback
    ) {
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.POST_NOTIFICATIONS
            } else {
                "android.permission.NOTIFICATION_SERVICE"
            }
        try {
            // Unlike the overload above, this one adds NotificationPermissionInterceptor to the
            // request. If an exception is caught, the callback is never called.
            XXPermissions.with(activity)
                .interceptor(NotificationPermissionInterceptor())
                .permission(permission)
                .request(callback)
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun toNotifyPermissionSetPage(activity: FragmentActivity?) {
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.POST_NOTIFICATIONS
            } else {
                "android.permission.NOTIFICATION_SERVICE"
            }
        // With a null activity nothing is opened.
        activity?.let { XXPermissions.startPermissionActivity(it, arrayOf(permission)) }
    }

    override fun requestStoragePermission(activity: FragmentActivity, callback: OnPermissionCallback) {
        // An exception here is swallowed and callback is not called, so callers must not wait on
        // it.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                XXPermissions.with(activity)
                    .permission(Manifest.permission.READ_MEDIA_IMAGES)
                    .request(callback)
            } else {
                XXPermissions.with(activity)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(callback)
            }
        } catch (e: Exception) {

        }
    }

    override fun toStoragePermissionSetPage(activity: FragmentActivity?) {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        activity?.let { XXPermissions.startPermissionActivity(it,arrayOf(permission)) }
    }


    // Any failure while reading the policy counts as "shown on lock screen".
    @RequiresApi(Build.VERSION_CODES.N)
    private fun checkLockscreenNotificationForAndroidNToQ(mgr: NotificationManager): Boolean {
        // The screen-off bit is only honoured from P. Example: on O any readable policy gives
        // true, while on P a set SUPPRESSED_EFFECT_SCREEN_OFF bit gives false.
        val sdk = Build.VERSION.SDK_INT
        return try {
            // A null policy counts as shown.
            val p = mgr.notificationPolicy ?: return true
            @Suppress("DEPRECATION")
            val suppressed =
                sdk >= Build.VERSION_CODES.P &&
                    (p.suppressedVisualEffects and NotificationManager.Policy.SUPPRESSED_EFFECT_SCREEN_OFF) != 0
            !suppressed
        } catch (e: Exception) {
            true
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun checkLockscreenNotificationForAndroidRPlus(context: Context, mgr: NotificationManager): Boolean {
        // This returns true below R without reading anything; the caller only reaches this helper
        // from R upward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return true
        return try {
            val p = mgr.notificationPolicy
            @Suppress("DEPRECATION")
            if (p != null && (p.suppressedVisualEffects and NotificationManager.Policy.SUPPRESSED_EFFECT_SCREEN_OFF) != 0) {
                return false
            }
            // Both settings default to 1 when absent, so a missing entry counts as allowed.
            val showPrivate =
                Settings.Secure.getInt(
                    context.contentResolver,
                    "lock_screen_allow_private_notifications",
                    1
                )
            val showLock =
                Settings.Secure.getInt(
                    context.contentResolver,
                    "lock_screen_show_notifications",
                    1
                )
            // Both must be 1. Example: showLock 1 with showPrivate 0 gives false, so hiding
            // private content counts as not shown.
            showPrivate == 1 && showLock == 1
        } catch (e: Exception) {
            true
        }
    }

}
